/*
 * Uploads one recording as 16-bit little-endian bytes to the recorder's upload target, retrying
 * once after a second. It then clears the target.
 */
package valvonix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class LangLa_VoiceUploadTask implements Runnable {
	short[] samples;
	LangLa_VoiceCallback callback;
	
	LangLa_VoiceUploadTask(LangLa_VoiceCallback callback, short[] samples) {
		this.callback = callback;
		this.samples = samples;
	}
	
	@Override
	public void run() {
		try {
			if (LangLa_VoiceRecorder.uploadTarget.length() != 0
					&& LangLa_VoiceRecorder.getRecordedLength(this.callback.owner.recorder) != 0) {
				// Two bytes per sample, so 4000 samples become 8000 bytes.
				byte[] data = new byte[samples.length * 2];
				ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(this.samples);
				if (Utlis.uploadVoice(data, LangLa_VoiceRecorder.uploadTarget)) {
					LangLa_VoiceRecorder.onVoiceSent(this.callback.owner.channel);
				} else {
					Utlis.sleep(1000L);
					if (Utlis.uploadVoice(data, LangLa_VoiceRecorder.uploadTarget)) {
						LangLa_VoiceRecorder.onVoiceSent(this.callback.owner.channel);
					}
				}

				LangLa_VoiceRecorder.uploadTarget = "";
			}
		} catch (Exception e) {
			;
		} finally {
			// The recorder is disposed whether the upload was skipped, succeeded or threw.
			this.callback.owner.recorder.dispose();
		}

	}
	
}
