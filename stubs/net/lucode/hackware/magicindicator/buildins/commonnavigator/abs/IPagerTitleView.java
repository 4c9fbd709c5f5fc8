// Stand-in for MagicIndicator's IPagerTitleView: one tab title. The navigator tells the selected
// title onSelected, the others onDeselected, and, while the pager scrolls, the title it leaves
// onLeave and the one it enters onEnter.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
