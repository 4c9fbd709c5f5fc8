/*
 * Keeps one id string in a private preferences file named Morning_Id, under the key
 * morning_paper_id. saveId overwrites it, and isCurrentId compares a given id against it. removeId
 * deletes it only when the given id matches, and logId writes it to the log. All access goes
 * through the lazily created instance returned by getInstance.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.midenia.choiassociatedpress.MyApplication;

public class MorningIdStore {
    private final SharedPreferences prefs;
    private static MorningIdStore instance;


    private MorningIdStore() {
        prefs = MyApplication.getApp().getSharedPreferences("Morning_Id", Context.MODE_PRIVATE);
    }

    public static MorningIdStore getInstance() {
        if (instance == null) {
            instance = new MorningIdStore();
        }
        return instance;
    }

    /**
     * 判断接收到的morningId是否是最新的
     */
    public boolean isCurrentId(String morningId) {
        // With nothing stored, the default empty string is compared, so a null argument returns
        // false.
        String value = prefs.getString("morning_paper_id", "");
        if (value.equals(morningId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除某个存储的morningId
     */
    public void removeId(String morningId) {
        SharedPreferences.Editor editor = prefs.edit();
        // A non-matching id leaves the stored one untouched, and apply() then commits an empty
        // edit.
        if (isCurrentId(morningId)) {
            editor.remove("morning_paper_id");
        }
        editor.apply();
    }

    /**
     * 存取当前最新的早间电报节点
     */
    public void saveId(String morningId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("morning_paper_id", morningId);
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // following isCurrentId call already sees the new id.
        editor.apply();
    }

    /**
     * 打印出当前存储的最新的早间电报节点
     */
    public void logId() {
        Log.i("MorningIdSpUtils", "showData: " + "string " + prefs.getString("morning_paper_id", "noData"));
    }
}
