/*
 * Lets the user type a name and a phone number for the black or white list that the intent extra
 * selects. The activity watches the phone field itself and turns the add button on, in purple,
 * only while that field holds text. ManualAddListener and ManualCancelListener handle the two
 * buttons, and listType and manager are package-visible.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.nqmobile.antivirus20.retail.R;

/**
 * Manually add a number to the black/white list
 */
public class AddManuallyActivity extends Activity implements TextWatcher {
	/** Add button */
	private Button addButton;

	/** Cancel button */
	private Button cancelButton;

	/** Input name */
	EditText nameEdit;

	/** Input phone number */
	EditText phoneEdit;

	private View.OnClickListener addListener = new ManualAddListener(this);
	private View.OnClickListener cancelListener = new ManualCancelListener(this);

	/**
	 * A missing extra falls back to list type 1.
	 */
	int listType;
	AntiHarassHandler manager;

	/** Show title */
	private void initTitle() {
		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.antiharass_add_manually);
	}

	/** initialize controls */
	private void initViews() {

		nameEdit = (EditText) findViewById(R.id.edit_name);
		phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
		addButton = (Button) findViewById(R.id.btn_add);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		// Only the phone field is watched, so the name may stay empty.
		phoneEdit.addTextChangedListener(this);

		// Disabled and greyed out until a phone number is typed.
		addButton.setTextColor(getResources()
				.getColor(R.color.nq_color_text_disable));
		addButton.setEnabled(false);
		addButton.setOnClickListener(addListener);
		cancelButton.setOnClickListener(cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.antiharass_add_manually);

		initTitle();
		initViews();
		listType = getIntent().getIntExtra("black_white_list_type", 1);
		manager = AntiHarassHandler.getInstance(this);
	}

	/**
	 * Empty bodies are needed only to satisfy TextWatcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the changed range, so each edit decides afresh:
		// deleting the last digit leaves an empty string and disables the button again.
		String inputNumber = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(inputNumber)) {
			addButton.setTextColor(getResources()
					.getColor(R.color.nq_color_text_disable));
			addButton.setEnabled(false);
		} else {
			addButton.setTextColor(getResources().getColor(
					R.color.nq_color_purple));
			addButton.setEnabled(true);
		}
	}
}
