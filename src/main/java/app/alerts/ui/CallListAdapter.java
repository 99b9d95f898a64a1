/*
 * Lists alerts from the shared AppModel data store, showing at most maxItems (20) rows. secondary
 * chooses the source: true reads visibleAlerts, false reads allAlerts, and getAlert is given the
 * same flag. Each row's view type comes from the alert's priority: SECONDARY gives type 1, an
 * UrgentItemView in a SecondaryViewHolder; any other priority gives type 0, an AdvertItemView in a
 * PrimaryViewHolder. onBindViewHolder reads the priority again to choose its cast, so the alert at
 * a position must not change priority between creating and binding a row.
 */
package app.alerts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.alerts.Alert;
import app.alerts.AlertFactory;
import app.alerts.CallStore;
import app.alerts.ui2.AdvertItemView;
import app.alerts.ui2.UrgentItemView;
import app.core.AppModel;

public class CallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public int maxItems = 20;
	public boolean secondary;
	public final Object lock = new Object();

	public CallListAdapter(Context context, boolean secondary) {
		super();
		this.secondary = secondary;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type decides which holder class onCreateViewHolder builds, and
		// onBindViewHolder's cast depends on it.
		Alert alert = AppModel.instance.dataStore.getAlert(this.isSecondary(), position);
		if (alert.priority == AlertFactory.AlertPriority.SECONDARY) {
			return 1;
		}
		else {
			return 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			AdvertItemView view = new AdvertItemView(parent.getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new PrimaryViewHolder(view);
		}
		else {
			UrgentItemView view = new UrgentItemView(parent.getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new SecondaryViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Alert alert = AppModel.instance.dataStore.getAlert(this.isSecondary(), position);
		if (alert.priority == AlertFactory.AlertPriority.SECONDARY) {
			((SecondaryViewHolder) holder).view.setContents(alert);
		}
		else {
			((PrimaryViewHolder) holder).view.setContents(alert);
		}
	}

	@Override
	public int getItemCount() {
		boolean useSecondary = this.isSecondary();
		CallStore store = AppModel.instance.dataStore;
		int count;
		synchronized (store.lock) {
			// The size is read while holding store.lock. With 35 visible alerts the list shows 20
			// rows; with 5 it shows 5.
			count = (useSecondary ? store.visibleAlerts : store.allAlerts).size();
		}
		return Math.min(count, this.maxItems);
	}

	public class PrimaryViewHolder extends RecyclerView.ViewHolder {
		public AdvertItemView view;
		public PrimaryViewHolder(View itemView) {
			super(itemView);
			this.view = (AdvertItemView) itemView;
		}
	}

	public class SecondaryViewHolder extends RecyclerView.ViewHolder {
		public UrgentItemView view;
		public SecondaryViewHolder(View itemView) {
			super(itemView);
			this.view = (UrgentItemView) itemView;
		}
	}

	/**
	 * secondary is read under this adapter's own lock, not the store's.
	 */
	public final boolean isSecondary() {
		synchronized (lock) {
			return this.secondary;
		}
	}
}
