/*
 * Names the photo screens' layouts and view ids in one place, copied from R. The classes of this
 * package refer to them as PhotoResources.Layout and PhotoResources.Id.
 */
package platform.photo;

import com.midenia.choiassociatedpress.R;

/**
 * The layouts and view ids of the photo screens of this package.
 */
public class PhotoResources {

	public static class Layout {
		public static final int activity_select_image = R.layout.activity_select_image;
		public static final int image_list_dir = R.layout.image_list_dir;
		public static final int image_grid_item = R.layout.image_grid_item;
		public static final int activity_capture_photo = R.layout.activity_capture_photo;
	}

	public static class Id {
		public static final int id_gridView = R.id.id_gridView;
		public static final int id_choose_dir = R.id.id_choose_dir;
		public static final int id_total_count = R.id.id_total_count;
		public static final int id_bottom_ly = R.id.id_bottom_ly;
		public static final int fl = R.id.fl;
	}
}
