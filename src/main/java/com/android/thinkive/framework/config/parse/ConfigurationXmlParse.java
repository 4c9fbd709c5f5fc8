/*
 * Reads the app's xml/configuration resource and sorts it into three stores: item name/value pairs
 * in a map, and module and request-queue entries in two lists. parseXml walks the pull-parser
 * events, builds a bean on each module or requestQueue start tag and appends it on the matching
 * end tag. It then hands the module list to the ModuleManager singleton. The getters only read
 * what parseXml stored, so before it runs they return empty results, and release empties all three
 * stores.
 */
package com.android.thinkive.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.thinkive.framework.config.ModuleConfigBean;
import com.android.thinkive.framework.config.RequestQueueBean;
import com.android.thinkive.framework.config.SystemConfigBean;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.FormatUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取配置文件的配置信息
 */
public class ConfigurationXmlParse {

    private Context mContext;
    /**
     * Filled by parseXml; this same list object is also passed to
     * ModuleManager.setModuleConfigInfo.
     */
    private ArrayList<ModuleConfigBean> mModuleConfigInfo;
    private ModuleManager mModuleManager;
    /**
     * systemconfig 配置
     */
    private HashMap<String, String> mItemConfig;
    /**
     * request queue 配置
     */
    private ArrayList<RequestQueueBean> mRequestQueueConfigInfo;

    public ConfigurationXmlParse(Context context) {
        mContext = context;
        mModuleManager = ModuleManager.getInstance();
        mModuleConfigInfo = new ArrayList<ModuleConfigBean>();
        mRequestQueueConfigInfo = new ArrayList<RequestQueueBean>();
        mItemConfig = new HashMap<String, String>();
    }

    public void parseXml() {
        // A result of 0 or less means the configuration resource was not found; nothing is parsed
        // and only a debug message is logged.
        int xmlid = ResourceUtil.getResourceID(mContext, "xml", "configuration");
        if (xmlid > 0) {
            XmlResourceParser xmlParser = mContext.getResources().getXml(xmlid);
            try {
                // Each holds the bean opened by the latest start tag of its kind until the
                // matching end tag adds it to its list.
                RequestQueueBean requestQueueBean = null;
                ModuleConfigBean moduleConfig = null;
                String tagName = null;
                int eventType = xmlParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            tagName = xmlParser.getName();
                            if ("item".equals(tagName)) {
                                // Duplicate item names keep the last value because HashMap.put
                                // replaces it; a missing name attribute gives a null key, which
                                // HashMap accepts.
                                mItemConfig.put(xmlParser.getAttributeValue(null, "name"), xmlParser.getAttributeValue(null,
                                        "value"));
                            }
                            else if ("module".equals(tagName)) {
                                moduleConfig = new ModuleConfigBean();
                                moduleConfig.setModuleName(xmlParser.getAttributeValue(null, "name"));
                                moduleConfig.setModuleClassName(xmlParser.getAttributeValue(null, "class"));
                                moduleConfig.setDescription(xmlParser.getAttributeValue(null, "description"));
                            }
                            else if ("requestQueue".equals(tagName)) {
                                requestQueueBean = new RequestQueueBean();
                                requestQueueBean.setName(xmlParser.getAttributeValue(null, "name"));
                                requestQueueBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                                // threadCount is optional and the setter is skipped when it is
                                // absent or empty. A non-numeric value such as "two" throws
                                // NumberFormatException, which neither catch clause handles, so it
                                // leaves parseXml.
                                String threadCount = xmlParser.getAttributeValue(null, "threadCount");
                                if (!TextUtils.isEmpty(threadCount)) {
                                    requestQueueBean.setThreadCount(Integer.parseInt(threadCount));
                                }
                                // The raw value attribute goes through FormatUtil.getAddressList,
                                // and the list it returns is stored on the bean as is.
                                ArrayList<String> list = FormatUtil.getAddressList(xmlParser.getAttributeValue(null, "value"));
                                requestQueueBean.setValue(list);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            tagName = xmlParser.getName();
                            if ("item".equals(tagName)) {

                            }
                            else if ("module".equals(tagName)) {
                                // Adds the bean built at the matching start tag, so each module
                                // element yields exactly one list entry.
                                mModuleConfigInfo.add(moduleConfig);
                            }
                            else if ("requestQueue".equals(tagName)) {
                                mRequestQueueConfigInfo.add(requestQueueBean);
                            }
                            break;
                    }
                    // Text and other events match no case and are stepped over here.
                    eventType = xmlParser.next();
                }
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Placed after the try, so the modules collected so far are handed over even when
            // parsing stopped early.
            mModuleManager.setModuleConfigInfo(mModuleConfigInfo);
        }
        else {
            Log.d("xmlParser = null !!!,please check the configuration.xml file");
        }
    }

    /**
     * Clears the stores in place; getModuleConfig and getRequestQueueConfig return these same
     * lists, so callers holding them see them emptied too.
     */
    public void release() {
        mItemConfig.clear();
        mRequestQueueConfigInfo.clear();
        mModuleConfigInfo.clear();
    }

    @Deprecated
    public String getSystemConfigValue(String name) {
        // Same lookup as getItemConfigValue; returns null for a name that was never parsed.
        return mItemConfig.get(name);
    }

    @Deprecated
    public SystemConfigBean getSystemConfigBean(String name) {
        // Always returns a new bean, even for an unknown name, whose value is then null.
        SystemConfigBean systemConfigBean = new SystemConfigBean();
        systemConfigBean.setName(name);
        systemConfigBean.setValue(mItemConfig.get(name));
        return systemConfigBean;
    }

    public ArrayList<ModuleConfigBean> getModuleConfig() {
        // Returns the live list, not a copy; a second parseXml call appends a second set of
        // entries to it.
        return mModuleConfigInfo;
    }

    public ArrayList<RequestQueueBean> getRequestQueueConfig() {
        return mRequestQueueConfigInfo;
    }

    /**
     * 根据 key 值返回配置项里面的内容
     * 
     * @param key key值
     * @return 配置项的内容
     */
    public String getItemConfigValue(String key) {
        return mItemConfig.get(key);
    }

}
