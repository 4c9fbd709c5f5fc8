/*
 * Lets the user pick a city from a list grouped by letter, read from the bundled asset
 * citylist.json, and saves it as the account's "city" field. onCreate first hands the incoming
 * "bundle_city" value to CityListAdapter as the preselection. It then builds the navbar, the list
 * and the letter side bar, and starts CityLoadTask, which reads and groups the JSON off the main
 * thread and fills the adapter when done. The progress helper is shown during both the asset load
 * and the save request. A successful save posts the city on the EventBus under "bundle_city" and
 * closes the screen.
 */
package com.midenia.choiassociatedpress.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.adapter.CityListAdapter;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ProgressHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.common.widget.SideBar;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ModifyCityActivity extends BaseActivity {
    NavbarView navBar;
    @NonNull ProgressHelper loadingHelper = new ProgressHelper(this);
    CityListAdapter cityAdapter = new CityListAdapter(this);
    /**
     * Created with the activity and executed once in onCreate; an AsyncTask instance cannot be
     * executed a second time.
     */
    CityLoadTask cityLoadTask = new CityLoadTask();
    ListView cityListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_city);
        readIntentCity();
        initViews();
        // Starts loading last, after the adapter is attached to the list view, so onPostExecute's
        // notifyDataSetChanged refreshes the visible list.
        cityLoadTask.execute();
    }

    private void readIntentCity() {
        Bundle bd = getIntent().getExtras();
        // Without extras nothing is preselected; a missing key is passed on as an empty string.
        if (bd != null) {
            String selected = bd.getString("bundle_city", "");
            cityAdapter.setSelected(selected);
        }
    }

    private void initViews() {
        navBar = (NavbarView) findViewById(R.id.navbar);
        navBar.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        navBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                onBackPressed();
            }
        });
        navBar.setRightTitle("保存");
        navBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                saveCity();
            }
        });
        navBar.getTitleText().setText("所在城市");
        navBar.getTitleText().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        if (ThemeSettings.defaultSkin) {
            navBar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
        }else {
            navBar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
        }
        cityListView = (ListView) findViewById(R.id.lv);
        cityListView.setAdapter(cityAdapter);
        SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBar.setTextView((TextView) findViewById(R.id.dialog));
        indexBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {
            @Override public void onLetterChanged(String s) {
                if (cityAdapter != null) {
                    // Maps the letter touched on the side bar to the list position of its section.
                    // A result of -1 means the adapter has no such section, and the list then
                    // stays where it is.
                    int section = cityAdapter.positionOfSection(s);
                    if (section != -1) {
                        cityListView.setSelection(section);
                    }
                }
            }
        });
        View narBarLine = findViewById(R.id.navbar_sepearteline);
        if (!ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.VISIBLE);
        } else {
            narBarLine.setVisibility(View.GONE);
        }
    }

    private void saveCity() {
        final String city = cityAdapter.getSelected();
        // With no city selected the save does nothing: no request is sent and no message is shown.
        if (!TextUtils.isEmpty(city)) {
            String uid = UserSession.getUserId();
            // Unlike the other save screens, the indicator is shown here before the call rather
            // than in onStart; onFinish dismisses it.
            loadingHelper.show();
            AccountApi.modifyUserDetail(uid, "city", city, new ResultCallback2<CreditsInfo>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingHelper.dismiss();
                }

                @Override
                public void onSuccess(@NonNull CreditsInfo result) {
                    if (result.creditsNum > 0) {
                        Toast.makeText(
                                ModifyCityActivity.this,
                                "完善个人信息 +20积分",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Posts the saved city under "bundle_city" to KeyValue subscribers, then
                    // closes the screen.
                    KeyValue kv = new KeyValue("bundle_city", city);
                    EventBus.getDefault().post(kv);
                    finish();
                }
            });
        }
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks and decodes it as UTF-8 only once all
     * bytes are collected, so a multi-byte character split across two chunks still decodes
     * correctly. On an IOException the stack trace is printed and the empty string is returned.
     */
    private String readCityJson() {
        String result = "";
        ByteArrayOutputStream bo = null;
        InputStream inputStream = null;
        try {

            inputStream = getResources().getAssets().open("citylist.json");
            bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytes;
            while ((bytes = inputStream.read(buffer)) > 0) {
                bo.write(buffer, 0, bytes);
            }
            result = bo.toString("utf8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try and close failures are ignored, so a failed
            // close of the input does not skip closing the output buffer.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {}
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (Exception ex) {}
            }
        }
        return result;
    }

    /**
     * Expects a JSON object keyed by single upper-case letters, each holding an array of city
     * names. The TreeMap keeps keys in letter order. For example, {"A":[x,y],"C":[z]} yields
     * {A=[x,y], C=[z]}, and B is absent because it has no cities.
     */
    private Map<Character, List<String>> parseCities(@NonNull String jString) {
        Map<Character, List<String>> result = new TreeMap<>();
        JSONObject jsonObject = (JSONObject) JSONObject.parse(jString);
        // group the cities by their initial letter, skipping letters without cities
        for (char c = 'A'; c <= 'Z'; c++) {
            List<String> cities = getCitiesByLetter(jsonObject, c);
            if (cities.size() != 0) {
                result.put(c, cities);
            }
        }
        return result;
    }

    /**
     * Returns an empty list when the letter key is missing. Otherwise each array element is added
     * in its toString form, in array order.
     */
    private List<String> getCitiesByLetter(JSONObject jsonObject, Character letter) {
        List<String> result = new ArrayList<>();
        JSONArray jsonArray = (JSONArray) jsonObject.get(Character.toString(letter));
        if (jsonArray != null) {
            for (Object obj : jsonArray) {
                String item = null;
                try {
                    item = obj.toString();
                } catch (JSONException e) {}
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private class CityLoadTask extends AsyncTask<Object, Object, Object> {

        /**
         * Runs on the main thread before the background work, so the indicator is visible while
         * the asset is read.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            loadingHelper.show();
        }

        /**
         * Reads and parses on a worker thread, keeping file I/O and JSON parsing off the main
         * thread; the grouped map is handed to onPostExecute.
         */
        @Override protected Object doInBackground(Object... params) {
            String jString = readCityJson();
            return parseCities(jString);
        }

        @Override protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Back on the main thread, the map replaces the adapter's data. The indicator is
            // dismissed whether or not data arrived.
            Map<Character, List<String>> data = (Map<Character, List<String>>) o;
            if (data != null) {
                cityAdapter.setData(data);
                cityAdapter.notifyDataSetChanged();
            }
            loadingHelper.dismiss();
        }
    }
}
