package valvonix;

/** A voice message for a chat channel: its recording starts at once and goes up to the server's voice address when it ends. */
public class LangLa_VoiceChat {
	final int channel;
	final LangLa_VoiceRecorder recorder;

	LangLa_VoiceChat(int channel) {
		this.channel = channel;
		// Named "name-time" under the voice path; the target is static, so a newer VoiceChat
		// replaces it.
		LangLa_VoiceRecorder.uploadTarget = DataCenter.gI().baseUrl + "voice/" + Char.gI().name + "-" + Utlis.time();
		recorder = new LangLa_VoiceRecorder(new LangLa_VoiceCallback(this));
	}
}
