/*
 * Holds what the personal-info screen edits and turns it into display text. The three-argument
 * constructor copies a UserInfo2 and resolves its comma-separated id strings against the given
 * catalog lists through pick. The getters hand lists and strings to textOf, which falls back to
 * the placeholder when a value is null or empty.
 */
package com.midenia.choiassociatedpress.account.logical;

import android.text.TextUtils;

import com.midenia.choiassociatedpress.account.model.UserInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * What the personal-info screen shows and edits. The followed plates and invest styles are the
 * catalog options whose ids the user's comma-separated id lists name.
 */
public class UserProfile {
    private static final String NOT_SET = "未设置";

    public String nickname;
    public Gender sex = Gender.Secret;
    public ArrayList<NumWithValue> follows = new ArrayList<>();
    public ArrayList<NumWithValue> investStyles = new ArrayList<>();
    public String investAmount;
    public String city;

    public UserProfile() {
    }

    /**
     * info must not be null; a sex code other than 1 or 2 becomes Secret through fromCode.
     */
    public UserProfile(UserInfo2 info, List<NumWithValue> plates, List<NumWithValue> styles) {
        nickname = info.uname;
        sex = Gender.fromCode(info.sex);
        follows = pick(plates, info.attentionIndustry);
        investStyles = pick(styles, info.investStyle);
        investAmount = info.investment;
        city = info.city;
    }

    /**
     * The result follows the order of the ids, not of options. Ids are trimmed, so "3, 7" matches
     * options 3 and 7. An id with no matching option is dropped, and a repeated id adds its option
     * again.
     */
    private static ArrayList<NumWithValue> pick(List<NumWithValue> options, String ids) {
        ArrayList<NumWithValue> picked = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return picked;
        }
        for (String id : ids.split(",")) {
            for (NumWithValue option : options) {
                if (String.valueOf(option.num).equals(id.trim())) {
                    picked.add(option);
                }
            }
        }
        return picked;
    }

    private static String textOf(List<NumWithValue> items) {
        // Joins each option's toString, which is its title, so titles A and B give "A,B".
        return items == null || items.isEmpty() ? NOT_SET : TextUtils.join(",", items);
    }

    private static String textOf(String value) {
        return TextUtils.isEmpty(value) ? NOT_SET : value;
    }

    public String getFollowText() {
        return textOf(follows);
    }

    public String getInvestStyleText() {
        return textOf(investStyles);
    }

    public String getInvestAmountText() {
        return textOf(investAmount);
    }

    public String getCityText() {
        return textOf(city);
    }
}
