/*
 * Turns nanosecond timestamps into a count of 25 ms ticks to run per call, carrying leftover time
 * between calls.
 */
package valvonix;

/**
 * Fixed-step clock: 40 ticks per second.
 * Elapsed time is accumulated and capped per frame.
 */
public final class GameTickClock {
    public static final long TICK_NANOS = 1_000_000_000L / 40L;
    private static final long MAX_FRAME_NANOS = 200_000_000L;

    private long previous;
    private long remainder;
    private boolean started;

    public int advance(long nanos) {
        if (!started) {
            started = true;
            previous = nanos;
            // The first call only records the timestamp and runs one tick.
            return 1;
        }
        // Timestamps that go backwards count as zero elapsed time.
        long delta = Math.max(0L, nanos - previous);
        previous = nanos;
        remainder += Math.min(delta, MAX_FRAME_NANOS);
        // E.g. 60 ms elapsed gives 2 steps and carries 10 ms; a 1 s stall counts as 200 ms, which
        // is 8 steps.
        int steps = (int) (remainder / TICK_NANOS);
        remainder %= TICK_NANOS;
        return steps;
    }

    public void reset() {
        // The next advance then acts as a first call again.
        started = false;
        remainder = 0L;
    }
}
