// Stand-in for Android-skin-support's SkinCompatSupportable (plain name): applySkin() re-applies
// the skin to the view.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
