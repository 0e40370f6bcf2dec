package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioRecorder;
import com.listener.VoiceRecordCallback;

/**
 * Records the microphone (8 kHz mono) on its own thread (LangLa_RecordTask) while GameSrc.recordStartTime is set,
 * then hands the samples to its callback; without a microphone, the stand-in recorder of stubs/ plays the part.
 */
public class LangLa_VoiceRecorder {
	static final int RATE = 8000;
	/** Where the recording is uploaded; empty for nowhere. */
	static String uploadTarget = "";
	private final AudioRecorder audio;
	private final VoiceRecordCallback callback;
	private boolean recording;
	private int length;

	LangLa_VoiceRecorder(VoiceRecordCallback callback) {
		this.callback = callback;
		AudioRecorder a;
		try {
			// a machine without a microphone (or with the backend's mock audio) records nothing
			boolean mic = javax.sound.sampled.AudioSystem.isLineSupported(new javax.sound.sampled.Line.Info(javax.sound.sampled.TargetDataLine.class));
			a = !mic || Gdx.audio == null || Gdx.audio.getClass().getSimpleName().startsWith("Mock") ? null : Gdx.audio.newAudioRecorder(RATE, true);
		} catch (RuntimeException e) {
			a = null;
		}
		// audio is never null after this line, so dispose and the record task need no check.
		audio = a != null ? a : new standin.QuietRecorder(RATE);
		// Set before the thread starts, so the task begins in the recording state.
		recording = true;
		new Thread(new LangLa_RecordTask(this)).start();
	}

	static boolean isRecording(LangLa_VoiceRecorder r) {
		return r.recording;
	}

	static void setRecording(LangLa_VoiceRecorder r, boolean on) {
		r.recording = on;
	}

	static AudioRecorder getAudioRecorder(LangLa_VoiceRecorder r) {
		return r.audio;
	}

	static void finishRecording(LangLa_VoiceRecorder r, short[] samples, boolean ok) {
		// length is kept either way; the callback gets the samples only when ok.
		r.recording = false;
		r.length = samples.length;
		if (ok) {
			r.callback.onRecorded(samples);
		}
	}

	static int getRecordedLength(LangLa_VoiceRecorder r) {
		return r.length;
	}

	/** The clip is up: the game server announces it on the channel (VOICE with the clip's name, the target's last part). */
	static void onVoiceSent(int channel) {
		try {
			Message m = new Message(Cmd.VOICE);
			m.writeByte(channel);
			// Sends the part after the last '/': ".../voice/name-123" gives "name-123"; with no
			// '/' the whole string.
			m.writeUTF(uploadTarget.substring(uploadTarget.lastIndexOf('/') + 1));
			m.send();
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	public void dispose() {
		audio.dispose();
	}
}
