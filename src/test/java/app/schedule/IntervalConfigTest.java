/*
 * Checks that IntervalConfig accepts intervals from 1 day up to but not including 28 days and
 * throws IllegalArgumentException outside that range.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IntervalConfigTest {

    @Test
    public void acceptsOneUpToButNotTwentyEightDays() {
        assertEquals(1f, new IntervalConfig(1f, false).intervalDays, 0f);
        assertEquals(27.5f, new IntervalConfig(27.5f, true).intervalDays, 0f);
        // 0.99 falls just under the lower bound, 28 is the excluded upper bound and -1 is
        // negative.
        for (float days : new float[]{0.99f, 28f, -1f}) {
            try {
                new IntervalConfig(days, false);
                fail("accepted " + days);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
