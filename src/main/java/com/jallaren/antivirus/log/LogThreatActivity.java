package com.jallaren.antivirus.log;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

/**
 * The threat tab of the log manager: lists the threat records (viruses found and deleted, blocked web pages) that
 * LogWriter kept, newest first; the menu button deletes them all after a confirmation.
 */
public class LogThreatActivity extends LogListActivity {
	/** Hears the menu rows; PopupHelper takes it with the items. */
	AdapterView.OnItemClickListener menuItemIcons = new LogThreatItemClickListener(this);
	Vector threatList;

	public LogThreatActivity() {
		// true selects the threat records. 4 is the row mode handed to LogListAdapter.
		super(true, 4);
	}

	@Override
	View.OnClickListener createMenuListener() {
		return new LogThreatMenuClickListener(this);
	}

	@Override
	DialogInterface.OnClickListener createDeleteListener() {
		return new LogThreatDeleteListener(this);
	}

	@Override
	DialogInterface.OnClickListener createCancelListener() {
		return new LogThreatCancelListener(this);
	}

	@Override
	void onLogsLoaded(Vector logs) {
		// The same Vector the adapter shows. It is replaced on each load and after delete all.
		threatList = logs;
	}
}
