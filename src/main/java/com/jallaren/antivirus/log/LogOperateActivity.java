package com.jallaren.antivirus.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.Vector;

/**
 * The operate tab of the log manager: lists the operation records (scans, database updates, anti-lost, security reports) that
 * LogWriter kept, newest first; the menu button deletes them all after a confirmation.
 */
public class LogOperateActivity extends Activity implements PopupWindow.OnDismissListener {
	ImageView menuButton;
	String[] menuItems;
	/** Hears the menu rows; PopupHelper takes it with the items. */
	AdapterView.OnItemClickListener menuItemIcons = new LogOperateItemClickListener(this);
	Vector operateList;
	private ListView listView;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_list);
		listView = (ListView) findViewById(R.id.log_listview);
		emptyText = (TextView) findViewById(R.id.log_empty);
		menuButton = (ImageView) findViewById(R.id.log_menu_button);
		menuButton.setOnClickListener(new LogOperateMenuClickListener(this));
		menuItems = new String[] { getString(R.string.log_menu_delete_all) };
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadLogs();
	}

	private void loadLogs() {
		operateList = LogEntry.load(getFilesDir().getPath(), false);
		listView.setAdapter(new LogListAdapter(this, operateList, 0));
		boolean empty = operateList.isEmpty();
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
		menuButton.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/** The only menu row, delete all: asks first. */
	final void handleMenuItemClick() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.log_delete_confirm)
				.setPositiveButton(R.string.label_ok, new LogOperateDeleteListener(this))
				.setNegativeButton(R.string.label_cancel, new LogOperateCancelListener(this))
				.show();
	}

	final void deleteLogs() {
		LogEntry.delete(getFilesDir().getPath(), false);
		loadLogs();
	}

	@Override
	public void onDismiss() {
		menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));
	}
}
