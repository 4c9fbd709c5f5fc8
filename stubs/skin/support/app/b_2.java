// Stand-in for Android-skin-support's layout inflater for AppCompat widgets (obfuscated name
// skin.support.app.b_2). It is only registered with the manager: this app names its SkinCompat
// widgets in its layouts itself, so there is nothing to swap at inflation.
package skin.support.app;

public class b_2 {
}
