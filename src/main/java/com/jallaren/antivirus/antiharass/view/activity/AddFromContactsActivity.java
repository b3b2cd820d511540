/*
 * Lets the user tick contacts and add their numbers to the black or white list that the intent
 * extra selects, with a letter bar for fast scrolling. onCreate starts ContactsLoadTask and then
 * wires the views; loadContacts reads contacts from AntiHarassHandler once, and onDestroy clears
 * and drops the list. Touching a letter on QuickSearchBar reaches scrollToLetter, which flashes
 * the letter in charView and jumps the list, while a Handler posting hideCharTask hides the letter
 * again. buildBlockList turns the checked rows into BlackWhiteList entries, stores them through
 * AntiHarassHandler and keeps them in blockedItems.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.ContactItem;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.view.LetterChangeListener;
import com.jallaren.antivirus.antiharass.view.QuickSearchBar;
import com.jallaren.antivirus.antiharass.view.adapter.ContactsAdapter;
import com.jallaren.util.NumberNormalizer;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choose numbers from contacts for the black/white list
 */
public class AddFromContactsActivity extends Activity {

	View searchBarView;

	/** Add button */
	Button addButton;

	/** Cancel button */
	Button cancelButton;

	/** Contacts list */
	ListView listView;

	/** Shows the selected letter */
	TextView charView;

	/**
	 * Loaded contacts; null until loadContacts runs, and null again after onDestroy.
	 */
	List contacts;

	ContactsAdapter contactsAdapter;

	private View.OnClickListener cancelListener = new ContactsCancelListener(this);

	private View.OnClickListener addListener = new ContactsAddListener(this);

	private AdapterView.OnItemClickListener itemListener = new ContactsItemClickListener(this);

	private LetterChangeListener letterListener = new ContactsCharListener(this);
	private AntiHarassHandler manager;
	private List checkedPositions;
	private int listType;
	private QuickSearchBar searchBar;
	/**
	 * Used only to time the hiding of charView after a letter touch.
	 */
	private Handler handler = new Handler();

	/**
	 * Posted 500 ms after each letter touch to hide charView.
	 */
	private Runnable hideCharTask = new ContactsHideRunnable(this);
	/**
	 * Rebuilt on each buildBlockList call, with the newest entry first.
	 */
	List blockedItems;

	final DialogInterface.OnKeyListener keyListener = new ContactsBackKeyListener(
			this);

	/** Shows the letter for a moment and scrolls to its position */
	final void scrollToLetter(Character chr) {
		int position = 0;
		Character char_upper_case = Character.toUpperCase(Character
				.valueOf(chr.charValue()));
		// Cancelling the pending hide restarts the 500 ms timer, so while the user keeps moving
		// along the bar the latest letter stays shown; touches of a, b and then c show C until 500
		// ms after the last touch.
		this.handler.removeCallbacks(this.hideCharTask);
		this.charView.setText(char_upper_case.toString());
		this.charView.setVisibility(View.VISIBLE);
		this.handler.postDelayed(this.hideCharTask, 500L);
		// '#' keeps position 0 and scrolls to the top; any other letter asks the adapter for its
		// first row.
		if (char_upper_case.charValue() != '#') {
			position = this.contactsAdapter
					.getPositionForLetter(char_upper_case);
		}

		// A negative position from the adapter leaves the list where it is.
		if (position >= 0) {
			this.listView.setSelection(position);
		}
	}

	/** Show title */
	private void initTitle() {
		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.antiharass_title_add_from_contacts);
	}

	/** initialize controls */
	private void initViews() {

		addButton = (Button) findViewById(R.id.btn_add);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		listView = (ListView) findViewById(R.id.lv_contacts);
		charView = (TextView) findViewById(R.id.char_view);

		// searchBar and searchBarView refer to the same view, once typed and once as a plain View.
		this.searchBar = ((QuickSearchBar) findViewById(R.id.quick_search_bar));
		searchBarView = findViewById(R.id.quick_search_bar);
		searchBar.setOnLetterChangedListener(letterListener);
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
	 * Load contacts
	 */
	final void loadContacts() {
		// Loads only once; later calls keep the existing list until onDestroy sets it to null.
		if (contacts == null) {
			contacts = manager.getContacts();
		}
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
		// A fresh list on each call, so blockedItems holds only the entries from the latest add.
		this.blockedItems = new ArrayList();

		Map checkedMap = new HashMap();
		int size = this.checkedPositions.size();
		checkedMap.clear();
		for (int i = 0; i < size; i++) {
			ContactItem contact = (ContactItem) this.listView
					.getItemAtPosition((Integer) this.checkedPositions.get(i));
			String name = contact.getName();
			String address = contact.getAddress();
			// Contacts without a number are skipped before any normalizing.
			if (TextUtils.isEmpty(address)) {
				continue;
			}
			String key = NumberNormalizer.normalize(address);

			// Keyed by normalized number, so two checked contacts whose numbers normalize to the
			// same key give one entry, the first in list order.
			if (!checkedMap.containsKey(key)) {
				BlackWhiteList entry = new BlackWhiteList();
				checkedMap.put(key, address);
				entry.setAddress(address);
				entry.setName(name);
				entry.setType(this.listType);
				// Only entries that pass isValidEntry add a label to the returned list: the name,
				// or the number when the name is empty.
				if (AntiharassHelper.isValidEntry(entry, this.listType,
						this.manager)) {
					blockList.add(TextUtils.isEmpty(entry.getName()) ? entry
							.getAddress() : entry.getName());
				}

				// Stored whether or not isValidEntry accepted it.
				manager.addBlackWhiteEntry(entry);
				// Inserted at index 0, so blockedItems ends up in the reverse of list order.
				this.blockedItems.add(0, entry);
			}
		}
		return blockList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.antiharass_add_from_contacts);

		initTitle();

		manager = AntiHarassHandler.getInstance(this);
		this.checkedPositions = new ArrayList();
		// A missing extra falls back to list type 1.
		listType = getIntent().getIntExtra("black_white_list_type", 1);
		ContactsLoadTask ContactsLoadTask = new ContactsLoadTask(this);
		ContactsLoadTask.execute(this.contacts);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and drops the list, so a later loadContacts would read the contacts again.
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
	}
}
