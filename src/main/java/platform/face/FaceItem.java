package platform.face;

/**
 * One face: the text it stands for in a comment, e.g. "[微笑]", and its picture.
 */
public class FaceItem {
    public final String name;
    public final int resId;

    public FaceItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
