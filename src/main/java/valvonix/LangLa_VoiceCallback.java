/*
 * Receives recorded samples and uploads each non-null batch on a new thread, off the calling
 * thread.
 */
package valvonix;

import com.listener.VoiceRecordCallback;

class LangLa_VoiceCallback implements VoiceRecordCallback {
	
	LangLa_VoiceChat owner;
	
	LangLa_VoiceCallback(LangLa_VoiceChat app) {
		this.owner = app;
	}
	
	@Override
	public void onRecorded(short[] samples) {
		if (samples != null) {
			(new Thread(new LangLa_VoiceUploadTask(this, samples))).start();
		}

	}
	
}
