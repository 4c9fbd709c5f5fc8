// Stand-in for MagicIndicator's IPagerTitleView: one tab title. Its callers implement it under
// either its plain method names (onSelected, onDeselected, onEnter, onLeave) or the obfuscated
// ones (a, b); each name has a default that calls the other, so an implementation gives one set.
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
        a(index, totalCount);
    }

    default void onDeselected(int index, int totalCount) {
        b(index, totalCount);
    }

    default void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        a(index, totalCount, leavePercent, leftToRight);
    }

    default void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        b(index, totalCount, enterPercent, leftToRight);
    }
}
