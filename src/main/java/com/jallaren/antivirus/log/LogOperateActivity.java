package com.jallaren.antivirus.log;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * The operate tab of the log manager: lists the operation records (scans, database updates, anti-lost, security reports) that
 * LogWriter kept, newest first; the menu button deletes them all after a confirmation.
 */
public class LogOperateActivity extends LogListActivity {
	/** Hears the menu rows; PopupHelper takes it with the items. */
	AdapterView.OnItemClickListener menuItemIcons = new LogOperateItemClickListener(this);

	public LogOperateActivity() {
		// false selects the operation records. 0 is the row mode handed to LogListAdapter.
		super(false, 0);
	}

	@Override
	View.OnClickListener createMenuListener() {
		return new LogOperateMenuClickListener(this);
	}

	@Override
	DialogInterface.OnClickListener createDeleteListener() {
		return new LogOperateDeleteListener(this);
	}

	@Override
	DialogInterface.OnClickListener createCancelListener() {
		return new LogOperateCancelListener(this);
	}
}
