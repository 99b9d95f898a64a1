/*
 * Checks that the alarm panel's start and end buttons play and stop a looping sound. It uses a
 * SoundPool shadow that tracks which stream ids are still playing. The test opens the ALARM panel
 * and clicks start then end twice. After each click it compares the playing list and whether the
 * start button is enabled.
 */
package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import app.AppTests;
import app.alerts.ui2.PanelType;
import ca.alrono.alrono.NotificationScreen;
import ca.mattawa.info.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmFragmentTest.Streams.class)
public class AlarmFragmentTest {

    /** Like the platform, play() hands out stream ids of their own, and stop() takes one of them. */
    @Implements(SoundPool.class)
    public static class Streams extends ShadowSoundPool {
        /**
         * Static, so it is shared by every SoundPool in the test run; it holds ids returned by
         * play() and not yet passed to stop().
         */
        static final List<Integer> playing = new ArrayList<>();
        /**
         * Pre-incremented in _play, so the first stream gets 101.
         */
        static int next = 100;

        @Implementation
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
            // Calling the parent keeps ShadowSoundPool's playback record, which the test reads at
            // the end for the loop value.
            super._play(soundId, left, right, priority, loop, rate);
            playing.add(++next);
            return next;
        }

        @Implementation
        protected void stop(int streamId) {
            // The cast picks List.remove(Object), so the id is removed by value rather than used
            // as an index.
            playing.remove((Integer) streamId);
        }
    }

    @Test
    public void startLoopsTheAlarmAndStopEndsIt() {
        NotificationScreen screen = AppTests.start();
        screen.showPanel(PanelType.ALARM);
        AppTests.settle();
        AlarmFragment f = (AlarmFragment) screen.currentFragment;
        // Two rounds show that end stops the stream id returned by the second start, not just the
        // first.
        for (int round = 0; round < 2; round++) {
            f.startButton.performClick();
            assertEquals(1, Streams.playing.size());
            assertFalse(f.startButton.isEnabled());
            f.endButton.performClick();
            assertEquals(0, Streams.playing.size());
            assertTrue(f.startButton.isEnabled());
        }
        ShadowSoundPool.Playback play = shadowOf(f.soundPool).getResourcePlaybacks(R.raw.fire_alarm).get(0);
        // -1 is SoundPool's value for looping forever.
        assertEquals(-1, play.loop);
    }
}
