// Stand-in for Android-skin-support's layout inflater for ConstraintLayout widgets (obfuscated name
// skin.support.constraint.a.a_2). It is only registered with the manager: this app names its SkinCompat
// widgets in its layouts itself, so there is nothing to swap at inflation.
package skin.support.constraint.a;

public class a_2 {
}
