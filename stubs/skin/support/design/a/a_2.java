// Stand-in for Android-skin-support's layout inflater for design library widgets (obfuscated name
// skin.support.design.a.a_2). It is only registered with the manager: this app names its SkinCompat
// widgets in its layouts itself, so there is nothing to swap at inflation.
package skin.support.design.a;

public class a_2 {
}
