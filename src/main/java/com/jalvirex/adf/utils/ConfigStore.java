/*
 * Loads a catalog/item XML document into a static two-level map of section name to item name to
 * value, and answers lookups from it with "" for anything absent. initialize must run before the
 * getters return anything but these defaults, and both are synchronized on the class.
 */
package com.jalvirex.adf.utils;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework's settings, read once from res/xml/configuration.xml: sections
 * (&lt;catalog name="..."&gt;) of items (&lt;item name="..." value="..."/&gt;). A missing value reads as ""
 * (and as 0 where a number is asked for).
 */
public class ConfigStore {

    private static final Map<String, Map<String, String>> SECTIONS = new HashMap<String, Map<String, String>>();

    public static synchronized void initialize(XmlResourceParser parser) {
        if (parser == null) {
            return;
        }
        try {
            Map<String, String> section = null;
            // Any start tag other than item that carries a name opens that section, reusing an
            // existing map, so repeated catalogs merge; tags without a name, such as the root,
            // leave the current section as it is.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if ("item".equals(parser.getName())) {
                    // Items before the first named section are dropped; a repeated item name
                    // overwrites, and an item with no value attribute stores null, which
                    // getConfigValue reads as "".
                    if (section != null && name != null) {
                        section.put(name, parser.getAttributeValue(null, "value"));
                    }
                } else if (name != null) {
                    section = SECTIONS.get(name);
                    if (section == null) {
                        section = new HashMap<String, String>();
                        SECTIONS.put(name, section);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure keeps whatever sections were read before it.
            android.util.Log.e("ConfigStore", "configuration not read", e);
        } finally {
            parser.close();
        }
    }

    public static synchronized String getConfigValue(String section, String name) {
        Map<String, String> items = SECTIONS.get(section);
        String value = items == null ? null : items.get(name);
        return value == null ? "" : value;
    }

    public static int getIntConfigValue(String section, String name) {
        try {
            // Example: " 42 " gives 42, while "" or "4.5" throw and give 0.
            return Integer.parseInt(getConfigValue(section, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
