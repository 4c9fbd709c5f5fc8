/*
 * Static helpers for push topic binding: one reads the logged-in user's numeric id, and the other
 * builds the JSON topic list from favourite channels plus an optional extra topic.
 */
package com.midenia.choiassociatedpress.rolling.push;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class TopicUtils {

    private JSONObject cache;
    private List<String> topics = new ArrayList<>();

    /**
     * 获取当前登录用户id,无法解析时返回-1
     */
    public static int getUid() {
        // Example: "123" gives 123. A blank id, "abc", or a value beyond int range such as
        // "9999999999" leaves the default of -1, because parsing is skipped or fails.
        int uid = -1;
        String userId = UserSession.getUserId();
        if(!StringUtils2.isBlank(userId)){
            try{
                uid = Integer.parseInt(userId);
            }catch (NumberFormatException ex){

            }
        }
        return uid;
    }

    /**
     * Example: favorites {a, b} with enabled true and number "7" gives [a, b, "7"], in the set's
     * iteration order; with enabled false, number is left out. No duplicate check is made, so a
     * number already in favorites appears twice.
     */
    public static JSONArray buildTopicArray(boolean enabled, String number, Set<String> favorites) {
        JSONArray topicArray = new JSONArray();
        for (String channel : favorites) {
            topicArray.put(channel);
        }
        if(enabled){
            topicArray.put(number);
        }
        return topicArray;
    }
}
