/*
 * Shows the first calendar entry of the shared web-view data, using the base fragment's web view
 * or PDF pager. onCreateView builds the views. onResume loads the entry and starts listening for
 * "LinksUpdated" until onPause stops listening. Each broadcast in between wipes the view and loads
 * the entry again.
 */
package app.webnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.core.MainApplication;
import app.info.LocalizedText;
import app.info.WebViewData;
import ca.mattawa.info.R;

/**
 * Panel that shows only the first calendar entry. It re-shows that entry on each onResume and on
 * every "LinksUpdated" broadcast.
 */
public class CalendarFragment extends WebBaseFragment {
    /**
     * Clearing first sets currentUrl to null in the base class, so a PDF entry is downloaded again
     * even when its address has not changed.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearWebView();
            loadFeed();
        }
    };

    public CalendarFragment() {
        super();
    }

    // **************************************************************************************
    // *****                Fragment State Management
    // **************************************************************************************
    @Override
    public void onPause() {
        // The receiver is listened to only between onResume and onPause.
        MainApplication.unregisterLocalReceiver(updateReceiver);
        mCalled = true;
    }

    @Override
    public void onResume() {
        mCalled = true;

        // update whatever has changed
        final IntentFilter filter = new IntentFilter("LinksUpdated");
        // Loading here picks up any change made while the receiver was unregistered during the
        // pause.
        loadFeed();

        MainApplication.registerLocalReceiver(updateReceiver, filter);
    }

    // **************************************************************************************
    // *****                Helper Methods
    // **************************************************************************************
    public final boolean loadFeed() {
        // Availability and the entry are read in two separate sections under the data's lock. The
        // second read checks for null again because the array can be replaced between the two
        // sections.
        final WebViewData pipeline = AppModel.instance.webViewData;
        boolean available = false;

        synchronized (pipeline.lock) {
            available = (pipeline.calendar != null) && (pipeline.calendar.length > 0);
        }

        if (available) {
            final WebViewData current = AppModel.instance.webViewData;
            LocalizedText item;
            synchronized (current.lock) {
                item = (current.calendar == null) ? null : current.calendar[0];
            }
            showItem(item);
            // Only the first entry is ever shown, so after a shown entry the index saved by
            // onSaveInstanceState is 0 for this panel.
            viewedIndex = 0;
        }

        // The result is true whether or not an entry was shown, so it cannot tell a caller that
        // data was missing.
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root;

        root = inflater.inflate(R.layout.fragment_webpdf_one, container, false);
        // bindViews must run before setupWebView and resetState, which add children to the flipper
        // and reset the overlay views it finds.
        bindViews(root);

        viewFlipper = root.findViewById(R.id.WEBNEWS_FLIPPER);

        // add a web-view to start-off with
        setupWebView();
        resetState();

        return root;
    }

    @Override
    public PanelType getScreenType() {
        return PanelType.CALENDAR;
    }
}
