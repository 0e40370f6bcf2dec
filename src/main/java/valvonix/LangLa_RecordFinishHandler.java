/*
 * Forwards a finished recording's samples and success flag to the recorder of the task it was
 * built with.
 */
package valvonix;

class LangLa_RecordFinishHandler {
	LangLa_RecordTask task;
	
	LangLa_RecordFinishHandler(LangLa_RecordTask task) {
		this.task = task;
	}
	
	public void didFinishRecording(short[] samples, boolean success) {
		LangLa_VoiceRecorder.finishRecording(this.task.recorder, samples, success);
	}
	
}
