/*
 * The test walks NotificationScreen's navigation. Each home button and each visible drawer row
 * must open a panel, back must return home, and both routes must reach the same set of panels.
 * Next, every panel type except NONE and HOME is opened in turn. Back must then unwind them in
 * reverse order to home, and one more back finishes the activity.
 */
package ca.alrono.alrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.AppTests;
import app.alerts.ui.HomeFragment;
import app.alerts.ui.ScreenFragment;
import app.alerts.ui2.AspectButton;
import app.alerts.ui2.PanelButtonData;
import app.alerts.ui2.PanelType;
import ca.mattawa.info.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void buttonsAndDrawerOpenPanelsAndBackReturns() {
        NotificationScreen screen = AppTests.start();
        HomeFragment home = (HomeFragment) screen.currentFragment;
        Set<PanelType> fromButtons = new HashSet<>();
        // The panel each button should open is read from its PanelButtonData.
        for (AspectButton button : home.buttons) {
            button.labelView.performClick();
            idle();
            assertShown(screen, ((PanelButtonData) button.buttonData).panel);
            fromButtons.add(screen.currentPanel);
            screen.onBackPressed();
            idle();
            assertShown(screen, PanelType.HOME);
        }

        Menu menu = screen.navView.getMenu();
        List<MenuItem> items = new ArrayList<>();
        // Only visible items have drawer rows to click, and the item for the current panel is
        // hidden.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) items.add(menu.getItem(i));
        }
        Set<PanelType> fromDrawer = new HashSet<>();
        for (MenuItem item : items) {
            screen.drawerLayout.openDrawer(Gravity.START);
            idle();
            row(screen, item.getTitle()).performClick();
            idle();
            assertFalse(screen.drawerLayout.isDrawerOpen(Gravity.START));
            // The target panel is not known ahead, so it is checked as shown and then tied back to
            // the clicked item through findMenuItem.
            assertShown(screen, screen.currentPanel);
            assertEquals(item, screen.findMenuItem(screen.currentPanel));
            fromDrawer.add(screen.currentPanel);
            screen.onBackPressed();
            idle();
            assertShown(screen, PanelType.HOME);
        }

        // Each button leads to a different panel, and the drawer reaches exactly the same panels.
        assertEquals(home.buttons.length, fromButtons.size());
        assertEquals(fromButtons, fromDrawer);

        List<PanelType> opened = new ArrayList<>();
        for (PanelType type : PanelType.values()) {
            if (type == PanelType.NONE || type == PanelType.HOME) continue;
            assertTrue(screen.showPanel(type));
            idle();
            assertShown(screen, type);
            // Inserting at index 0 keeps the list newest first. opened.get(0) is the panel now
            // shown, and opened.get(i) is where the i-th back should land.
            opened.add(0, type);
        }
        for (int i = 1; i < opened.size(); i++) {
            screen.onBackPressed();
            idle();
            assertShown(screen, opened.get(i));
        }
        // After the loop the first opened panel is shown, and one more back returns home without
        // finishing.
        screen.onBackPressed();
        idle();
        assertShown(screen, PanelType.HOME);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static void idle() {
        // This runs main-looper work due within the next 150 ms, so posted and briefly delayed
        // work has run before the next check.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
    }

    /**
     * Beyond currentPanel and the fragment in MAIN_FPanel, the drawer item of each panel must be
     * visible exactly when that panel is not the one shown. Panels without an item are skipped,
     * NONE is never looked up, and the panel name is the failure message.
     */
    private static void assertShown(NotificationScreen screen, PanelType type) {
        assertEquals(type, screen.currentPanel);
        assertEquals(type, ((ScreenFragment) screen.getSupportFragmentManager().findFragmentById(R.id.MAIN_FPanel)).getScreenType());
        for (PanelType other : PanelType.values()) {
            MenuItem item = other == PanelType.NONE ? null : screen.findMenuItem(other);
            if (item != null) assertEquals(other.name(), other != type, item.isVisible());
        }
    }

    /**
     * Drawer rows are the navView's children, each a TextView, matched by exact title text. An
     * AssertionError names the title when no row has it.
     */
    private static TextView row(NotificationScreen screen, CharSequence title) {
        for (int i = 0; i < screen.navView.getChildCount(); i++) {
            TextView row = (TextView) screen.navView.getChildAt(i);
            if (row.getText().toString().equals(title.toString())) return row;
        }
        throw new AssertionError("no drawer row " + title);
    }
}
