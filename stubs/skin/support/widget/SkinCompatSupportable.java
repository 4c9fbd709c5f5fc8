// Stand-in for Android-skin-support's SkinCompatSupportable (served by no registry): applySkin()
// re-applies the skin to the view.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
