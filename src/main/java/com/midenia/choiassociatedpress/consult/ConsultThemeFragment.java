/*
 * Theme tab of the consult list. Sort key "1" maps to the Theme channel and adapter type 1 in the
 * base class, and a click opens ConsultThemeActivity with the whole item. updateArticle lets the
 * main tab push comment count and collection changes back into a matching row.
 */
package com.midenia.choiassociatedpress.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

public class ConsultThemeFragment extends ConsultBaseFragment implements
		MainTabActivity.ThemeArticleListener {

	@Override
	public String getSortKey() {
		return "1";
	}

	@Override
	protected void reload() {
		super.reload();
	}

	@Override
	public String getTabName() {
		return "consulttheme";
	}
	
	@Override
	public void updateArticle(ConsultItem article) {
		if (listView != null) {
			// Scans the rows by getId, updates the first match and redraws once; if nothing
			// matches, the list is left untouched.
			for (int i = 0; i < listView.getCount(); i++) {
				Object item = listView.getItemAtPosition(i);
				if (item instanceof ConsultItem) {
					ConsultItem tmpItem = (ConsultItem) item;
					if (tmpItem.getId().equals(article.getId())) {
						tmpItem.setPinglun(article.getPinglun());
						tmpItem.collection = article.collection;
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The base click runs first: it grays the title and records the id as read.
		super.onItemClick(parent, view, position, id);
		ConsultItem item = (ConsultItem) parent.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			// The whole item is serialized into the bundle, and the result comes back under
			// request code 1006.
			bundle.putSerializable("params", item);
		    bundle.putString("params_type", "1");
			ActivityNavigator.startActivityForResultWithBundle(getActivity(), ConsultThemeActivity.class, bundle, 1006);
			AnalyticsTracker.trackEvent(MyApplication.getApp(), "Subject_detail");
	}

}
