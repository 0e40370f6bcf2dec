/*
 * Collects microphone samples in 4000-sample chunks and hands the joined array to the recorder
 * when recording stops; on iOS it does nothing.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

class LangLa_RecordTask implements Runnable {
	
	LangLa_VoiceRecorder recorder;
	
	LangLa_RecordTask(LangLa_VoiceRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public void run() {
		try {
			if (Gdx.app.getType() != Application.ApplicationType.iOS) {
				Vector chunks = new Vector();
				int totalSamples = 0;

				// Stops when the recorder flag clears or when recordStartTime drops to 0; a failed
				// read is ignored and the loop reads again.
				while (LangLa_VoiceRecorder.isRecording(this.recorder)) {
					try {
						if (GameSrc.gI().recordStartTime != 0L) {
							short[] chunk = new short[4000];
							LangLa_VoiceRecorder.getAudioRecorder(this.recorder).read(chunk, 0, 4000);
							chunks.add(chunk);
							// Adds the full 4000 per chunk whatever read returned, so three chunks
							// give 12000 samples.
							totalSamples += 4000;
						} else {
							LangLa_VoiceRecorder.setRecording(this.recorder, false);
							break;
						}
					} catch (Exception e) {
						;
					}
				}

				short[] samples = new short[totalSamples];
				int n = 0;

				for (int i = 0; i < chunks.size(); ++i) {
					for (int j = 0; j < ((short[]) chunks.get(i)).length; ++j) {
						samples[n] = ((short[]) chunks.get(i))[j];
						++n;
					}
				}

				LangLa_VoiceRecorder.finishRecording(this.recorder, samples, true);
			}
		} catch (Exception e) {
			;
		}

	}
	
}
