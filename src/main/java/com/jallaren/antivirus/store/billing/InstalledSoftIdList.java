/*
 * Persists a set of installed app IDs in the private preference file
 * installed_softid_list_preference, with each ID as both key and value. The preferences handle and
 * the lock are static and shared by all instances, opened on first use with the caller's context.
 */
package com.jallaren.antivirus.store.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class InstalledSoftIdList {

	private static SharedPreferences installedPrefs = null;
	private static Object lock = new Object();

	public void clear(Context ctx) {
		synchronized (lock) {
			if (installedPrefs == null) {
				installedPrefs = ctx.getSharedPreferences(
						"installed_softid_list_preference", Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = installedPrefs.edit();
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * Re-adding an ID overwrites its own entry, so each ID appears once; commit writes before
	 * returning.
	 */
	public void addSoftId(Context ctx, String softid) {
		synchronized (lock) {
			if (installedPrefs == null) {
				installedPrefs = ctx.getSharedPreferences(
						"installed_softid_list_preference", Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = installedPrefs.edit();
			editor.putString(softid, softid);
			editor.commit();
		}
	}

	@SuppressWarnings("unchecked")
	public void loadSoftIds(Context ctx, ArrayList list) {
		if (installedPrefs == null) {
			installedPrefs = ctx.getSharedPreferences(
					"installed_softid_list_preference", Context.MODE_PRIVATE);
		}

		if (list != null) {
			for (Object entry : installedPrefs.getAll().values()) {
				String softid = (String) entry;
				list.add(softid);
			}
		}
	}

	public boolean isEmpty3(Context ctx) {
		synchronized (lock) {
			if (installedPrefs == null) {
				installedPrefs = ctx.getSharedPreferences(
						"installed_softid_list_preference", Context.MODE_PRIVATE);
			}

			return installedPrefs.getAll().isEmpty();
		}
	}

	/**
	 * Checks whether the given string exists as a key exactly as passed.
	 */
	public boolean containsSoftId(Context ctx, String combinedKey) {
		synchronized (lock) {
			if (installedPrefs == null) {
				installedPrefs = ctx.getSharedPreferences(
						"installed_softid_list_preference", Context.MODE_PRIVATE);
			}

			return installedPrefs.contains(combinedKey);
		}
	}

}
