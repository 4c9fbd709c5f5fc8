/*
 * Holds one shared set of Activity, Fragment and item View classes for the album screens, created
 * lazily through getInstance. While no activity class is set, every getter returns a built-in
 * default. registerDefaults switches all three to the Cailianpress variants at once. PhotoPicker
 * reads the activity class when it starts, so changes only affect pickers started afterwards.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.picker;

import com.midenia.choiassociatedpress.common.photo.CailianpressAlbumActivity;
import com.midenia.choiassociatedpress.common.photo.CailianpressAlbumFragment;
import com.midenia.choiassociatedpress.common.photo.CailianpressPhotoItemView;
import com.midenia.choiassociatedpress.photo.platform.photo.AlbumActivity;
import com.midenia.choiassociatedpress.photo.platform.photo.AlbumFragment;
import com.midenia.choiassociatedpress.photo.platform.photo.widget.PhotoItemView;

/**
 * 相册所用的 Activity、Fragment 和条目 View 类的配置
 */
public class AlbumConfig {

    private static AlbumConfig instance;
    private Class<?> activityClass;
    private Class<?> fragmentClass;
    private Class<?> itemViewClass;

    /**
     * Creates the instance on the first call, and later calls return the same object.
     */
    public static AlbumConfig getInstance(){
        if(instance == null){
            synchronized (AlbumConfig.class){
                if(instance == null){
                    instance = new AlbumConfig();
                }
            }
        }
        return instance;
    }

    public Class<?> getActivityClass() {
        return activityClass == null ? AlbumActivity.class : activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public void registerDefaults() {
        setActivityClass(CailianpressAlbumActivity.class);
        setFragmentClass(CailianpressAlbumFragment.class);
        setItemViewClass(CailianpressPhotoItemView.class);
    }

    /**
     * The choice of default depends on activityClass, not fragmentClass: once an activity class is
     * set, the stored fragmentClass is returned as it is.
     */
    public Class<?> getFragmentClass() {
        return activityClass == null ? AlbumFragment.class : fragmentClass;
    }

    public void setFragmentClass(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    /**
     * Follows the same rule as getFragmentClass, so activityClass decides between the default and
     * the stored item view class.
     */
    public Class<?> getItemViewClass() {
        return activityClass == null ? PhotoItemView.class : itemViewClass;
    }

    public void setItemViewClass(Class<?> itemViewClass) {
        this.itemViewClass = itemViewClass;
    }
}
