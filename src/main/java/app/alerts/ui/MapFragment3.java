package app.alerts.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.core.AppModel;
import app.core.MainApplication;
import ca.mattawa.info.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Map screen which places a marker at the user's position.
 */
public class MapFragment3 extends MapFragment {
	
	public MapFragment3() {
		new ArrayList<>(10);
		new ArrayList<>(10);
		new ArrayList<>(10);
	}/*MapFragment3()*/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}/*onCreate(Bundle savedInstanceState)*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mainView = inflater.inflate(R.layout.fragment_map, container, false);
	    layout = mainView.findViewById(R.id.MAP_LAYOUT);
	    LinearLayout buttonLayout = mainView.findViewById(R.id.MAP_TOPL);
	    trackButton = mainView.findViewById(R.id.MAP_BTNSS);
	    statusText = mainView.findViewById(R.id.MAP_STATUS);	
	    mapFrame = mainView.findViewById(R.id.MAP_FRAME);
	    // Need the app context - and it should be available asap
        int overlaySize = 20;
	    DisplayMetrics metrics = MainApplication.getAppResources().getDisplayMetrics();
        // 20 dp in pixels, rounded to nearest below: density 2.625 gives 52.5, stored as 53.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, overlaySize, metrics);
        overlaySize = 20;
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, overlaySize, metrics);
        overlayWidth = (int)(width + 0.5f);
        overlayHeight = (int)(height + 0.5f);
	    
        mapImage = mainView.findViewById(R.id.MAP_VIEW);
        // The image shows the first campus, the zone MapFragment2 also uses.
        String[] campusNames = AppModel.instance.locationHelper.campusNames;
        campusName = (campusNames != null && campusNames.length > 0) ? campusNames[0] : null;
        campusZone = (campusName == null) ? null : AppModel.instance.locationHelper.campusMap.get(campusName);
        
	    // On layout event triggers when keyboard appears and disappears
        layout.addOnLayoutChangeListener(layoutListener);
	    
		buttonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_fast);
		trackButton.setOnClickListener(trackClickListener);
		
		mainView.post(new Runnable() {
			public void run() {
			}
		});
		
		return mainView;
	}/*onCreateView(LayoutInflater, ViewGroup, Bundle)*/
		
// Specific Code from new Map Classes:
	/** Child of layout which controls the size of the map exterior. */
	public FrameLayout mapFrame;
	/** Child of mapFrame which holds the map. */
	public ImageView mapImage;
	/** Marker showing the user's position, created on the first fix. */
	public FloatingActionButton trackingButton = null;
	public FrameLayout.LayoutParams trackingParams = null;
	/** Width of the map image in pixels. */
	public int mapWidth = 0;
	/** Height of the map image in pixels. */
	public int mapHeight = 0;
    /** Width of the position marker in pixels. */
    public int overlayWidth;
    /** Height of the position marker in pixels. */
	public int overlayHeight;
	public View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            		                      int oldTop, int oldRight, int oldBottom) {
        	// Sometimes I get called before the image itself
        	// recalculate the size of the uncovered part of the image
        	mapWidth = mapImage.getWidth();
        	mapHeight = mapImage.getHeight();
        	// Scale is computed only with a measured map and a fix; before that,
        	// onLocationBroadcast returns early because mapWidth is 0.
        	if ((mapWidth > 0) && (mapHeight > 0) && (campusZone != null)) {
        		if ((mapWidth <= 0) || (mapHeight <= 0)) {
        			// The positioning algorithm currently assume a valid map
        			throw new IllegalArgumentException("Map dimensions are invalid!");
        		}/*if ((mapWidth <= 0) || (mapHeight <= 0))*/

        		// Calculate the correct scaling values
        		if (campusZone.eastBound > campusZone.westBound) {
        			// The map crosses the 180 degree line.
        			campusZone.pixelsPerDegree = mapWidth / (campusZone.westBound + 180.0 + (180.0 - campusZone.eastBound));
        		} else {
        			// Doubles: equal bounds give infinity rather than throwing.
        			campusZone.pixelsPerDegree = mapWidth / (campusZone.westBound - campusZone.eastBound);
        		}/*if (campusZone.eastBound > campusZone.westBound)*/

        		// Offset is measured from the top.
        		campusZone.latitudePixelsPerDegree = ((double)mapHeight) / (campusZone.northBound - campusZone.southBound);
        	}/*if ((mapWidth > 0) && (mapHeight > 0) && (campusZone != null))*/
        }/*onLayoutChange(...)*/
   };/*OnLayoutChangeListener layoutListener*/

	@Override
	public void onPause() {
		stopListening();
    	super.onPause();
  }/*onPause()*/

	/*virtual*/
	@Override
	public void onResume() {
    	super.onResume();
    	
		viewReady = true;
    	updateTrackingUi();
    }/*onResume()*/

	@Override
	/*virtual*/
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  // Always call the superclass so it can save the view hierarchy state
	  super.onSaveInstanceState(savedInstanceState);
	}/*onSaveInstanceState(Bundle savedInstanceState)*/
	
	@Override
	/*virtual*/
	public void onTrackingDisabled() {
        // Hide the user marker
        if (trackingButton != null) {
            trackingButton.hide();
        }/*if (trackingButton != null)*/
	}
	
	@Override
	/*virtual*/
	public void onLocationBroadcast(String[] zones) {
		Log.i("MapF", "update position A");
		// Without a measured map the broadcast is dropped and the status text keeps its old value.
		if ((mapWidth <= 0) || (mapHeight <= 0)) return;
		
		TextView statusLabel;
		int statusId;
		// Null or empty zones hide the marker and set track_off_campus.
		if ((zones == null) || (zones.length == 0)) {
			// No zone (or invalid ones).
			Log.i("MapF", "update position B");
			if (trackingButton != null) {
				trackingButton.hide();
			}/* if (trackingButton != null) */
			statusLabel = statusText;
			statusId = R.string.track_off_campus;
		} else {
			// Position user marker
			Log.i("MapF", "update position C");
            Location location = AppModel.instance.locationHelper.getLastLocation();
            if (location == null || campusZone == null) {
            	// No location yet, or no zone to place it on: returns before the status text is
            	// changed.
            	return;
            }/* if (location == null) */
            
            double lat = location.getLatitude(), lon = location.getLongitude();
			Log.i("MapF", "update position D");

			if (trackingButton == null) {
		        //Create user marker
				int intX = campusZone.toPixel(lon), intY = (int)(((double)campusZone.northBound - (double)lat) * campusZone.latitudePixelsPerDegree + 0.5);
				Log.i("MapF", "XPos: "+intX+", YPos: "+intY);
				if ((intX >= 0) && (intY >= 0)) {
			        // Center the marker on the position
			        intX = (int)(intX - overlayWidth / 2.0f + 0.5f);
			        intY = (int)(intY - overlayHeight / 2.0f + 0.5f);
			        // Set constraints such that x-offset is from left of map and y-offset is from top of map
			    	trackingParams = new FrameLayout.LayoutParams(overlayWidth, overlayHeight);
			    	trackingParams.gravity = Gravity.NO_GRAVITY;
			    	trackingParams.setMargins(intX, intY, 0, 0);			
			        trackingButton = new FloatingActionButton(screen);
			    	trackingButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
			    	trackingButton.setAlpha(0.7f);
			    	trackingButton.setLayoutParams(trackingParams);
					TooltipCompat.setTooltipText(trackingButton, getResources().getString(R.string.track_you_here));
					mapFrame.addView(trackingButton);
				} else {
					// Only the first placement checks for negative coordinates.
					throw new IllegalArgumentException("Overlay position cannot be negative!");
				}/* if ((intX >= 0) && (intY >= 0)) */
			} else {
		        // Move the existing user marker
				int intX = campusZone.toPixel(lon), intY = (int)(((double)campusZone.northBound - (double)lat) * campusZone.latitudePixelsPerDegree + 0.5);
		        intX = (int)(intX - overlayWidth / 2.0f + 0.5f);
		        intY = (int)(intY - overlayHeight / 2.0f + 0.5f);
		        trackingParams.leftMargin = intX;
		        trackingParams.topMargin = intY;
		        // Assigning the margin fields alone does not request a layout; setting the params
		        // again makes the move show.
		        trackingButton.setLayoutParams(trackingParams);
		        // Shows the marker again after hiding for empty zones or disabled tracking.
		        trackingButton.show();
			}/* if (trackingButton == null) */
        	statusLabel = statusText;
			statusId = R.string.track_on_campus;
		}/*if ((zones == null) || (zones.length == 0))*/
		statusLabel.setText(statusId);
	}/*onLocationBroadcast(String[] zones)*/
	
}/*class MapFragment3*/
