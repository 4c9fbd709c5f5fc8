/*
 * A Robolectric test of ConsultThemeHotSectionFragment on its own, with a StandInServer supplying
 * plates. It waits for three PlateItem rows and checks their order and the change text of the
 * first row. It then edits a plate in the server's store and calls onPullDownToRefresh directly to
 * reload. The two helpers count and index only PlateItem entries, past any list headers.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The theme tab's hot sections: the stand-in's concept plates, highest rise first, reloaded on a pull. */
@RunWith(RobolectricTestRunner.class)
public class ConsultThemeHotSectionFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePlatesByRiseAndReloadsOnAPull() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsultThemeHotSectionFragment fragment = new ConsultThemeHotSectionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PullToRefreshSloganListView pull = (PullToRefreshSloganListView) fragment.getView().findViewById(R.id.listview);
        final ListView list = pull.getRefreshableView();
        // Counting only PlateItem entries ignores any header, footer or other rows in the adapter.
        StandIn.waitFor(() -> plates(list) == 3);
        assertEquals("Artificial Intelligence", plate(list, 0).name);
        assertEquals("New Energy Vehicles", plate(list, 1).name);
        // getView with a null convertView builds a fresh row for the first plate without a layout
        // pass.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("+2.15%", ((TextView) row.findViewById(R.id.tv_plate_change)).getText().toString());

        // The entry returned from the store is modified directly and is expected to sort first
        // after the reload.
        JSONObject plate = server.store.find("plates", "name", "Semiconductors");
        plate.put("change", 0.05);
        // The refreshing state is set by hand before the handler is called directly. The later
        // check that it is false therefore shows that the fragment ended the pull.
        pull.setRefreshing(true);
        fragment.onPullDownToRefresh(null);
        // The wait ends only once the reloaded data has reordered the list.
        StandIn.waitFor(() -> "Semiconductors".equals(plate(list, 0).name));
        assertEquals("Semiconductors", plate(list, 0).name);
        assertFalse(pull.isRefreshing()); // the pull ends with the answer
    }

    private static int plates(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each PlateItem adds one to the count; anything else adds zero.
            n += adapter.getItem(i) instanceof PlateItem ? 1 : 0;
        }
        return n;
    }

    private static PlateItem plate(ListView list, int index) {
        // Positions in the wrapped adapter include headers, so plate index 0 is shifted past them.
        return (PlateItem) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }
}
