/*
 * Shows two tabs, where checking a radio button swaps a cached child fragment for hot events or
 * hot sections into the content frame. initViews installs the tab listener, and checkDefaultTab
 * then checks the hot-event button once, which fires that listener to show the first tab.
 * onThemeChange detaches and reattaches this fragment so that its view is rebuilt.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseFragment;

public class ConsultThemeFragment extends BaseFragment {

	private RadioButton hotEventButton;
	private RadioButton hotSectionButton;
	private RadioGroup radioGroup;
	private boolean initialized;
	ConsultThemeHotEventFragment hotEventFragment;
	ConsultThemeHotSectionFragment hotSectionFragment;

	/**
	 * Detaching and then attaching in one transaction makes the manager destroy and re-create this
	 * fragment's view, so onCreateView runs again. commitAllowingStateLoss lets the commit go
	 * through even after state has been saved.
	 */
	public void onThemeChange() {
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		tran.detach(this);
		tran.attach(this);
		tran.commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_consult_theme_main, container, false);
		initViews(view);
		// This must follow initViews, because checking the button only swaps in a tab fragment if
		// the change listener is already installed.
		checkDefaultTab();
		return view;
	}

	private void checkDefaultTab() {
		// Because initialized stays true once set, a view rebuilt by onThemeChange does not
		// re-check the default tab.
		if (!initialized) {
			initialized = true;
			hotEventButton.setChecked(true);
		}
	}

	private void initViews(final View view) {
		hotEventButton = (RadioButton) view.findViewById(R.id.rb_consult_theme_hotevent);
		hotSectionButton = (RadioButton) view.findViewById(R.id.rb_consult_theme_hotsection);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_consult_theme_title);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				switch (checkedId) {
				case R.id.rb_consult_theme_hotevent:
					// Each tab fragment is created once and then reused on later switches. Each
					// replace also adds an entry to the child back stack.
					if (hotEventFragment == null) {
						hotEventFragment = new ConsultThemeHotEventFragment();
					}
					ft.replace(R.id.fl_consult_theme_content, hotEventFragment).addToBackStack(null);
					ft.commit();
					break;
				case R.id.rb_consult_theme_hotsection:
					if (hotSectionFragment == null) {
						hotSectionFragment = new ConsultThemeHotSectionFragment();
					}
					ft.replace(R.id.fl_consult_theme_content, hotSectionFragment).addToBackStack(null);
					ft.commit();
					break;
				}
			}
		});
	}

}
