// Stand-in for Android-skin-support's SkinMaterialViewInflater (skin.support.design.app, served by
// no registry), the layout inflater for design library widgets. It is only registered with the
// manager: this app names its SkinCompat widgets in its layouts itself, so there is nothing to swap
// at inflation.
package skin.support.design.app;

public class SkinMaterialViewInflater {
}
