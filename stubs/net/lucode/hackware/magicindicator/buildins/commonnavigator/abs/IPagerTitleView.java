// Stand-in for MagicIndicator's IPagerTitleView: one tab title. Its callers implement it under
// either its plain method names (onSelected, onDeselected, onEnter, onLeave) or the obfuscated
// ones (a, b). The navigator calls the obfuscated ones, which by default hand on to the plain
// ones; a title that implements neither simply ignores the event.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** onSelected */
    default void a(int index, int totalCount) {
        onSelected(index, totalCount);
    }

    /** onDeselected */
    default void b(int index, int totalCount) {
        onDeselected(index, totalCount);
    }

    /** onLeave */
    default void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
        onLeave(index, totalCount, leavePercent, leftToRight);
    }

    /** onEnter */
    default void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        onEnter(index, totalCount, enterPercent, leftToRight);
    }

    default void onSelected(int index, int totalCount) {
    }

    default void onDeselected(int index, int totalCount) {
    }

    default void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    default void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
