/*
 * String constants used as keys that name panels and menu entries: continuity, plate, strength,
 * time, a default, personal collection and comment, an audio play panel, and entries such as
 * version update, feedback, sharing and personal data. Each value is the lowercase form of its
 * constant name.
 */
package com.midenia.choiassociatedpress.consult;

public class PanelKeys {
    public static final String CONTINUITY = "continuity";

    public static final String PLATE = "plate";

    public static final String STRENGTH = "strength";

    public static final String TIME = "time";
    //默认
    public static final String DEFAULTS = "defaults";
    //个人收藏
    public static final String PERSONAL_COLLECTION = "personal_collection";
    //个人评论
    public static final String PERSONAL_COMMENT = "personal_comment";
    public static final String AUDIO_PLAY_PANEL = "audio_play_panel";
    //版本更新
    public static final String VERSION_UPDATE = "version_update";
    //活动管理
    public static final String ACTIVITY = "activity";
    //专家认证
    public static final String EXPERT_CERTIFICATION = "expert_certification";
    //意见反馈
    public static final String SUGGESTION = "suggestion";
    //分享好友
    public static final String SHARE_FRIEND = "share_friend";
    //个人资料
    public static final String PERSONAL_DATA = "personal_data";
}
