/*
 * Tabbed panel over the news entries of the shared web-view data. Creating the view builds one tab
 * per entry through updateTabs and shows entry 0 with selectTab. Tapping a tab routes its position
 * through tabListener to selectTab, which passes the entry to showItem and stores viewedIndex.
 * Between onResume and onPause, a "LinksUpdated" broadcast clears the view, rebuilds the tabs and
 * shows the first entry again.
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

import com.google.android.material.tabs.TabLayout;

public class WebNewsFragment extends WebBaseFragment {

    public TabLayout tabLayout;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because the clear resets currentUrl, a PDF first entry is downloaded again on each
            // broadcast.
            clearWebView();
            updateTabs();
            // When the list is empty nothing is selected, and the blank page from the clear
            // remains.
            if (getItemCount() > 0) {
                selectTab(0);
            }
        }
    };

    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Positions line up with entry indexes, since tabs are added in entry order from 0.
            int index = tab.position;
            selectTab(index);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    public WebNewsFragment() {
        super();
    }

    // **************************************************************************************
    // *****                Fragment State Management
    // **************************************************************************************
    @Override
    public void onPause() {
        MainApplication.unregisterLocalReceiver(updateReceiver);
        mCalled = true;
    }

    @Override
    public void onResume() {
        mCalled = true;

        // update whatever has changed
        final IntentFilter filter = new IntentFilter("LinksUpdated");

        // The two differ only after a restore. Example: viewedIndex 1 restored over previous 0
        // shows entry 1, and otherwise the shown content is kept.
        if (viewedIndex != previousIndex) {
            selectTab(viewedIndex);
        }

        MainApplication.registerLocalReceiver(updateReceiver, filter);
    }

    // **************************************************************************************
    // *****                Helper Methods
    // **************************************************************************************
    public final int getItemCount() {
        final WebViewData pipeline = AppModel.instance.webViewData;
        int count = 0;
        synchronized (pipeline.lock) {
            // No array means a count of 0.
            count = (pipeline.news != null) ? pipeline.news.length : 0;
        }

        return count;
    }

    public final void updateTabs() {
        int itemCount = getItemCount();
        int tabCount = tabLayout.getTabCount();

        // disable tab callback
        tabLayout.selectedListeners.remove(tabListener);

        // Removing the listener first keeps removeAllTabs and addTab from triggering selectTab
        // during the rebuild.
        if (tabCount > 0) {
            tabLayout.removeAllTabs();
        }

        // Example: a single entry gets no tab and the bar is hidden, yet the caller still shows it
        // with selectTab(0).
        if (itemCount < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {

            for (int i = 0; i < itemCount; ++i) {
                LocalizedText news = AppModel.instance.webViewData.getNews(i);

                final TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(news.getTitle());
                // Only the first tab is added selected, and with the listener off nothing is
                // loaded by it; callers then call selectTab(0).
                tabLayout.addTab(tab, (i == 0));
            }
            tabLayout.setVisibility(View.VISIBLE);
        }

        // re-enable tab callback
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root;

        root = inflater.inflate(R.layout.fragment_web_news, container, false);
        bindViews(root);

        // this is needed
        tabLayout = root.findViewById(R.id.WEBNEWS_TABBAR);

        // add a web-view to start-off with
        setupWebView();
        resetState();

        // trigger an artificial refresh
        updateTabs();
        if (getItemCount() > 0) {
            selectTab(0);
        }

        return root;
    }

    @Override
    public PanelType getScreenType() {
        return PanelType.WEBNEWS;
    }

    // **************************************************************************************
    // *****                Helper Functions
    // **************************************************************************************
    public final boolean selectTab(int index) {
        // Example: with 2 entries, index 2 returns false and changes neither the shown entry nor
        // viewedIndex.
        if ((index >= 0) && (index < getItemCount())) {
            LocalizedText news = AppModel.instance.webViewData.getNews(index);
            showItem(news);
            viewedIndex = index;

            return true;
        }

        return false;
    }
}
