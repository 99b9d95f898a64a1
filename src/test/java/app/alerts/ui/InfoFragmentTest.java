/*
 * Opens the Info panel twice. The first time it shows the bundled HTML as text. With usesWebInfo
 * set, the panel is a WebInfoFragment that loads the info link in a WebView and hides its tab bar.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppTests;
import app.alerts.ui2.PanelType;
import app.core.AppModel;
import app.webnews.WebInfoFragment;
import ca.alrono.alrono.NotificationScreen;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    /**
     * Starts a screen and opens INFO; the flag set between the two calls decides which fragment
     * the second one gets.
     */
    private static NotificationScreen openInfo() {
        NotificationScreen screen = AppTests.start();
        screen.showPanel(PanelType.INFO);
        AppTests.settle();
        return screen;
    }

    @Test
    public void infoShowsTheBundledHtmlOrWithWebInfoTheInfoLink() {
        String shown = AppTests.texts(((InfoFragment) openInfo().currentFragment).mView);
        assertTrue(shown, shown.startsWith("Mattawa Info\n\nAlerts and services of the Town of Mattawa."));

        AppModel.instance.usesWebInfo = true;
        WebInfoFragment info = (WebInfoFragment) openInfo().currentFragment;
        // The shadow WebView records the last URL loaded.
        assertEquals("https://example.org/services", shadowOf(info.webView).getLastLoadedUrl());
        assertEquals(View.GONE, info.tabLayout.getVisibility());
    }
}
