/*
 * Base class for map screens: it drives a track button and a status label from AppModel's
 * location-tracking state and passes location broadcasts to subclasses. Subclasses supply
 * onTrackingDisabled and onLocationBroadcast. updateTrackingUi does nothing until viewReady is
 * true; after that it sets the button for the current state and registers locationReceiver once,
 * with receiving recording the registration. stopListening unregisters the receiver and clears
 * receiving, so a later updateTrackingUi registers it again. trackClickListener switches tracking
 * on locationHelper and copies the new state into screen.trackingActive.
 */
package app.alerts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.alrono.alrono.NotificationScreen;
import ca.mattawa.info.R;

import com.google.android.material.button.MaterialButton;

import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.core.MainApplication;
import app.info.GeoZone;

public abstract class MapFragment extends ScreenFragment {
	public NotificationScreen screen;
	public boolean receiving = false;
	public boolean viewReady = false;
	public Animation buttonAnimation = null;
	public MaterialButton trackButton;
	public TextView statusText;
	public LinearLayout layout;
	public String campusName = null;
	public GeoZone campusZone = null;

	public abstract void onTrackingDisabled();

	public abstract void onLocationBroadcast(String[] zones);

	@Override
	public PanelType getScreenType() {
		return PanelType.MAP;
	}

	public View.OnClickListener trackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button is disabled while tracking is switched and enabled again at the end;
			// updateTrackButton also enables it.
			trackButton.setEnabled(false);
			if (AppModel.instance.locationHelper.isTracking()) {
				Log.i("NotificationScreen", "turnOffTracking");
				screen.trackingActive = false;
				AppModel.instance.locationHelper.stopTracking();
				trackButton.startAnimation(buttonAnimation);
				updateTrackButton(false);
				statusText.setText(R.string.not_track_label);
			} else {
				Log.i("NotificationScreen", "turnOnTracking");
				screen.trackingActive = true;
				AppModel.instance.locationHelper.startTracking();
				trackButton.startAnimation(buttonAnimation);
				updateTrackButton(true);
				statusText.setText(R.string.yes_track_label);
			}
			trackButton.setEnabled(true);
		}

	};

	/**
	 * Alpha is set back to 1 first, which undoes the 0.7 grey-out from the not-ready state.
	 * Tracking shows a red stop label, and not tracking shows a green start label.
	 */
	public final void updateTrackButton(boolean isTracking) {
		trackButton.setAlpha(1);
		if (isTracking) {
			trackButton.setText(R.string.track_btn_stop);
			trackButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
		} else {
			trackButton.setText(R.string.track_btn_start);
			trackButton.setBackgroundTintList(ColorStateList.valueOf(Color.GREEN));
		}
		trackButton.setEnabled(true);
	}

	public void updateTrackingUi() {
		if (!viewReady) {
			return;
		}

		// There are three states: location not used (button only disabled), not ready (greyed out
		// and onTrackingDisabled called), and ready (reflects current tracking).
		if (!AppModel.instance.usesLocation) {
			trackButton.setEnabled(false);
		} else if (!AppModel.instance.isReady()) {
			statusText.setText(R.string.not_track_label);
			trackButton.setEnabled(false);
			trackButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
			trackButton.setAlpha(0.7f);
			trackButton.setText(R.string.track_btn_disabled);
			onTrackingDisabled();
		} else {
			boolean isTracking = AppModel.instance.locationHelper.isTracking();
			if (isTracking) {
				statusText.setText(R.string.yes_track_label);
			}
			else {
				statusText.setText(R.string.not_track_label);
			}
			updateTrackButton(isTracking);
		}

		// The receiving flag stops the same receiver from being registered twice when this runs
		// again. Registration happens in all three states, including when location is not used.
		if (!receiving) {
			MainApplication.registerLocalReceiver(locationReceiver, new IntentFilter("LocationBroadcast"));
		}
		receiving = true;
	}

	public void stopListening() {
		MainApplication.unregisterLocalReceiver(locationReceiver);
		receiving = false;
	}

	public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringArrayExtra returns null when the broadcast has no "LocKey" extra, so
			// subclasses can receive null.
			onLocationBroadcast(intent.getStringArrayExtra("LocKey"));
		}
	};
}
