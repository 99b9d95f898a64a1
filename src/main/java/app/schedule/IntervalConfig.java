/*
 * Holds an interval in days, accepted from 1 up to but not including 28, and a wake-up flag.
 */
package app.schedule;

public class IntervalConfig {
    public final float intervalDays;
    public final boolean wakeUp;

    public IntervalConfig(float interval, boolean wakeUp) {
        if(interval < 1.f || interval >= 28.0f)
            throw new IllegalArgumentException("interval_in is not in the accepeted 1 to 28 range!");
        this.intervalDays = interval;
        this.wakeUp = wakeUp;
    }
}
