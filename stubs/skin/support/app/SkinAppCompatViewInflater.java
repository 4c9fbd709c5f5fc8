// Stand-in for Android-skin-support's SkinAppCompatViewInflater (skin.support.app, served by no
// registry), the layout inflater for AppCompat widgets. It is only registered with the manager:
// this app names its SkinCompat widgets in its layouts itself, so there is nothing to swap at
// inflation.
package skin.support.app;

public class SkinAppCompatViewInflater {
}
