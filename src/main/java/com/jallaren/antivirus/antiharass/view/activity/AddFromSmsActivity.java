/*
 * Lets the user tick received messages and add their sender numbers to the black or white list
 * that the intent extra selects. onCreate shows a progress dialog, starts SmsLoadTask and then
 * wires the buttons and the multiple-choice list; loadSmsList fills smsList from
 * AntiHarassHandler. buildBlockList collects the checked positions into blockedItems, turns each
 * row into a BlackWhiteList entry, stores it through AntiHarassHandler and keeps it in
 * newBlockItems.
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
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter;
import com.jallaren.util.NumberNormalizer;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choose numbers from SMS for the black/white list
 */
public class AddFromSmsActivity extends Activity {
	/** Add button */
	Button addButton;
	/** Cancel button */
	Button cancelButton;
	/** SMS list view */
	ListView listView;

	/** Sms adapter */
	SmsAdapter smsSource;

	/** Load SMS task */
	private SmsLoadTask loadTask;

	private View.OnClickListener cancelListener = new SmsCancelListener(this);

	private View.OnClickListener addListener = new SmsAddListener(this);

	private AdapterView.OnItemClickListener itemListener = new SmsItemClickListener(this);
	private AntiHarassHandler manager;
	private int listType;
	/**
	 * Loaded messages; replaced on each loadSmsList call.
	 */
	List smsList;
	/** Checked positions */
	private List blockedItems;
	/**
	 * Entries stored by the latest buildBlockList call, newest first.
	 */
	List newBlockItems;
	/**
	 * Shown in onCreate before the load task starts.
	 */
	ProgressDialog progressDialog;

	/** Show title */
	private void initTitle() {
		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.antiharass_title_add_from_messages);
	}

	/** initialize controls */
	private void initViews() {

		addButton = (Button) findViewById(R.id.btn_add);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		listView = (ListView) findViewById(R.id.lv_calllog_sms);

		cancelButton.setOnClickListener(cancelListener);

		addButton.setEnabled(false);
		addButton.setTextColor(getResources()
				.getColor(R.color.nq_color_text_disable));
		addButton.setOnClickListener(addListener);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(itemListener);
	}

	/**
	 * Whether no item is checked
	 */
	final boolean noneChecked() {
		return countChecked() == 0;
	}

	/**
	 * Load sms list
	 */
	final void loadSmsList() {
		// Replaces the list with a fresh read from AntiHarassHandler.
		smsList = manager.getSmsList();
	}

	/**
	 * Number of checked SMS
	 * 
	 * @return Number of checked sms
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
		this.blockedItems.clear();
		int count = this.listView.getCount();
		for (int i = 0; i < count; i++) {
			if (this.listView.isItemChecked(i)) {
				this.blockedItems.add(i);
			}
		}
		return this.blockedItems.size();
	}

	/**
	 * Adds the checked numbers to the black/white list
	 * 
	 * @return names (or numbers) of the entries accepted by
	 *         AntiharassHelper.isValidEntry
	 */
	public List buildBlockList() {
		List blockList = new ArrayList();
		// A fresh list on each call, so only the latest add is kept.
		newBlockItems = new ArrayList();
		collectCheckedPositions();
		// Keyed by normalized sender number, so several checked messages from one sender give a
		// single entry, taken from the first in list order.
		Map checkedMap = new HashMap();
		int size = this.blockedItems.size();
		checkedMap.clear();

		for (int i = 0; i < size; i++) {
			SystemSms sms = (SystemSms) this.listView
					.getItemAtPosition((Integer) this.blockedItems.get(i));
			// getItemAtPosition may return null, and such rows are skipped.
			if (sms != null) {
				String address = sms.getAddress();
				String key = NumberNormalizer.normalize(address);
				if (!checkedMap.containsKey(key)) {
					checkedMap.put(key, address);
					String name = sms.getName();
					BlackWhiteList entry = new BlackWhiteList();
					entry.setName(name);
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
					manager.addBlackWhiteEntry(entry);
					// Stored whether or not it was accepted, then inserted at index 0, so
					// newBlockItems is in reverse list order.
					this.newBlockItems.add(0, entry);
				}
			}
		}
		return blockList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.antiharass_add_from_calllog_sms);
		initTitle();
		manager = AntiHarassHandler.getInstance(this);

		// Must exist before buildBlockList runs, because collectCheckedPositions clears and fills
		// it.
		this.blockedItems = new ArrayList();

		loadTask = new SmsLoadTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.jallaren_loding_desc));
		progressDialog.setProgress(1);
		progressDialog.show();
		loadTask.execute(smsList);
		// A missing extra falls back to list type 1; it is read only when entries are built.
		listType = getIntent().getIntExtra("black_white_list_type", 1);
		initViews();
	}
}
