/*
 * Models the loading row at the end of a list, with a state string and two display texts. type()
 * asks the factory for its view type. time starts as a loading message until setLoadText replaces
 * it.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

public class LoadingBean implements ViewTypeResolver
{
    public String state;
    public String slogen;
    public String time="加载中...";

    public LoadingBean(String state)
    {
        this.state = state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    /**
     * Overwrites both texts together, and passing null for time clears the default loading
     * message.
     */
    public void setLoadText(String slogen, String time)
    {
        this.slogen = slogen;
        this.time = time;
    }

    @Override
    public int type(ViewHolderFactory factory)
    {
        return factory.getLayoutRes(this);
    }
}
