/*
 * Lets the user tick entries from the call history and add their numbers to the black or white
 * list that the intent extra selects. onCreate shows a progress dialog, wires the buttons and the
 * list, and starts CallLogLoadTask2 once. loadCallLogs fills callLogs from AntiHarassHandler, and
 * dismissProgress closes the dialog. The list runs in multiple-choice mode, and countChecked,
 * noneChecked and collectCheckedPositions all read the check state back from the ListView.
 * buildBlockList turns the checked rows into BlackWhiteList entries, stores them through
 * AntiHarassHandler and records them in blockedItems.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.util.NumberNormalizer;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choose numbers from call history for the black/white list
 */
public class AddFromCallLogActivity extends Activity {

	/** Add button */
	Button addButton;
	/** Cancel button */
	Button cancelButton;

	/** ListView */
	ListView listView;

	/**
	 * Created by showProgress and null until then, which is why dismissProgress checks it.
	 */
	private ProgressDialog progressDialog;

	private View.OnClickListener cancelListener = new CallLogCancelListener(
			this);
	private View.OnClickListener addListener = new CallLogAddListener(this);
	private AdapterView.OnItemClickListener itemListener = new CallLogItemListener(this);

	/**
	 * Scratch list of checked row indexes, refilled by collectCheckedPositions on each
	 * buildBlockList call.
	 */
	private List checkedPositions;
	/**
	 * List type from the intent extra, or 1 when the extra is absent; it is written into each new
	 * entry and passed to isValidEntry.
	 */
	private int listType;
	private AntiHarassHandler manager;

	/**
	 * Non-null once loading has begun; startLoading uses it so the task starts only once.
	 */
	private CallLogLoadTask2 loadTask;

	/** Calllog list */
	List callLogs;
	/** Entries added to the list */
	List blockedItems;

	/** Show title */
	private void initTitle() {
		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.antiharass_title_add_from_call_history);
	}

	/** initialize controls */
	private void initViews() {

		addButton = (Button) findViewById(R.id.btn_add);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		listView = (ListView) findViewById(R.id.lv_calllog_sms);

		cancelButton.setOnClickListener(cancelListener);

		// The add button starts disabled and greyed out.
		addButton.setEnabled(false);
		addButton.setTextColor(getResources()
				.getColor(R.color.nq_color_text_disable));
		addButton.setOnClickListener(addListener);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(itemListener);
	}

	/**
	 * Start loading the call log list once
	 */
	private void startLoading() {
		// Guard so a second call does not start another load.
		if (loadTask == null) {
			loadTask = new CallLogLoadTask2(this);
			loadTask.execute(callLogs);
		}
	}

	/**
	 * Show progress dialog
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.jallaren_loding_desc));
		progressDialog.setProgress(1);
		progressDialog.show();
	}

	/**
	 * Hide progress dialog
	 */
	final void dismissProgress() {
		// Does nothing if showProgress has not run yet.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Whether no item is checked
	 */
	final boolean noneChecked() {
		return countChecked() == 0;
	}

	/**
	 * Number of checked items
	 * 
	 * @return checked item count
	 */
	final int countChecked() {
		int count = 0;
		// Scans every row, so the cost grows with the list length.
		for (int i = 0; i < this.listView.getCount(); i++) {
			if (this.listView.isItemChecked(i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Collect checked positions
	 * 
	 * @return number of checked positions
	 */
	private int collectCheckedPositions() {
		// Cleared first so positions from an earlier call do not carry over.
		this.checkedPositions.clear();
		int count = this.listView.getCount();
		for (int i = 0; i < count; i++) {
			if (this.listView.isItemChecked(i)) {
				this.checkedPositions.add(i);
			}
		}
		return this.checkedPositions.size();
	}

	/**
	 * Load call history list
	 */
	final void loadCallLogs() {
		// Replaces the list with a fresh read from AntiHarassHandler.
		callLogs = manager.getCallLogs();
	}

	/**
	 * Adds the checked numbers to the black/white list
	 * 
	 * @return names (or numbers) of the entries accepted by
	 *         AntiharassHelper.isValidEntry
	 */
	public List buildBlockList() {
		List blockList = new ArrayList();
		collectCheckedPositions();

		// Keyed by normalized number, so checked rows whose numbers normalize to the same key give
		// one entry, and the first in list order wins; three checked rows where rows 0 and 2 share
		// a key give two entries.
		Map checkedMap = new HashMap();
		int size = this.checkedPositions.size();
		checkedMap.clear();
		for (int i = 0; i < size; i++) {
			SystemCallLog item = (SystemCallLog) this.listView
					.getItemAtPosition((Integer) this.checkedPositions.get(i));
			// getItemAtPosition may return null, and such rows are skipped.
			if (item != null) {
				String address = item.getAddress();
				String key = NumberNormalizer.normalize(address);
				BlackWhiteList entry = new BlackWhiteList();
				if (!checkedMap.containsKey(key)) {
					checkedMap.put(key, address);
					entry.setName(item.getName());
					entry.setAddress(address);
					entry.setType(this.listType);
					// Only entries that pass isValidEntry add a label to the returned list: the
					// name, or the number when the name is empty.
					if (AntiharassHelper.isValidEntry(entry, this.listType,
							this.manager)) {
						blockList
								.add(TextUtils.isEmpty(entry.getName()) ? entry
										.getAddress() : entry.getName());
					}
					// Stored and recorded whether or not isValidEntry accepted it.
					manager.addBlackWhiteEntry(entry);
					this.blockedItems.add(entry);
				}
			}
		}
		return blockList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antiharass_add_from_calllog_sms);
		manager = AntiHarassHandler.getInstance(this);
		this.checkedPositions = new ArrayList();
		// A missing extra falls back to list type 1.
		listType = getIntent().getIntExtra("black_white_list_type", 1);

		// The dialog is shown before loading starts so it covers the load.
		showProgress();
		initTitle();
		initViews();
		startLoading();
	}
}
