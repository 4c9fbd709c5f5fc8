/*
 * Static helpers that build article titles as spannable text: zero or more rounded tag chips, then
 * the title in bold, optionally led by a "置顶" chip. Each chip pairs a RoundTagSpan (white text)
 * with the VipTagFont appearance. The result is set with BufferType.SPANNABLE on a
 * VipEllipsizingView, and the Both variants also set it on a second TextView, so both show the
 * same text. In the tag loops, a tag with a blank colour reuses the previous tag's colour,
 * starting from #FF9A02. The pinned chip's background depends on ThemeSettings.defaultSkin.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.vip.model.ArticleTag;

import java.util.ArrayList;

public class VipTextSpans {
    /**
     * The title must be non-null, each tag name must be non-null, and each tag colour must be a
     * string Color.parseColor accepts, or this throws. Output order is the tags in list order,
     * then the bold title.
     */
    public static void setTagsTitle(Context context, ArrayList<ArticleTag> articleTags, String title, VipEllipsizingView newsTitleLabel) {
        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (articleTags != null && articleTags.size() > 0) {
            // Starts as an empty string so the first concat has something to join with;
            // TextUtils.concat keeps each part's spans.
            CharSequence tagTexts = "";
            String tagColor = "#FF9A02";
            for (ArticleTag mTag : articleTags) {
                SpannableString colorText = new SpannableString(mTag.name);
                if (StringUtils2.isNotBlank(mTag.color)) {
                    // The colour carries over: for tags with colours #1E90FF, blank, blank, all
                    // three chips get #1E90FF.
                    tagColor = mTag.color;
                }
                // Each tag gets its own RoundTagSpan, because the span stores the width it
                // measured; a shared instance would draw chips at the wrong widths.
                ReplacementSpan replacementSpan = new RoundTagSpan(context, Color.parseColor(tagColor), Color.parseColor("#FFFFFF"));
                colorText.setSpan(replacementSpan, 0, mTag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                colorText.setSpan(new TextAppearanceSpan(context, R.style.VipTagFont), 0, mTag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagTexts = TextUtils.concat(tagTexts, colorText);
            }
            SpannableString finalText;
            if (tagTexts != null) {
                finalText = new SpannableString(TextUtils.concat(tagTexts, titleText));
            } else {
                finalText = new SpannableString(TextUtils.concat("", titleText));
            }
            // SPANNABLE keeps the chip spans on the text, and VipEllipsizingView keeps this
            // Spannable as its original for truncation.
            newsTitleLabel.setText(finalText, TextView.BufferType.SPANNABLE);
        } else {
            // With a null or empty tag list, only the bold title is shown.
            newsTitleLabel.setText(titleText, TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Builds the pinned chip followed by the bold title, with no article tags; the title must be
     * non-null.
     */
    public static void setPinnedTitle(Context context, String title, VipEllipsizingView newsTitleLabel) {
        SpannableString pinnedText = new SpannableString("置顶");
        pinnedText.setSpan(new TextAppearanceSpan(context, R.style.VipTagFont), 0, "置顶".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String pinnedBg = "#eb3d2b";
        // The chip background depends on the skin flag, and the colours here differ from those in
        // setPinnedTagsTitleBoth.
        if (ThemeSettings.defaultSkin) {
            pinnedBg = "#FF3C5E";
        }
        ReplacementSpan pinSpan = new RoundTagSpan(context, Color.parseColor(pinnedBg), Color.parseColor("#FFFFFF"));
        pinnedText.setSpan(pinSpan, 0, "置顶".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString finalText = new SpannableString(TextUtils.concat(pinnedText, titleText));
        newsTitleLabel.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the same text as setTagsTitle, and sets that one SpannableString on both the
     * ellipsizing label and the plain TextView.
     */
    public static void setTagsTitleBoth(Context context, ArrayList<ArticleTag> articleTags, String title, VipEllipsizingView newsTitleLabel, TextView newsTitle) {
        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (articleTags != null && articleTags.size() > 0) {
            CharSequence tagTexts = "";
            String tagColor = "#FF9A02";
            for (ArticleTag mTag : articleTags) {
                SpannableString colorText = new SpannableString(mTag.name);
                if (StringUtils2.isNotBlank(mTag.color)) {
                    tagColor = mTag.color;
                }
                ReplacementSpan replacementSpan = new RoundTagSpan(context, Color.parseColor(tagColor), Color.parseColor("#FFFFFF"));
                colorText.setSpan(replacementSpan, 0, mTag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                colorText.setSpan(new TextAppearanceSpan(context, R.style.VipTagFont), 0, mTag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagTexts = TextUtils.concat(tagTexts, colorText);
            }
            SpannableString finalText;
            if (tagTexts != null) {
                finalText = new SpannableString(TextUtils.concat(tagTexts, titleText));
            } else {
                finalText = new SpannableString(TextUtils.concat("", titleText));
            }
            newsTitleLabel.setText(finalText, TextView.BufferType.SPANNABLE);
            newsTitle.setText(finalText, TextView.BufferType.SPANNABLE);
        } else {
            newsTitleLabel.setText(titleText, TextView.BufferType.SPANNABLE);
            newsTitle.setText(titleText, TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Output order is the pinned chip, then the tag chips, then the bold title, set on both views.
     * With no tags, it is the pinned chip followed by the title.
     */
    public static void setPinnedTagsTitleBoth(Context context, ArrayList<ArticleTag> articleTags, String title, VipEllipsizingView newsTitleLabel, TextView newsTitle) {
        SpannableString pinnedText = new SpannableString("置顶");
        pinnedText.setSpan(new TextAppearanceSpan(context, R.style.VipTagFont), 0, "置顶".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String pinnedBg = "#FF0052";
        if (ThemeSettings.defaultSkin) {
            pinnedBg = "#D0021B";
        }
        ReplacementSpan pinSpan = new RoundTagSpan(context, Color.parseColor(pinnedBg), Color.parseColor("#FFFFFF"));
        pinnedText.setSpan(pinSpan, 0, "置顶".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Stays null when there are no tags, which makes the final step join the pinned chip
        // directly to the title.
        SpannableString tagPinnedText = null;
        if (articleTags != null && articleTags.size() > 0) {
            CharSequence tagTexts = "";
            String tagColor = "#FF9A02";
            for (ArticleTag mTag : articleTags) {
                SpannableString colorText = new SpannableString(mTag.name);
                if (StringUtils2.isNotBlank(mTag.color)) {
                    tagColor = mTag.color;
                }
                ReplacementSpan replacementSpan = new RoundTagSpan(context, Color.parseColor(tagColor), Color.parseColor("#FFFFFF"));
                colorText.setSpan(replacementSpan, 0, mTag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                colorText.setSpan(new TextAppearanceSpan(context, R.style.VipTagFont), 0, mTag.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagTexts = TextUtils.concat(tagTexts, colorText);
            }

            if (tagTexts != null) {
                tagPinnedText = new SpannableString(TextUtils.concat(tagTexts, titleText));
            } else {
                tagPinnedText = new SpannableString(TextUtils.concat("", titleText));
            }

        }
        SpannableString finalText;
        if (tagPinnedText != null) {
            finalText = new SpannableString(TextUtils.concat(pinnedText, tagPinnedText));
        } else {
            finalText = new SpannableString(TextUtils.concat(pinnedText, titleText));
        }
        newsTitleLabel.setText(finalText, TextView.BufferType.SPANNABLE);
        newsTitle.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds one chip from the given text and background colour, with white text and the
     * VipTagFont appearance, like the chips made in the loops; bgColor must be a string
     * Color.parseColor accepts.
     */
    private static SpannableString buildTagSpan(Context context, String content, String bgColor) {
        SpannableString pinnedText = new SpannableString(content);
        pinnedText.setSpan(new TextAppearanceSpan(context, R.style.VipTagFont), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ReplacementSpan pinSpan = new RoundTagSpan(context, Color.parseColor(bgColor), Color.parseColor("#FFFFFF"));
        pinnedText.setSpan(pinSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return pinnedText;
    }

}
