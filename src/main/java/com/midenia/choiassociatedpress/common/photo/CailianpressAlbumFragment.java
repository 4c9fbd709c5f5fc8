package com.midenia.choiassociatedpress.common.photo;

import com.midenia.choiassociatedpress.photo.platform.photo.AlbumFragment;

/**
 * The app's photo grid of the album screen.
 */
public class CailianpressAlbumFragment extends AlbumFragment {
}
