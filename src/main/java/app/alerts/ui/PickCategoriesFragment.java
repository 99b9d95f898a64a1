package app.alerts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.mattawa.info.R;

import app.alerts.AlertFetcher;
import app.alerts.FetchTrigger;
import app.alerts.TopicTracker;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.core.MainApplication;

/**
 * Screen of category switches plus an optional ads switch. The switches are disabled while a
 * subscription change is pending.
 */
public class PickCategoriesFragment extends ScreenFragment
		implements CategoryPickAdapter.CategoryListener
{
	public PickCategoriesFragment() { super(); }

	// member variables
	public RecyclerView recyclerView;
	public RecyclerView.LayoutManager layoutManager;
	public CategoryPickAdapter categoryAdapter;
	public ProgressBar progressBar;

	// Lifecycle

	@Override
	public void onDestroyView() {
		recyclerView.setAdapter(null);
		recyclerView.setLayoutManager(null);
		layoutManager = null;
		categoryAdapter = null;
		mCalled = true;
	}

	@Override
	public void onPause() {
		MainApplication.unregisterLocalReceiver(topicReceiver);
		mCalled = true;
	}

	@Override
	public void onResume() {
		mCalled = true;
		// Labels are reloaded and the busy state is taken from isPending before the receiver is
		// registered, so the screen starts in step with the tracker. Later changes arrive as
		// "TopicSubscription" broadcasts. This must mirror the unregistration in onPause.
		AppModel.instance.config.reloadTagLabels();
		final IntentFilter subscriptionMessages = new IntentFilter("TopicSubscription");
		setBusy(AppModel.instance.config.isPending());
		MainApplication.registerLocalReceiver(topicReceiver, subscriptionMessages);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_pick_categories,
				container, false);

		LinearLayout topBar = rootView.findViewById(R.id.PCTAG_TOP);
		TextView headerLabel = rootView.findViewById(R.id.PCTAG_HEADER);
		recyclerView = rootView.findViewById(R.id.PCTAG_LIST);

		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		categoryAdapter = new CategoryPickAdapter(this);
		recyclerView.setAdapter(categoryAdapter);

		progressBar = rootView.findViewById(R.id.PCTAG_BUSY);
		return rootView;
	}

	// Called when a category toggle changes
	public void updateCategoryState(String categoryTag, boolean enabled) {
		// "adv" is the key that AdvertViewHolder reports. Its switch means "show ads", so the
		// value is stored inverted as adblockBlocked. It is persisted under "BlockAdsKey" only when ads
		// are supported.
		if (categoryTag.equals("adv")) {
			// This is special!
			TopicTracker tracker = AppModel.instance.config;
			boolean blockAds = !enabled;
			if (tracker.isAdsSupported()) {
				synchronized (tracker.lock) {
					tracker.adblockBlocked = blockAds;
					if (tracker.isAdsSupported()) {
						SharedPreferences.Editor editor = MainApplication.getPreferences().edit();
						editor.putBoolean("BlockAdsKey", tracker.adblockBlocked);
						editor.apply();
					}
				}
				// No subscription follows, so the visible list is refiltered here.
				refilter();
			}
		} else {
			// Inform the app model that the category has been toggled.
			TopicTracker tracker = AppModel.instance.config;
			// Throws when there are no tags or the tag is unknown, which means the adapter rows
			// and the tracker disagree.
			synchronized (tracker.lock) {
				if (tracker.tags == null) {
					throw new IllegalArgumentException("No alert categories to change!");
				}
				TopicTracker.TopicTag binding = tracker.tagMap.getOrDefault(categoryTag, null);
				if (binding == null) {
					throw new IllegalArgumentException("Alert category tag '" + categoryTag + "' is an unknown tag!");
				}
				Log.i("TopicTracker2", "NewState: " + enabled + ", Old State: " + binding.active);
				// Repeated calls with the same value do nothing. The new state is saved before the
				// subscribe or unsubscribe request. An unsubscribed tag goes into pendingUnsubscribeTopics
				// before its state changes.
				if (binding.active != enabled) {
					binding.active = enabled;
					tracker.saveRejectedTags();
					if (enabled) {
						binding.state = TopicTracker.TopicState.SUBSCRIBING;
						tracker.subscribe(3, categoryTag);
					} else {
						tracker.pendingUnsubscribeTopics.add(categoryTag);
						binding.state = TopicTracker.TopicState.NOT_SUBSCRIBED;
						tracker.unsubscribe(categoryTag);
					}
				}
			}
		}
	}

	/** Updates the UI to represent the currently requesting state */
	public final void setBusy(boolean isBusy) {
		// Needs onCreateView to have run first, because progressBar and categoryAdapter are used.
		// INVISIBLE keeps the bar's space in the layout.
		progressBar.setVisibility(isBusy ? View.VISIBLE : View.INVISIBLE);
		CategoryPickAdapter adapter = categoryAdapter;
		boolean enabled = !isBusy;
		// The adapter is only touched when the enabled flag actually changes.
		if (adapter.togglesEnabled != enabled) {
			adapter.togglesEnabled = enabled;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public PanelType getScreenType() { return PanelType.PICK_CAT; }

	public BroadcastReceiver topicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TopicTracker.TopicMessageType messageType  =
					(TopicTracker.TopicMessageType) intent.getSerializableExtra("TopicMessageType");
			// Broadcasts without a message type are ignored.
			if (messageType == null) { return; }

			switch (messageType) {
				case STARTED:
					setBusy(true);
					break;

				case FINISHED:
					setBusy(false);
					refilter();
			}
		}
	};

	/** Rebuilds the visible alert list from the stored alerts under the current filters. */
	void refilter() {
		// start an update of the query
		AlertFetcher fetcher  = AppModel.instance.alertFetcher;
		Log.i("MessageFetch", "Refilter start A");
		synchronized (fetcher.pendingLock) {
			// Work is submitted only when enqueueTimestamp returns a positive count.
			// Both calls run under the fetcher's lock.
			int count = fetcher.enqueueTimestamp(-2L);
			if (count > 0) {
				fetcher.fetchExecutor.submit(new FetchTrigger(fetcher));
			}
		}
	}
}
