package app.alerts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alerts.Alert;
import app.alerts.AlertFactory.AlertPriority;
import app.alerts.AlertFetcher;
import app.alerts.ui2.AdvertItemView;
import app.alerts.ui2.AlertItemView;
import app.alerts.ui2.AspectButton;
import app.alerts.ui2.AspectButtonData;
import app.alerts.ui2.PanelType;
import app.alerts.ui2.UrgentItemView;
import app.core.AppModel;
import app.core.MainApplication;
import app.util.AppHelpers;
import ca.alrono.alrono.uiparts.MaxHeightScrollView;
import ca.mattawa.info.R;

/**
 * Home screen fragment showing the navigation buttons and the current alert.
 */
public class HomeFragment extends ScreenFragment
                          implements AspectButton.AspectButtonListener {
	/** Button fontsize key for savedState. */
	private static final String FONT_SIZE_KEY = "ButtonFontSizeKey";
	
	/** Interface that is required from containing Activity. */
	public interface Callbacks {
		/** Opens one of the built in Screens. */
		public void showPage(PanelType newPage);
		
		/**
		 * Create the buttons for the Screen.
		 * @param params The look of the buttons.
		 * @param listener The Object who handles the button events.
		 * @return The created buttons.
		 */
		public AspectButton[] createButtons(AspectButtonData params,
				                           AspectButton.AspectButtonListener listener);

		/** Opens the given link in the app. */
		public void openLinkInApp(Uri target, boolean newTab);
		/** Opens the given link. */
		public void openLink(Uri target);
		
	}/*interface Callbacks*/
	/**
	 * Set by the host before the view is created, or taken from the activity in onCreateView; a
	 * host that does not implement Callbacks makes that cast throw ClassCastException.
	 */
	public Callbacks callbacks = null;
	
	/** Top layout of the screen, its height limits the alert list. */
	public LinearLayout topLayout;
	/** Last measured height of topLayout. */
	public int lastHeight = -2;

	public MaxHeightScrollView alertScroll;
	/**
	 * Kept across view recreation, so the same button row is moved into each new layout instead of
	 * being built again.
	 */
	public View buttonsView;
	public LinearLayout.LayoutParams buttonsParams;
	public TextView errorLabel;
	public View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            		                      int oldTop, int oldRight, int oldBottom) {
        	
        	// Runs on every layout pass, including ones where nothing moved, so the height check
        	// below keeps the scroll limit from being reset each time.
        	int newHeight = topLayout.getHeight();
    		Log.i("XHE", "old height: "+lastHeight+", new height: "+newHeight);
        	// lastHeight starts at -2, which getHeight never returns, so the first layout always
        	// sets the limit.
        	if (lastHeight != newHeight) {
        		// Height changed, resize the alert list to the space that is left.
        		lastHeight = newHeight;
        		int newMaxHeight = newHeight;
        		
        		// View Sizes - Add padding - This will change if the layout changes
        		int buttonsHeight = buttonsView.getHeight();
        		int labelHeight = errorLabel.getHeight();
        		// Natural Navigation bar height, don't know if I can get actual height.
        		Resources resources = getActivity().getResources();
        		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        		int navHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        		Log.i("HOME", "Heights: total:"+newHeight+", button:"+buttonsHeight+", label:"+
        		               labelHeight+", nav:"+navHeight);
        		
        		float scale = topLayout.getResources().getDisplayMetrics().density;
        		int buttonMargin = Math.round(10 * scale);
        		int labelMargin = Math.round(6 * scale);
        		// Space left for the alert list is the total height minus the buttons, the label
        		// and both margins. At density 2.0, total 1200, buttons 500 and label 40 give 1200
        		// - (500 + 20 + 12 + 40) = 628 px.
        		newMaxHeight =  newHeight-(buttonsHeight+buttonMargin+labelMargin+labelHeight);
        		
        		alertScroll.setMaxHeightPx(newMaxHeight);
        		
        		// Compared as a CharSequence; only the exact layout placeholder is cleared, so
        		// real error text stays.
        		if (errorLabel.getText().equals("TextView")) {
        			errorLabel.setText("");
        		}/*Clear preview text, so it's not seen background*/
        	}/* if (lastHeight != newHeight) */

        	// Find a font size for these buttons that's consistent across device sizes.
        	if (buttons == null || buttons.length == 0)
        		return;

        	// Four buttons, or more than six, take the smaller font and the wider margins.
        	boolean compactRows = (buttons.length == 4) || (buttons.length > 6);
        	
        	// Skip this if we have already got a font size.
        	if (buttonFontSize <= 0) {
        		// Runs only while buttonFontSize is not positive, and the size is saved in
        		// onSaveInstanceState, so it is computed once and kept across rotation.
        		float scale = topLayout.getResources().getDisplayMetrics().density;
            	float pixelWidth = topLayout.getWidth();
            	// Width in dp, so the result matches across screens of different density.
            	float pointWidth = pixelWidth / scale;
            	Log.i("HOME", "Top Width: " + pointWidth);
            	
        		/* Approximated before any advanced measurements*/
            	float pointFontSize = compactRows ? 15.5f : 19.f;
        		// A width of exactly 360 dp uses the base size unchanged.
        		if (pointWidth != 360.f) {
        			final float rowMargin = 6.0f;
        			// Margins above and below buttons:
        			float margin = compactRows ? 3*rowMargin : 2*rowMargin;
        			margin += 10.0f;
        			// 360 points is the smallest screen width
        			float baseWidth = 360.f;
        			// Narrow screens subtract the margin; wider ones are measured against 720 with
        			// the margin doubled.
        			if (pointWidth < 360.f) {
        				pointWidth -= margin;
        			} else {
        				margin *= 2;
         				pointWidth = pointWidth + 360.f - margin;
         				baseWidth = 720.f;
        			}/*if (pointWidth < 360)*/
            		// Rounded down to half a point. Non-compact at 320 dp: margin 22, width 298,
            		// floor(298 / 338 * 19 * 2) / 2 = 16.5.
            		buttonFontSize = (float)(Math.floor(pointWidth / (baseWidth - margin) * pointFontSize * 2.0f) / 2.0);
                	Log.i("HOME", "Point Size: " + buttonFontSize);
            	} else {
            		buttonFontSize = pointFontSize;
            	}/*if (pointWidth != 360)*/
        	}/*if (buttonFontSize <= 0)*/
    		
    		// The size is reapplied on every layout pass, so buttons recreated with the view still
    		// get it.
    		int numButtons = buttons.length;
        	for (int i=0; i<numButtons; i++) {
        		buttons[i].setLabelFontSize(buttonFontSize);
        	}/*for (int i=0; i<numButtons; i++)*/
        }/*onLayoutChange(...)*/
   };/*OnLayoutChangeListener layoutListener*/
	
	/** Font size for the button labels, computed once. */
	public float buttonFontSize = -1;

	/** Default message panel, shown here at startup and when returning home. */
	public AdvertItemView alertPanel = null;
	/** Panel for secondary alerts. */
	public UrgentItemView secondaryPanel = null;
	/** True if alertPanel is currently shown (as opposed to secondaryPanel). */
	public boolean showingDefault = true;
	
	/** References to all Buttons in the Nav Panel. */
	public AspectButton[] buttons = null;
	
	/**
	 * Listens for news service messages.
	 */
	public BroadcastReceiver newsReceiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		// A missing extra reads as false and refreshes the alert, as a disconnect does.
    		boolean isNews = intent.getBooleanExtra("IsNews", false);
    		if (!isNews) {
    			// Disconnected. Can show the alert, it's just old.
    			showAlert(AppModel.pollRequest());
    		}
    	}/*onReceive(Context context, Intent intent)*/
    };/*newsReceiver*/
	
	/** Listens for news items from the fetcher. */
	public BroadcastReceiver listReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.i("HomeFragment", "listReceiver triggered");
        	// The extra must be present; newsType is dereferenced without a null check.
        	AlertFetcher.FetchResult newsType = (AlertFetcher.FetchResult)
        			intent.getSerializableExtra("FFMsgType");
        	
			// Only the first result type shows the new alert.
			if (newsType.ordinal() == 0) {
				showAlert(AppModel.pollRequest());
				errorLabel.setText("");
			}
		}/*onReceive(Context context, Intent intent)*/
	};/*listReceiver*/
	
	/**
	 * Empty Constructor required. Arguments (none) go in new instance to recreate.
	 */
	public HomeFragment() {
	}/*Constructor*/	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restore UI states from the savedInstanceState.
		if (savedInstanceState != null) {
			buttonFontSize = savedInstanceState.getFloat(FONT_SIZE_KEY, -1);
		}/*if (savedInstanceState != null)*/
	}/*onCreate(Bundle savedInstanceState)*/	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		                          Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
    	View mainView = inflater.inflate(R.layout.fragment_home, container, false);
        
// Alert Listing Code
        topLayout = mainView.findViewById(R.id.HOME_TOP_LAYOUT);
        alertScroll = mainView.findViewById(R.id.HOME_ALERT_SCROLL);

// Button Code
        // First, populate the buttons array, as the view listener uses it to set text size.
        final ViewStub holderStub = mainView.findViewById(R.id.HOME_BUTTONS_STUB);
        if (callbacks == null) {
        	callbacks = (Callbacks)getActivity();
        }/*if (callbacks == null)*/
        // True on the first creation; after a pause and return both are kept and only re-attached
        // below.
        final boolean newStart = buttons == null || buttonsView == null;
        if (newStart) {
            AspectButtonData params = new AspectButtonData(true, android.R.color.background_dark);
            params.elevation = 0.0f;
            params.aspectRatio = "1:1.2";
			buttons = callbacks.createButtons(params, this);
            // Negative, zero and three throw; only one and two have a layout.
            int numRows = AppHelpers.rowsForButtons(buttons.length);
            if (numRows < 0) {
            	throw new IllegalStateException("Button count is out of bounds!");
            } else if (numRows == 0) {
            	throw new IllegalStateException("One Button is not handled yet!");
            } else if (numRows == 3) {
            	throw new IllegalStateException("Three rows is not implemented yet!");
            } else {
            	LayoutInflater layoutInflater = getLayoutInflater();
            	if (numRows == 1) {
            		// One Row of buttons
                    buttonsView = layoutInflater.inflate(R.layout.home_buttons_one, null);
            		LinearLayout oneRow = buttonsView.findViewById(R.id.BH_ONEROW);
            		Context context = getContext();
            		if (context == null || oneRow == null) {
            			throw new IllegalArgumentException("Input context or layout was null!");
            		}
            		if (buttons == null || AppHelpers.rowsForButtons(buttons.length) != 1) {
            			throw new IllegalArgumentException("Numer of buttons is incorrect for this oneRow method!");
            		}
            		if (oneRow.getOrientation() == LinearLayout.VERTICAL) {
            			throw new IllegalArgumentException("This method does not support vertical layouts");
            		}
            		int numButtons = buttons.length;
            		AppHelpers.fillButtonRow(context, oneRow, buttons, 0, numButtons, 6.0f, numButtons == 2);
            	} else if (numRows == 2) {
            		// Two Rows of buttons
            	     buttonsView = layoutInflater.inflate(R.layout.home_buttons_two, null);
            	     LinearLayout topRow = buttonsView.findViewById(R.id.BH_TOPROW);
            	     LinearLayout bottomRow = buttonsView.findViewById(R.id.BH_BOTTOMROW);
            	     Context context = getContext();
            	     if (context == null || topRow == null || bottomRow == null) {
            	    	 throw new IllegalArgumentException("An input context or layout was null!");
            	     }
            	     if (buttons == null || AppHelpers.rowsForButtons(buttons.length) != 2) {
            	    	 throw new IllegalArgumentException("Numer of buttons is incorrect for this oneRow method!");
            	     }
            	     if (topRow.getOrientation() == LinearLayout.VERTICAL
            	    		 || bottomRow.getOrientation() == LinearLayout.VERTICAL) {
            	    	 throw new IllegalArgumentException("This method does not support vertical layouts");
            	     }
            		int rowBreak = -1;
            		// Figure out which distribution to use
                    switch(buttons.length) {
                    case 4:
                    	rowBreak = 2;
                    	break;
                    case 5: case 6:
                    	rowBreak = 3;
        	    		break;
        	    		
        	    	case 7: case 8:
        	    		rowBreak = 4;
        	    		break;
       	    		
       	    		default:
        				rowBreak = -1;
        				break;
                    }/*switch(buttons.length)*/
                	// Top row takes the first rowBreak buttons, the bottom row the rest.
            		AppHelpers.fillButtonRow(context, topRow, buttons, 0, rowBreak, 6.0f,
            				rowBreak == 2 || rowBreak == 3 && buttons.length == 7);
            		int bottomCount = buttons.length - rowBreak;
            		AppHelpers.fillButtonRow(context, bottomRow, buttons, rowBreak, bottomCount, 6.0f,
            				bottomCount == 2 || bottomCount == 3 && buttons.length == 7);
            	}/*if (numRows == 1)*/
            }/*if (numRows < 0)*/
        }/*if (newStart)*/
        
        // Add the top margin here, to make this more portable.
        if (buttonsParams == null) {
    	    // Built once per fragment instance, so these margins follow the orientation at first
    	    // creation.
    	    boolean inLandscape = AppModel.instance.utilities.isLandscape();
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Truncated, not rounded: at density 1.5, 5 dp gives 7 px.
            int buttonMargin = (int)(5*scale);
            int buttonSideMargin = (int)(8*scale);
            int bottomMargin = (int)(20*scale);
            buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            		                                   LinearLayout.LayoutParams.WRAP_CONTENT);
            if (inLandscape) {
                buttonsParams.setMargins(bottomMargin, buttonSideMargin, bottomMargin, buttonSideMargin);
            } else {
                buttonsParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
            }/*if (inLandscape)*/
        }/* if (buttonsParams == null) */
        // A view can have only one parent; addView throws IllegalStateException if the old layout
        // still holds the buttons.
        if (!newStart) {
        	// This only executes when paused and returned, the buttons should be moved to the new view.
            if (buttonsView.getParent() != null) {
            	((ViewGroup)buttonsView.getParent()).removeView(buttonsView);
    		}/* if (buttonsView.getParent() != null) */
        }/* if (!newStart) */
        // Index 3 places the buttons as the fourth child, so fragment_home must give topLayout at
        // least three children before it.
        topLayout.addView(buttonsView, 3, buttonsParams);
// Error Label
        errorLabel = mainView.findViewById(R.id.HOME_ERR_LABEL);
// End Button Code

        // Add the event listener that handles screen rotation
        topLayout.addOnLayoutChangeListener(layoutListener);

        // New alert layout rules:
        double alertMargin = ( 5.0 + (10.0*getResources().getDisplayMetrics().density) );
        // 5 px plus 10 dp, truncated: density 2.0 gives 25 px.
        int alertMarginPx = (int)alertMargin;
		FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams
    			(ViewGroup.LayoutParams.MATCH_PARENT,
    					ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.setMarginStart(alertMarginPx);
		rowParams.setMarginEnd(alertMarginPx);
		rowParams.setMarginStart(alertMarginPx);
		
        // A copy, so the two panels never share one LayoutParams object.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(rowParams);
		// Preview Label Layout Rules
		alertPanel = new AdvertItemView(getContext());
		alertPanel.setLayoutParams(rowParams);
		secondaryPanel = new UrgentItemView(getContext());
		secondaryPanel.setLayoutParams(panelParams);
		showingDefault = true;
        
		// The new view always starts on the default panel, matching showingDefault above.
		alertScroll.removeAllViews();
		alertScroll.addView(alertPanel);
		
		return mainView;
	}/* View onCreateView(LayoutInflater, ViewGroup, Bundle) */
    
	@Override
	public void onStart() {
		super.onStart();
	}/* onStart() */

	@Override
	public void onPause() {
		// The registered intent receiver must be unregistered. 
    	MainApplication.unregisterLocalReceiver(newsReceiver);
    	MainApplication.unregisterLocalReceiver(listReceiver);
    	super.onPause();
    }/*onPause()*/

	/** Shows the current alert and registers the receivers. */
	@Override
	public void onResume() {
    	super.onResume();
    	
		// Shown before the receivers are registered, so the screen is current without waiting for
		// a broadcast.
		showAlert(AppModel.pollRequest());
		
    	// Register as a listener of News messages
    	MainApplication.registerLocalReceiver(newsReceiver, new IntentFilter("NSMsg"));
    	MainApplication.registerLocalReceiver(listReceiver, new IntentFilter("FFList"));
		// Polled again after registering, so an alert arriving between the first poll and
		// registration is still shown.
		showAlert(AppModel.pollRequest());
    }/*onResume()*/

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  // Always call the superclass so it can save the view hierarchy state
	  super.onSaveInstanceState(savedInstanceState);
		// Restored in onCreate, which lets the layout listener skip recomputing the size.
		savedInstanceState.putFloat(FONT_SIZE_KEY, buttonFontSize);
	}/*onSaveInstanceState(Bundle savedInstanceState)*/
	
	@Override
	/** Identifies this screen as the home screen. */
	public PanelType getScreenType() {
		return PanelType.HOME;
	}/*Types getScreenType()*/
		
	/** This displays incoming alerts and returns home to default display when appropriate. */
	public final void showAlert(Alert alert) {
		// Null shows a grey placeholder, SECONDARY uses the secondary panel, and any other
		// priority uses the default panel.
		if (alert == null) {
			// No alerts to display, reset the default panel.
			showDefaultPanel();
			AlertItemView panel = alertPanel;
			// Removes any background drawable before the plain grey colour is set.
			panel.containerView.setBackgroundResource(0);
			panel.containerView.setBackgroundColor(Color.GRAY);
			panel.sentView.setText("");
			panel.typeView.setText(R.string.NONE_word);
			panel.bodyView.setText("");
			panel.titleView.setText(R.string.NoAlerts_tag);
		} else if (alert.priority == AlertPriority.SECONDARY) {
			// Views are swapped only when switching; repeated secondary alerts just update the
			// contents.
			if (showingDefault) {
				// Switch the display from the default panel to the secondary panel.
				alertScroll.removeAllViews();
				alertScroll.addView(secondaryPanel);
				showingDefault = false;
			}/* if (showingDefault) */
			secondaryPanel.setContents(alert);
		} else {
			showDefaultPanel();
			alertPanel.setContents(alert);
		}/*if (alert == null)*/
	}/*showAlert(Alert alert)*/
	
	/**
	 * Switches the display from a secondary alert to the default panel.
	 * @return true if the display was switched, false if it was already default.
	 */
	public final boolean showDefaultPanel() {
		// The panel is already shown, so the scroll view is left untouched.
		if (showingDefault) {
			return false;
		}/* if (showingDefault) */
		alertScroll.removeAllViews();
		alertScroll.addView(alertPanel);
		showingDefault = true;
		return true;
	}/*showDefaultPanel()*/
		
}/*class HomeFragment*/
