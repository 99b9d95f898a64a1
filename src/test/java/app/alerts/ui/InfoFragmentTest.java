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

    @Test
    public void infoShowsTheBundledHtmlText() {
        NotificationScreen screen = AppTests.start();
        AppModel.instance.needsRefresh = false;
        screen.showPanel(PanelType.INFO);
        AppTests.settle();
        String shown = AppTests.texts(((InfoFragment) screen.currentFragment).mView);
        assertTrue(shown, shown.startsWith("Mattawa Info\n\nAlerts and services of the Town of Mattawa."));
    }

    @Test
    public void webInfoShowsTheInfoLink() {
        NotificationScreen screen = AppTests.start();
        AppModel.instance.needsRefresh = true;
        screen.showPanel(PanelType.INFO);
        AppTests.settle();
        WebInfoFragment info = (WebInfoFragment) screen.currentFragment;
        assertEquals("https://example.org/services", shadowOf(info.webView).getLastLoadedUrl());
        assertEquals(View.GONE, info.tabLayout.getVisibility());
    }
}
