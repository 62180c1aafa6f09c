/*
 * Stores one read flag per message in a private SharedPreferences file, keyed by consecutive
 * indexes "0", "1", … in the order the flags were saved.
 */
package com.zalrorix.rdbase.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

// 消息是否已读的记录: 每条消息一项, 值 "0" 未读, "1" 已读
public class MsgIsReadManager {

	private static final String PREFS = "msg_is_read";

	private SharedPreferences mPrefs;

	public MsgIsReadManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// 记下一条消息的状态, 键为已有的项数
	public void saveMsgIsRead(String isRead) {
		// The key is the current entry count, so with three entries stored the next one goes under
		// "3". commit writes synchronously.
		mPrefs.edit().putString(String.valueOf(mPrefs.getAll().size()), isRead)
				.commit();
	}

	// 全部记录, 键为序号, 值为 "0" 或 "1"
	public Map<String, ?> getMsg() {
		return mPrefs.getAll();
	}

	public void clearMsgIsRead() {
		mPrefs.edit().clear().commit();
	}
}
