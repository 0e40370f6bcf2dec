package com.listener;

/** Receives a finished voice recording. */
public interface VoiceRecordCallback {
	/**
	 * Called with the samples of the recording once it has finished.
	 */
	void onRecorded(short[] samples);
}
