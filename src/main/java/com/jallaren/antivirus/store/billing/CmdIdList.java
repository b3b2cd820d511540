/*
 * Keeps a persistent set of command IDs in the private preference file cmd_id_list_preference,
 * each stored as a key whose value is the same ID. The preferences handle and the lock are static,
 * so all instances share one file, opened lazily with the context of the first call.
 */
package com.jallaren.antivirus.store.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class CmdIdList {

	private static SharedPreferences cmdIdPrefs = null;
	private static Object lock = new Object();

	/**
	 * Adding an existing ID rewrites the same entry, so duplicates never appear; commit writes
	 * before returning.
	 */
	public void putCmdId(Context ctx, String cmdId) {
		synchronized (lock) {
			if (cmdIdPrefs == null) {
				cmdIdPrefs = ctx.getSharedPreferences("cmd_id_list_preference",
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = cmdIdPrefs.edit();
			editor.putString(cmdId, cmdId);
			editor.commit();
		}
	}

	public boolean isEmpty2(Context ctx) {
		synchronized (lock) {
			if (cmdIdPrefs == null) {
				cmdIdPrefs = ctx.getSharedPreferences("cmd_id_list_preference",
						Context.MODE_PRIVATE);
			}

			return cmdIdPrefs.getAll().isEmpty();
		}
	}

	/**
	 * Returns whichever value the preference map yields first, not tied to insertion order, or
	 * null when the set is empty.
	 */
	public String getFirstCmdId(Context ctx) {
		if (cmdIdPrefs == null) {
			cmdIdPrefs = ctx.getSharedPreferences("cmd_id_list_preference",
					Context.MODE_PRIVATE);
		}

		String cmdId = null;
		for (Object value : cmdIdPrefs.getAll().values()) {
			cmdId = (String) value;
			break;
		}

		return cmdId;
	}

	public boolean containsCmdId(Context ctx, String cmdId) {
		synchronized (lock) {
			if (cmdIdPrefs == null) {
				cmdIdPrefs = ctx.getSharedPreferences("cmd_id_list_preference",
						Context.MODE_PRIVATE);
			}

			return cmdIdPrefs.contains(cmdId);
		}
	}

	public void removeCmdId(Context ctx, String cmdId) {
		synchronized (lock) {
			if (cmdIdPrefs == null) {
				cmdIdPrefs = ctx.getSharedPreferences("cmd_id_list_preference",
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = cmdIdPrefs.edit();
			editor.remove(cmdId);
			editor.commit();
		}
	}
}
