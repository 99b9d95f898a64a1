/*
 * These tests check that InsetsApplier, set on a ViewPager, passes the incoming window insets to
 * each child and merges the children's answers side by side. They also check that nothing reaches
 * a child when the pager fits system windows itself.
 */
package app.insets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsetsApplierTest {

    private static WindowInsets insets(int left, int top, int right, int bottom) {
        return new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(left, top, right, bottom)).build();
    }

    /**
     * This adds a child whose insets listener ignores its input, records in called[0] that it ran
     * and returns answer. The one-element array lets the lambda change a flag that a captured
     * local alone could not.
     */
    private static View child(ViewPager pager, WindowInsets answer, boolean[] called) {
        View child = new View(pager.getContext());
        child.setOnApplyWindowInsetsListener((v, in) -> {
            called[0] = true;
            return answer;
        });
        pager.addView(child);
        return child;
    }

    @Test
    public void dispatchesToEachChildAndKeepsSmallestPerSide() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        boolean[] first = {false};
        boolean[] second = {false};
        child(pager, insets(5, 20, 30, 50), first);
        child(pager, insets(10, 3, 31, 40), second);

        WindowInsets result = new InsetsApplier(pager).onApplyWindowInsets(pager,
                WindowInsetsCompat.toWindowInsetsCompat(insets(10, 20, 30, 40))).toWindowInsets();
        assertTrue(first[0] && second[0]);
        // The smaller value wins on each side: left min(5,10)=5, top min(20,3)=3, right
        // min(30,31)=30, bottom min(50,40)=40.
        assertEquals(Insets.of(5, 3, 30, 40), result.getSystemWindowInsets());

        // Insets the pager itself consumes reach no child.
        first[0] = false;
        // fitsSystemWindows is what makes the pager consume the insets here, so the result must be
        // consumed.
        pager.setFitsSystemWindows(true);
        assertTrue(new InsetsApplier(pager).onApplyWindowInsets(pager,
                WindowInsetsCompat.toWindowInsetsCompat(insets(10, 20, 30, 40))).isConsumed());
        assertFalse(first[0]);
    }
}
