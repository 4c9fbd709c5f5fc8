package com.android.thinkive.framework.config;

/**
 * One &lt;item&gt; of configuration.xml: a name and its value.
 */
public class SystemConfigBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
