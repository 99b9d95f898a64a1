/*
 * Plays a looping alarm sound while the user keeps it on, using a start button and an end button
 * that enable and disable each other. onResume builds a one-stream SoundPool and loads the sound,
 * and onPause releases it, so the button listeners always act on the pool from the latest
 * onResume. Start plays the sound and keeps its streamId, and end stops that same stream.
 * bounceAnimation is loaded after the listeners are attached but before any click can run.
 */
package app.alerts.ui;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ca.mattawa.info.R;

import com.google.android.material.button.MaterialButton;

import app.alerts.ui2.PanelType;

public class AlarmFragment extends ScreenFragment {
	public SoundPool soundPool;
	public int soundId;
	public int streamId;
	public MaterialButton startButton;
	public MaterialButton endButton;
	public Animation bounceAnimation;

	@Override
	public PanelType getScreenType() {
		return PanelType.ALARM;
	}

	@Override
	public void onPause() {
		// mCalled is the flag the Fragment framework checks after a lifecycle callback; it is set
		// here in place of calling super.onPause().
		mCalled = true;
		soundPool.release();
	}

	@Override
	public void onResume() {
		mCalled = true;
		// Allows one stream at a time; onResume creates the pool and onPause releases it.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
		soundId = soundPool.load(this.getActivity(), R.raw.fire_alarm, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alarm, container, false);

		startButton = v.findViewById(R.id.ALARM_STARTBTN);
		endButton = v.findViewById(R.id.ALARM_ENDBTN);

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A loop count of -1 repeats the sound until endButton stops this streamId;
				// SoundPool.play returns 0 if it could not start a stream.
				streamId = soundPool.play(soundId, 3, 3, 1, -1, 1);
				startButton.setEnabled(false);
				endButton.setEnabled(true);
				startButton.startAnimation(bounceAnimation);
			}
		});
		
		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startButton.setEnabled(true);
				endButton.setEnabled(false);
				endButton.startAnimation(bounceAnimation);
				soundPool.stop(streamId);
			}
		});
		
		bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_fast);

		// The screen starts in the stopped state, so stop becomes clickable only after start has
		// been pressed.
		endButton.setEnabled(false);

		return v;
	}
}
