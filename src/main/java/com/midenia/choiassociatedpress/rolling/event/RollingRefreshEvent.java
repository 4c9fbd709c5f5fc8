package com.midenia.choiassociatedpress.rolling.event;

import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A page of telegraphs that reached the older telegraph list (RollingMainFragment). execute(),
 * run on the main thread, merges it into the list's items: each id once, newest first, so the
 * last item is the oldest and gives the cursor of the next "more" page.
 */
public class RollingRefreshEvent {

    private final List<ConsultItem> items;
    private final List<ConsultItem> loaded;

    public RollingRefreshEvent(List<ConsultItem> items, List<ConsultItem> loaded) {
        this.items = items;
        this.loaded = loaded;
    }

    public void execute() {
        for (ConsultItem item : loaded) {
            boolean known = false;
            for (ConsultItem shown : items) {
                known |= shown.id.equals(item.id);
            }
            if (!known) {
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<ConsultItem>() {
            @Override
            public int compare(ConsultItem a, ConsultItem b) {
                return a.ctime == b.ctime ? 0 : a.ctime > b.ctime ? -1 : 1;
            }
        });
    }
}
