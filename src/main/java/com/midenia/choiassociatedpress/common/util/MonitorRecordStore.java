package com.midenia.choiassociatedpress.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The ids of the items read in a channel's list, kept across runs in SectionPrefs under the
 * section of the same name.
 */
public class MonitorRecordStore {

    public enum Channel {
        Theme, Deepness, Contend, MoningNewsPaper, MonitorInfo, Rolling
    }

    private static SectionPrefs.Section section(Channel channel) {
        return SectionPrefs.Section.valueOf(channel.name());
    }

    public static ArrayList<String> load(Channel channel) {
        return new ArrayList<String>(SectionPrefs.getInstance().getItems(section(channel)));
    }

    /** Adds the ids to those already stored for the channel. */
    public static void save(List<String> ids, Channel channel) {
        if (ids != null) {
            SectionPrefs.getInstance().addAllItems(section(channel), new HashSet<String>(ids));
        }
    }
}
