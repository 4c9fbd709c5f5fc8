// Stand-in for Android-skin-support's SkinCompatSupportable under its obfuscated name
// skin.support.widget.i: b() re-applies the skin to the view.
package skin.support.widget;

public interface i {
    void b();
}
