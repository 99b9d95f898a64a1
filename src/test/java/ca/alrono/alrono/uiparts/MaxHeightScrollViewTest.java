/*
 * Tests how MaxHeightScrollView caps its measured height. A value set on the shown view also caps
 * views inflated after it. Setting the field to 0 lifts the cap, and with no app-wide value a
 * newly inflated view falls back to 260 dp.
 */
package ca.alrono.alrono.uiparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppTests;
import app.core.AppModel;
import ca.mattawa.info.R;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightScrollViewTest {

    private static MaxHeightScrollView inflate(Activity activity) {
        return activity.getLayoutInflater().inflate(R.layout.fragment_home, null)
                .findViewById(R.id.HOME_ALERT_SCROLL);
    }

    /**
     * Width is fixed at 300 and height is unspecified, so only the cap limits the measured height.
     */
    private static int measure(MaxHeightScrollView view) {
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Test
    public void capsHeightFromXmlOrAppWideValue() {
        Activity screen = AppTests.start();
        MaxHeightScrollView shown = screen.findViewById(R.id.HOME_ALERT_SCROLL);
        assertTrue(shown.maxHeightPx > 0);

        // The view inflated next also measures 100, so this value carries over to views inflated
        // later.
        shown.setMaxHeightPx(100);
        MaxHeightScrollView view = inflate(screen);
        View tall = new View(screen);
        tall.setMinimumHeight(1000);
        view.addView(tall);
        assertEquals(100, measure(view));
        // A cap of 0 means no limit, so the 1000-pixel child sets the height.
        view.maxHeightPx = 0;
        assertEquals(1000, measure(view));

        AppModel.instance.scrollMaxHeightPx = 0;
        float density = screen.getResources().getDisplayMetrics().density;
        // For example, a density of 1.5 gives round(390.0) = 390 px.
        assertEquals(Math.round(260 * density), inflate(screen).maxHeightPx);
    }
}
