/*
 * Hosts the store page by inflating the store_tab_host layout and, the first time its view is
 * made, adding an FgStore into store_tab_content. That FgStore gets the SlidingMenu given earlier
 * through setSm, so setSm must be called before the view is created.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The store page of the menu (theme 2): hosts FgStore in its content, handing it the sliding menu.
 */
public class FgStoreTabHost extends Fragment {

	/**
	 * This is handed to FgStore when FgStore is created; if setSm was not called by then, the
	 * child gets null.
	 */
	private SlidingMenu sm;

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.store_tab_host, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a restore, the child fragment manager already holds the FgStore, so this check
		// keeps a second one from being added on top. A restored FgStore is not given sm again
		// here.
		if (getChildFragmentManager().findFragmentById(R.id.store_tab_content) == null) {
			FgStore store = new FgStore();
			store.setSm(sm);
			getChildFragmentManager().beginTransaction().add(R.id.store_tab_content, store).commit();
		}
	}
}
