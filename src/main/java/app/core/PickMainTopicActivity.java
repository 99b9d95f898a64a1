/*
 * Lets the user pick one main topic from the tracker's cached tags, shown as radio buttons
 * labelled from a semicolon-separated string resource. Checking a button updates selectedIndex,
 * selectedTopic and hasChange through checkListener, and updateButton turns those flags plus
 * firstTime into the done button's label and state. On done, a first pick stores the topic in the
 * shared TopicTracker and preferences and then opens NotificationScreen through
 * NotificationLauncher, while a later pick unsubscribes the old topic and subscribes the new one.
 * A STARTED message on the local TopicSubscription broadcast, or a pending state seen on resume,
 * freezes the controls through lockSelection; FINISHED unfreezes them and recomputes the flags.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.alerts.TopicTracker;
import app.alerts.TopicTracker.TopicMessageType;
import app.alerts.TopicTracker.TopicState;

import ca.mattawa.info.R;

import com.google.android.material.button.MaterialButton;

public class PickMainTopicActivity extends AppCompatActivity {
	public RadioGroup topicGroup;
	public MaterialButton doneButton;
	public ProgressBar progressBar;
	public Animation bounceAnimation;

	/**
	 * Position of the checked radio button, which is also its view id; -1 means nothing is
	 * checked.
	 */
	public int selectedIndex = -1;
	/**
	 * Null whenever nothing is checked.
	 */
	public String selectedTopic = null;
	
	public int topicCount = 0;
	/**
	 * True while the tracker reports no main topic; recomputed in onStart and on each FINISHED
	 * message.
	 */
	public boolean firstTime = true;
	/**
	 * Whether pressing done has something to apply; read by updateButton and by the click handler.
	 */
	public boolean hasChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pick_main_topic);
		
		ConstraintLayout mainLayout = findViewById(R.id.PICKMAIN_TOP);
		LinearLayout innerLayout = findViewById(R.id.PICKMAIN_LAYOUT);
		LinearLayout headerView = findViewById(R.id.PICKMAIN_TOPBAR);
		ScrollView scrollView = findViewById(R.id.PICKMAIN_SCROLL);
		
		ImageView topImage = findViewById(R.id.PICKMAIN_LOGO);
		TextView captionView = findViewById(R.id.PICKMAIN_CAPTION);
		
		topicGroup = findViewById(R.id.PICKMAIN_PICK);
		
		doneButton = findViewById(R.id.PICKMAIN_BTNDONE);
		progressBar = findViewById(R.id.PICKMAIN_PROG);
		bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_fast);
		
		String[] topicChoices;
		TopicTracker tracker = AppModel.instance.config;

		// Load the translated labels for the topic choices
		synchronized(tracker.lock) {
			// Opening the picker while the main topic is fixed is treated as a programming error.
			if (tracker.mainTopicFixed) {
				throw new IllegalStateException("reloadMainTopicLabels should never be called if the topic is fixed!");
			}

			String labels = MainApplication.getAppResources().getString(R.string.Topic1Labels);
			String[] topicLabels = labels.split(";");
			// Labels are matched to tags by position, so both lists need the same length; for
			// example the third label becomes the label of tagsCache[2].
			if (tracker.tagsCache.length != topicLabels.length) {
				throw new RuntimeException("Invalid Resource data: topic choices and labels not the same length!");
			}
			
			for (int i = 0; i < tracker.tagsCache.length; i++) {
				tracker.tagLabels.put(tracker.tagsCache[i], topicLabels[i]);
			}
		}


		// The saved index is only a starting point: the tracker's main topic below overrides it
		// when that topic is among the choices, and a null main topic resets it to -1.
		if (savedInstanceState != null) {
			selectedIndex = savedInstanceState.getInt("SelectedTopicIndexKey", -1);
		} else {
			selectedIndex = -1;
		}

		// selectedTopic contains the actual tag (not its label)
		// SelectedTopicIndexKey and selectedIndex contain the position in the RadioButton list
		topicChoices = tracker.tagsCache;
		
		topicCount = topicChoices.length;
		// The main topic name is read under the tracker's lock, like the label loading above.
		synchronized(tracker.lock) {
			selectedTopic = tracker.mainTopic.name;
		}
		
		if (selectedTopic == null) {
			selectedIndex = -1;
		} else {
			// The restored index stays when the topic is not among the choices
			for (int i = 0; i < topicCount; i++) {
				if (topicChoices[i].equals(selectedTopic)) {
					selectedIndex = i;
					break;
				}
			}
		}
		

		for (int i = 0; i < topicCount; i++) {
			RadioButton button = new RadioButton(this);
			
			Log.i("PickMainTopicActivity", "TOPIC T:" + topicChoices[i]);
			TopicTracker labelTracker = AppModel.instance.config;
			String topic = topicChoices[i];
			if (labelTracker.tagsCache == null) {
				throw new RuntimeException("Cannot get Label: no Topic Choices");
			}
			// A tag with no label in the map gets a null label.
			String label = labelTracker.tagLabels.getOrDefault(topic, null);
			Log.i("PickMainTopicActivity", "TOPIC L:" + label);

			button.setText(label);
			// Each button's view id is its position, so checkListener can index tagsCache directly
			// with the id it receives.
			button.setId(i);
			
			topicGroup.addView(button);
		}
		
		if (selectedIndex >= 0) {
			// The check runs before the listener is attached on the next step, so restoring the
			// selection does not run checkListener or change hasChange.
			topicGroup.check(selectedIndex);
		} else {
			topicGroup.clearCheck();
		}
		
		topicGroup.setOnCheckedChangeListener(checkListener);
		
		doneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doneButton.startAnimation(bounceAnimation);
					
					doneButton.setEnabled(false); // Prevent repeated clicks
					
					if (hasChange) { // Only try to subscribe if there was a change
						NotificationLauncher launchNotification = new NotificationLauncher(PickMainTopicActivity.this);
						
						TopicState topicNotSubbed = TopicState.NOT_SUBSCRIBED;
						
						Log.i("PickMainTopicActivity", "First Time: " + firstTime);
						
						String newMainTopic = selectedTopic;
						
						if (newMainTopic != null && hasChange) {
							if (firstTime) { // First, subscribe
								TopicTracker tracker = AppModel.instance.config;

								synchronized(tracker.lock) {
									if (tracker.mainTopicFixed) {
										throw new IllegalStateException("This method should not be called when the main topic is fixed!");
									}
									
									// A first pick requires that no main topic exists yet; the
									// topic is stored as NOT_SUBSCRIBED and no subscribe call is
									// made here.
									if (tracker.hasMainTopic()) {
										throw new IllegalStateException("This method should not be called when the main topic is already set!");
									}
									
									tracker.mainTopic.name = newMainTopic;
									tracker.mainTopicState = topicNotSubbed;

									// Save to Storage
									final SharedPreferences.Editor edit = MainApplication.getPreferences().edit();
									edit.putString("MainTopicPicked", newMainTopic);
									// apply writes the tag asynchronously under MainTopicPicked;
									// after the lock is released, NotificationScreen opens after a
									// 100 ms delay.
									edit.apply();
								}
								
								(new Handler()).postDelayed(launchNotification, 100);
							} else {
								TopicTracker tracker = AppModel.instance.config;

								synchronized(tracker.lock) {
									if (tracker.mainTopicFixed) {
										throw new IllegalStateException("This method should not be called when the main topic is fixed!");
									}
									
									// A later change requires a main topic that is already set.
									if (!tracker.hasMainTopic()) {
										throw new IllegalStateException("This method should be called only when the main topic is already set!");
									}

									TopicState mainState = tracker.mainTopicState;
									TopicState subscribing = TopicState.SUBSCRIBING;

									// Nothing is applied while a subscription is still in progress
									// or when the same topic is picked again; in both cases only
									// the alert fetcher restart below runs.
									if (mainState != subscribing && !newMainTopic.equals(tracker.mainTopic.name)) {
										// The old topic is recorded as pending unsubscription
										// before unsubscribe runs, and the new topic is marked
										// SUBSCRIBING before subscribe runs.
										tracker.pendingUnsubscribeTopics.add(tracker.mainTopic.name);
										tracker.mainTopicState = topicNotSubbed;
										
										// Apply the action
										tracker.unsubscribe(tracker.mainTopic.name);
										
										// Subscribe to the new Topic
										tracker.mainTopic.name = newMainTopic;
										tracker.mainTopicState = subscribing;
										tracker.subscribe(1, newMainTopic);

										// Save to Storage
										final SharedPreferences.Editor edit = MainApplication.getPreferences().edit();
										edit.putString("MainTopicPicked", newMainTopic);
										edit.apply();
									}
								}
							}
							
							// Runs after both branches; the later-change branch starts no
							// NotificationScreen, and the done button stays disabled until a
							// FINISHED message runs updateButton.
							AppModel.instance.alertFetcher.restart();
						} else {
							// Reached only when hasChange is true but no topic is selected, which
							// is treated as a state error.
							throw new IllegalStateException("applyTopicChange should not be called");
						}
					} else { // No change to apply, just move on
						// With nothing to apply, the screen moves straight on to
						// NotificationScreen after the same 100 ms delay.
						NotificationLauncher launchNotification = new NotificationLauncher(PickMainTopicActivity.this);
						(new Handler()).postDelayed(launchNotification, 100);
					}
				}
			});
	}
	
	/**
	 * Freezes the picker while a subscription is in progress: progress shown, the button and every
	 * radio button dimmed and disabled, and checkListener detached so no selection is recorded
	 * until FINISHED reattaches it.
	 */
	public final void lockSelection() {
		progressBar.setVisibility(ProgressBar.VISIBLE);
		doneButton.setAlpha(0.5f);
		doneButton.setEnabled(false);
		
		topicGroup.setOnCheckedChangeListener(null);
		
		for (int i = 0; i < topicGroup.getChildCount(); i++) {
			final RadioButton button = (RadioButton)topicGroup.getChildAt(i);
			button.setEnabled(false);
			button.setAlpha(0.5f);
		}
	}
	
	public RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup parent, int id) {
				// getCheckedRadioButtonId returns -1 after clearCheck, so the else branch handles
				// a cleared group.
				if (parent.getCheckedRadioButtonId() >= 0) {
					String[] topicChoices = AppModel.instance.config.tagsCache;
					
					selectedIndex = id;
					selectedTopic = topicChoices[id];
					
					// The tracker decides whether this tag counts as a change from its current
					// main topic.
					hasChange = AppModel.instance.config.isMainTopicChanged(selectedTopic);
				} else {
					// Clear the topic info
					selectedIndex = -1;
					selectedTopic = null;
					// Clearing the selection counts as a change only when the tracker reports a
					// main topic as set.
					hasChange = AppModel.instance.config.isMainTopicSet();
				}

				updateButton();
			}
		};
	
	
	/**
	 * Maps the flags to three button states: a change gives the enabled change label; no change on
	 * first use gives the same label dimmed and disabled; no change after a topic is set gives the
	 * enabled no-change label, whose click just moves on.
	 */
	public final void updateButton() {
		// There is a change to apply
		if (hasChange) {
			doneButton.setText(R.string.pickbtn_change_label);
			doneButton.setAlpha(1.0f);
			doneButton.setEnabled(true);
		} else {
			// It has never been set and nothing is picked yet
			if (firstTime) {
				doneButton.setText(R.string.pickbtn_change_label);
				doneButton.setAlpha(0.5f);
				doneButton.setEnabled(false);
			} else { // Already set and nothing changed
				doneButton.setText(R.string.pickbtn_nochange_label);
				doneButton.setAlpha(1.0f);
				doneButton.setEnabled(true);
			}
		}
	}
	
	
	@Override
	public void onPause() {
		// Paired with the registration in onResume.
		MainApplication.unregisterLocalReceiver(messageReceiver);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter("TopicSubscription");
		
		// isPending restores the locked or unlocked state on resume, because a lock or unlock
		// message may have come while the receiver was unregistered.
		if (AppModel.instance.config.isPending()) {
			lockSelection();
		} else {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			// Passing a built FINISHED intent straight to the receiver reuses its unlock path:
			// flags recomputed, radio buttons enabled, listener reattached, button updated.
			messageReceiver.onReceive(this, new Intent().putExtra("TopicMessageType", TopicMessageType.FINISHED));
		}
		
		// Registered only after the state is restored, so a message that arrives now is applied on
		// top of it.
		MainApplication.registerLocalReceiver(messageReceiver, intentFilter);
	}
	
	public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message type travels as a serializable extra; an intent without it is ignored.
			TopicMessageType topicMessage = (TopicMessageType)intent.getSerializableExtra("TopicMessageType");
			
			if (topicMessage == null) {
				return;
			}
			
			// STARTED locks the selection, FINISHED unlocks it
			switch (topicMessage) {
				case STARTED:
					lockSelection();
					break;
					
				case FINISHED:
					// Same flag recomputation as onStart, because the tracker's main topic state
					// may differ once the subscription work finishes.
					firstTime = !AppModel.instance.config.isMainTopicSet();
					
					if (firstTime) {
						if (selectedIndex >= 0) {
							hasChange = true;
						} else {
							hasChange = false;
						}
					} else {
						hasChange = AppModel.instance.config.isMainTopicChanged(selectedTopic);
					}
					
					for (int i = 0; i < topicGroup.getChildCount(); i++) {
						final RadioButton button = (RadioButton)topicGroup.getChildAt(i);
						button.setEnabled(true);
						button.setAlpha(1f);
					}
					
					// Reattaches the listener that lockSelection removed.
					topicGroup.setOnCheckedChangeListener(checkListener);
					
					progressBar.setVisibility(ProgressBar.GONE);
					
					updateButton();
					
					break;
					
				default:
					break;
			}
		}
	};
	
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Stored under the key that onCreate reads back.
		state.putInt("SelectedTopicIndexKey", selectedIndex);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// On first use hasChange only reflects whether something is checked: a restored index of 2
		// enables the change button, while -1 leaves it dimmed. Once a topic is set, the tracker's
		// isMainTopicChanged decides.
		firstTime = !AppModel.instance.config.isMainTopicSet();
		
		if (firstTime) {
			if (selectedIndex >= 0) {
				hasChange = true;
			} else {
				hasChange = false;
			}
		} else {
			hasChange = AppModel.instance.config.isMainTopicChanged(selectedTopic);
		}
		
		updateButton();
	}
	
	
	public static final int ZERO = 0;
}
