// Stand-in for Android-skin-support's SkinConstraintViewInflater (skin.support.constraint.app,
// served by no registry), the layout inflater for ConstraintLayout widgets. It is only registered
// with the manager: this app names its SkinCompat widgets in its layouts itself, so there is
// nothing to swap at inflation.
package skin.support.constraint.app;

public class SkinConstraintViewInflater {
}
