/*
 * Gives the themed ImageView code short names for the declare-styleable my_image and its three
 * attribute indexes in R.styleable.
 */
package platform.multitheme.res;

import com.midenia.choiassociatedpress.R;

/**
 * The attributes of the themed ImageView (res/values/media.xml, declare-styleable my_image).
 */
public class ThemeStyleable {
    public static final int[] my_image = R.styleable.my_image;
    public static final int my_image_needShadow = R.styleable.my_image_needShadow;
    public static final int my_image_isCircle = R.styleable.my_image_isCircle;
    public static final int my_image_isUpdata = R.styleable.my_image_isUpdata;
}
