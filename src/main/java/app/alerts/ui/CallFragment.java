/*
 * Shows the call list in a RecyclerView backed by CallListAdapter2 and redraws it when a local
 * "NewCallItemsSet" broadcast arrives. onCreateView builds the list, onResume and onPause add and
 * remove the receiver, and onDestroyView detaches the adapter and layout manager. The receiver
 * only runs between onResume and onPause, which come after onCreateView has set adapter, so
 * adapter is not null when a broadcast is handled.
 */
package app.alerts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.mattawa.info.R;

import app.alerts.ui2.PanelType;
import app.core.MainApplication;

public class CallFragment extends ScreenFragment {
	public RecyclerView callList;
	public RecyclerView.LayoutManager layoutManager;
	public CallListAdapter2 adapter;

	@Override
	public PanelType getScreenType() {
		return PanelType.CALL;
	}

	@Override
	public void onDestroyView() {
		// Detaching adapter and layout manager drops the list's references to them once the view
		// is gone; the fields are cleared to match.
		callList.setAdapter(null);
		callList.setLayoutManager(null);
		layoutManager = null;
		adapter = null;
		mCalled = true;
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume.
		MainApplication.unregisterLocalReceiver(callReceiver);
		mCalled = true;
	}

	@Override
	public void onResume() {
		mCalled = true;
		IntentFilter filter = new IntentFilter("NewCallItemsSet");
		// Registered in onResume and removed in onPause, so broadcasts arrive only between those two
		// calls.
		MainApplication.registerLocalReceiver(callReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_call2, container, false);

		callList = v.findViewById(R.id.CALL_LISTVIEW);
		layoutManager = new LinearLayoutManager(getContext());
		callList.setLayoutManager(layoutManager);
		adapter = new CallListAdapter2(this.getContext());
		callList.setAdapter(adapter);

		return v;
	}

	public BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's extras are not read, so every visible row is rebound from the data
			// store.
			adapter.notifyDataSetChanged();
		}
	};
}
