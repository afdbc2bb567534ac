package com.sytevio.wq.modules.assist.talk;

import android.view.KeyEvent;

/**
 * What the chat input bar asks of its screen.
 */
public interface TalkBarInterface {

	/** A recorded voice of second seconds at path is to be sent. */
	void sendVoice(String path, int second);

	void sendText(String text);

	/** The list should show its newest message. */
	void scrollToSend();

	/** "@" was typed: pick the people to mention. */
	void artPeople();

	/** A delete key in the input (to remove a whole mention). */
	void delChar(KeyEvent keyevent);

	/** Recording starts: voice playing stops. */
	void onSendVoice();
}
