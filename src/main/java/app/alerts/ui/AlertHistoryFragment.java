/*
 * Shows the alert history as a pull-to-refresh list with filter tabs that appear only when
 * filtering could hide something. onCreateView builds the list, its spacing and an adapter seeded
 * with the saved filter flag. It then reads the TopicTracker under its lock to decide whether the
 * tabs are shown. onResume registers the two local receivers and onPause unregisters them, so list
 * updates arrive only while the screen is resumed. Choosing a tab flips the adapter's secondary
 * flag, and "IsFilteredKey" carries the choice across recreation.
 */
package app.alerts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import ca.mattawa.info.R;

import app.alerts.AlertFetcher;
import app.alerts.TopicTracker;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.core.MainApplication;

public class AlertHistoryFragment extends ScreenFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	public RecyclerView recyclerView;
	public RecyclerView.LayoutManager layoutManager;
	public SwipeRefreshLayout swipeRefresh;
	public CallListAdapter adapter;
	public TabLayout tabLayout;

	/**
	 * Holds the tab choice. It is true when tab 0 is selected, it defaults to true when no saved
	 * state or key exists, and it is passed to the adapter when the list is built.
	 */
	public boolean isFiltered = true;
	public int spacingPx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the Fragment flag that the framework checks after each lifecycle callback, in place
		// of calling super.
		mCalled = true;

		if (savedInstanceState != null) {
			isFiltered = savedInstanceState.getBoolean("IsFilteredKey", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {


		// This reads the same key and default as onCreate, so a view rebuilt from saved state
		// starts with the saved tab choice.
		if (savedInstanceState != null) {
			isFiltered = savedInstanceState.getBoolean("IsFilteredKey", true);
		}

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_notif_history,
				container, false);

		swipeRefresh = rootView.findViewById(R.id.NS_AlertTopSwipe);
		tabLayout = rootView.findViewById(R.id.NS_FILTERPICK);
		recyclerView = rootView.findViewById(R.id.NS_AlertRecyclerView);

		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		adapter = new CallListAdapter(getContext(), isFiltered);
		recyclerView.setAdapter(adapter);

		float density = getContext().getResources().getDisplayMetrics().density;
		// Converts 9 dp to pixels, for example density 2.0 gives 18 px and density 2.625 gives
		// 23.625, which rounds to 24.
		spacingPx = Math.round(9f * density);
		recyclerView.addItemDecoration(new SpacingDecoration(spacingPx));

		swipeRefresh.setOnRefreshListener(this);


		// Only show the filter tabs when the filter can hide something
		boolean canFilter = true;
		TopicTracker tracker = AppModel.instance.config;
		// The lock is held while tagMap and adblockBlocked are read, which is the same lock
		// PickCategoriesFragment.updateCategoryState holds while writing them.
		synchronized (tracker.lock) {
			// Labelled block: an inactive entry jumps out with canFilter still true. When ads are
			// supported, adblock is allowed and adblockBlocked is set, the block is skipped and the tabs
			// also stay visible. Otherwise, with no tags or all active, canFilter becomes false.
			checkTags: {
				if (!tracker.getBoolRes(R.bool.supports_ads)
						|| !tracker.getBoolRes(R.bool.allows_adblock)
						|| !tracker.adblockBlocked) {
					if (tracker.tagMap != null && !tracker.tagMap.isEmpty()) {
						for (int i = 0; i < tracker.tagMap.size(); i++) {
							if (!tracker.tagMap.valueAt(i).active) {
								break checkTags;
							}
						}
					}
					canFilter = false;
				}
			}
		}
		// GONE also frees the tabs' layout space, so the list moves up when filtering is
		// pointless.
		tabLayout.setVisibility(canFilter ? View.VISIBLE : View.GONE);
		tabLayout.addOnTabSelectedListener(tabListener);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Detaches the listener, adapter and layout manager from the views so they no longer
		// reference this fragment once its view is gone.
		swipeRefresh.setOnRefreshListener(null);
		recyclerView.setAdapter(null);
		recyclerView.setLayoutManager(null);
		adapter = null;
		layoutManager = null;
		mCalled = true;
	}

	@Override
	public void onPause() {
		MainApplication.unregisterLocalReceiver(newAlertReceiver);
		MainApplication.unregisterLocalReceiver(fetchDoneReceiver);
		mCalled = true;
	}

	@Override
	public void onResume() {
		mCalled = true;
		// Both receivers dereference adapter or swipeRefresh, so they depend on onCreateView
		// having run before onResume.
		MainApplication.registerLocalReceiver(newAlertReceiver, new IntentFilter("NSMsg"));

		MainApplication.registerLocalReceiver(fetchDoneReceiver, new IntentFilter("FFList"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("IsFilteredKey", isFiltered);
	}

	@Override
	public PanelType getScreenType() {
		return PanelType.ALERT_HIST;
	}

	@Override
	public void onRefresh() {
		// A pull asks for the latest alerts; fetchDoneReceiver stops the spinner.
		AppModel.instance.alertFetcher.requestLatest();
	}

	public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabReselected(TabLayout.Tab tab) {}
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Tab 0 means show all. For example, with isFiltered true, selecting tab 1 gives
			// showAll false, which differs, so isFiltered becomes false and the adapter is
			// rebound.
			boolean showAll = tab.position == 0;
			if (showAll != isFiltered) {
				isFiltered = showAll;
				CallListAdapter listAdapter = adapter;
				// secondary is changed under the adapter's own lock, and notifyDataSetChanged runs
				// only when the value actually differs, so repeated selections cause no rebind.
				synchronized (listAdapter.lock) {
					if (showAll != listAdapter.secondary) {
						listAdapter.secondary = showAll;
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		@Override
		public void onTabUnselected(TabLayout.Tab tab) {}
	};


	public BroadcastReceiver newAlertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isNews = intent.getBooleanExtra("IsNews", false);
			if (!isNews) {
				// Only non-news messages touch the list. They announce one row inserted at index
				// 0, so the existing rows shift down by one.
				adapter.notifyItemRangeInserted(0, 1);
			}
		}
	};

	public BroadcastReceiver fetchDoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlertFetcher.FetchResult result =
					(AlertFetcher.FetchResult) intent.getSerializableExtra("FFMsgType");
			// NEW_ALERTS and FAILURE stop the refresh indicator. Other results leave it as it is.
			switch (result) {
				case NEW_ALERTS:
					adapter.notifyDataSetChanged();
					swipeRefresh.setRefreshing(false);
					break;
				case FAILURE:
					swipeRefresh.setRefreshing(false);
					break;
			}
		}
	};

	/** Add a little spacing between items in the list. */
	public class SpacingDecoration extends RecyclerView.ItemDecoration {
		public final int spacing;

		public SpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			// Only the bottom edge is padded, so every row, including the last, gets the gap below
			// it.
			outRect.bottom = spacing;
		}
	}
}
