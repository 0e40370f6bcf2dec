/*
 * A status effect that records its template id, a parameter, its start time and length, and
 * computes elapsed and remaining time from the shared clock.
 */
package valvonix;

/** A timed status effect on a character or mob. */
public class Effect {
	public short id;
	public int param;
	public long start;
	public int duration;
	public Char owner;

	public Effect(int templateId, int param, long startMillis, int durationMillis, Char owner) {
		this.id = (short) templateId;
		this.param = param;
		this.start = startMillis;
		this.duration = durationMillis;
		this.owner = owner;
	}

	public long elapsedMillis() {
		return Utlis.time() - start;
	}

	public long remainingMillis() {
		// Clamped at zero: with duration 3000 and 5000 ms elapsed, the result is 0, not -2000.
		return Math.max(0, duration - elapsedMillis());
	}

	public EffectTemplate getEffectTemplate() {
		// The id indexes the global table, whose absent slots are null, so this can return null.
		return DataCenter.gI().EffectTemplate[id];
	}
}
