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

/**
 * Shows the call list and refreshes it on "NewCallItemsSet" broadcasts.
 */
public class CallFragment extends ScreenFragment {
	public RecyclerView callList;
	public RecyclerView.LayoutManager layoutManager;
	public CallListAdapter2 adapter;

	@Override
	public PanelType getScreenType() {
		return PanelType.CALL;
	}

	@Override
	public void L() {
		// Detaches the adapter and layout manager from the list, then drops both references.
		callList.setAdapter(null);
		callList.setLayoutManager(null);
		layoutManager = null;
		adapter = null;
		// marks the lifecycle callback as handled
		D = true;
	}

	@Override
	public void P() {
		// Pairs with the registration in Q.
		MainApplication.unregisterLocalReceiver(callReceiver);
		D = true;
	}

	@Override
	public void Q() {
		D = true;
		IntentFilter filter = new IntentFilter("NewCallItemsSet");
		// Registered in Q and removed in P, so broadcasts arrive only between those two calls.
		MainApplication.registerLocalReceiver(callReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_call2, container, false);

		callList = v.findViewById(R.id.CALL_LISTVIEW);
		layoutManager = new LinearLayoutManager(o());
		callList.setLayoutManager(layoutManager);
		adapter = new CallListAdapter2(this.o());
		callList.setAdapter(adapter);

		return v;
	}

	public BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast is forwarded to the current adapter.
			adapter.a.b();
		}
	};
}
