/*
 * Runnable that starts NotificationScreen from the PickMainTopicActivity it was given, which posts
 * it with a short delay from its done button.
 */
package app.core;

import android.content.Intent;

import ca.alrono.alrono.NotificationScreen;

public class NotificationLauncher implements Runnable {
	public final PickMainTopicActivity activity;

	public NotificationLauncher(PickMainTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent newPage = new Intent(activity, NotificationScreen.class);
		activity.startActivity(newPage);
	}
}
