/*
 * Holds a user's push-topic switches as 0/1 ints, filled from a server object. PushSettingsParser
 * is the only way in: it reads doNotDisturbAtNight directly and hands the "topics" array to
 * parseTopics. parseTopics marks each listed name by its position in TOPIC_KEYS and copies the
 * eight flags into the fields in that order. Item is a separate holder for one switch row on the
 * settings screen.
 */
package com.midenia.choiassociatedpress.common.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 消息关注设置.
 *
 */

public class PushSettings {
    /**
     * Order matters: index 0 through 7 map to the fields in parseTopics. Adding a key also needs a
     * field and an assignment there, since on[] is sized from this array.
     */
    String[] TOPIC_KEYS = {"limit_up_decipher", "special_supplying_before_market_opened", "special_information", "important_announcement", "news", "comment", "system", "night"};

    /**
     * 是否在晚上勿扰.
     */
    public int doNotDisturbAtNight;

    public int limitUpDecipher;//涨停解密

    public int specialSupplyingBeforeMarketOpened;//研究所盘前重磅

    public int specialInformation;//附表信息

    public int importantAnnouncement;//利好利空

    public int news;//最新资讯

    public int comment;//个股回复

    public int system;//系统消息

    public int night;//晚上消息

    /**
     * Private, so instances are created only by PushSettingsParser.parseSettings.
     */
    private PushSettings() {

    }

    /**
     * A topic in the list is on (1), one missing from it off (0); the fields follow TOPIC_KEYS.
     */
    private void parseTopics(JSONArray jsonArray) {
        int[] on = new int[TOPIC_KEYS.length];
        // For example, ["news","night"] sets on[4] and on[7], giving news=1, night=1 and every
        // other topic 0; an empty array turns all off.
        for (int i = 0; i < jsonArray.length(); i++) {
            // Unknown names give -1 and are skipped, and a repeated name just sets 1 again.
            // Non-string elements match only if their text equals a key.
            int key = Arrays.asList(TOPIC_KEYS).indexOf(jsonArray.optString(i));
            if (key >= 0) {
                on[key] = 1;
            }
        }
        limitUpDecipher = on[0];
        specialSupplyingBeforeMarketOpened = on[1];
        specialInformation = on[2];
        importantAnnouncement = on[3];
        news = on[4];
        comment = on[5];
        system = on[6];
        night = on[7];
    }

    /**
     * One switch row of the push settings screen: its title and its value (1 on, 0 off).
     */
    public static class Item {
        public String title;
        public int value;
    }

    public int getDoNotDisturbAtNight() {
        return doNotDisturbAtNight;
    }

    /**
     * No range check: any int is stored as given, though the rest of this code uses 1 and 0.
     */
    public void setDoNotDisturbAtNight(int doNotDisturbAtNight) {
        this.doNotDisturbAtNight = doNotDisturbAtNight;
    }

    public int getLimitUpDecipher() {
        return limitUpDecipher;
    }

    public void setLimitUpDecipher(int limitUpDecipher) {
        this.limitUpDecipher = limitUpDecipher;
    }

    public int getSpecialSupplyingBeforeMarketOpened() {
        return specialSupplyingBeforeMarketOpened;
    }

    public void setSpecialSupplyingBeforeMarketOpened(int specialSupplyingBeforeMarketOpened) {
        this.specialSupplyingBeforeMarketOpened = specialSupplyingBeforeMarketOpened;
    }

    public int getSpecialInformation() {
        return specialInformation;
    }

    public void setSpecialInformation(int specialInformation) {
        this.specialInformation = specialInformation;
    }

    public int getImportantAnnouncement() {
        return importantAnnouncement;
    }

    public void setImportantAnnouncement(int importantAnnouncement) {
        this.importantAnnouncement = importantAnnouncement;
    }

    public int getNews() {
        return news;
    }

    public void setNews(int news) {
        this.news = news;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getNight() {
        return night;
    }

    public void setNight(int night) {
        this.night = night;
    }

    public static final class PushSettingsParser extends JsonListParser<PushSettings> {
        @Override
        public PushSettings parseItem(JSONObject json) throws JSONException {
            // Treats one JSON object as the whole settings; parseList would instead yield one
            // PushSettings per array element.
            return parseSettings(json);
        }

        public PushSettings parseSettings(JSONObject json) throws JSONException {
            PushSettings settings = new PushSettings();
            // A missing or non-numeric doNotDisturbAtNight becomes 0; a numeric string such as "1"
            // is coerced. The keys are those of the push server's answer, as SettingsActivity reads it.
            settings.doNotDisturbAtNight = json.optInt("doNotDisturbAtNight");

            // 缺少topics时抛出JSONException
            settings.parseTopics(json.getJSONArray("topics"));
            // On return, every topic field is 0 or 1, and doNotDisturbAtNight holds whatever int
            // the server sent.
            return settings;
        }
    }

}
