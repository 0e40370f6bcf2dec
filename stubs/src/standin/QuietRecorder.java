package standin;

import com.badlogic.gdx.audio.AudioRecorder;

/**
 * A stand-in microphone for machines without one: it hands the voice recorder a quiet tone, sample by sample at
 * the rate it was asked for, so reading a chunk takes as long as recording it would.
 */
public final class QuietRecorder implements AudioRecorder {
	private final int rate;
	private long played;

	public QuietRecorder(int rate) {
		this.rate = rate;
	}

	@Override
	public void read(short[] samples, int offset, int numSamples) {
		try {
			Thread.sleep(numSamples * 1000L / rate);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (int i = 0; i < numSamples; i++, played++) {
			samples[offset + i] = (short) (played % 100);
		}
	}

	/**
	 * Empty here; libGDX's recorder releases its audio device.
	 */
	@Override
	public void dispose() {
	}
}
