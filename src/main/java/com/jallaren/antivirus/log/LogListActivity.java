package com.jallaren.antivirus.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.util.Vector;

/**
 * A tab of the log manager: lists the records of one kind that LogWriter kept, newest first; the
 * menu button deletes them all after a confirmation. The tabs give their own listeners.
 */
public abstract class LogListActivity extends Activity implements PopupWindow.OnDismissListener {
	ImageView menuButton;
	String[] menuItems;
	private final boolean threats;
	private final int rowMode;
	private ListView listView;
	private TextView emptyText;

	/** threats: the threat records rather than the operation records; rowMode: LogListAdapter's. */
	LogListActivity(boolean threats, int rowMode) {
		// The subclasses pass fixed values from their no-argument constructors, which is the form
		// the framework uses to create them.
		this.threats = threats;
		this.rowMode = rowMode;
	}

	abstract View.OnClickListener createMenuListener();

	abstract DialogInterface.OnClickListener createDeleteListener();

	abstract DialogInterface.OnClickListener createCancelListener();

	/** The records just loaded, for a tab whose listeners read them. */
	void onLogsLoaded(Vector logs) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_list);
		listView = (ListView) findViewById(R.id.log_listview);
		emptyText = (TextView) findViewById(R.id.log_empty);
		menuButton = (ImageView) findViewById(R.id.log_menu_button);
		menuButton.setOnClickListener(createMenuListener());
		menuItems = new String[] { getString(R.string.log_menu_delete_all) };
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate re-reads the file every time the tab shows, so
		// records written meanwhile appear.
		loadLogs();
	}

	private void loadLogs() {
		Vector logs = LogEntry.load(getFilesDir().getPath(), threats);
		// Called before the adapter is set, so a tab keeps the same Vector the list displays.
		onLogsLoaded(logs);
		listView.setAdapter(new LogListAdapter(this, logs, rowMode));
		boolean empty = logs.isEmpty();
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
		// The menu, whose only row is delete all, is hidden when there is nothing to delete.
		menuButton.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/** The only menu row, delete all: asks first. */
	final void handleMenuItemClick() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.log_delete_confirm)
				.setPositiveButton(R.string.label_ok, createDeleteListener())
				.setNegativeButton(R.string.label_cancel, createCancelListener())
				.show();
	}

	final void deleteLogs() {
		// Runs on the UI thread and waits for LogWriter's lock while the file is rewritten.
		LogEntry.delete(getFilesDir().getPath(), threats);
		// Reloads so the list, the empty text and the menu button match the rewritten file.
		loadLogs();
	}

	@Override
	public void onDismiss() {
		menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));
	}
}
