package com.midenia.choiassociatedpress.common.photo;

import com.midenia.choiassociatedpress.photo.platform.photo.AlbumActivity;
import com.midenia.choiassociatedpress.photo.platform.photo.AlbumFragment;

/**
 * The app's album screen (AlbumConfig.registerDefaults): the picker's album with the app's grid
 * fragment.
 */
public class CailianpressAlbumActivity extends AlbumActivity {

    @Override
    protected AlbumFragment createFragment() {
        return new CailianpressAlbumFragment();
    }
}
