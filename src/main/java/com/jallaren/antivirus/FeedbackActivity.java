/*
 * Screen where the user writes feedback with an email and phone number, keeping drafts in a
 * preference store between visits. onCreate stores the context and calls checkPayment, which binds
 * the fields and takes the store from PrefsManager. onResume fills the fields from the store, and
 * onPause and onDestroy write them back through saveInputs. refresh reloads the stored content and
 * switches off the draft-saved toast that onDestroy otherwise shows when content remains.
 */
package com.jallaren.antivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.settings.FeedbackPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class FeedbackActivity extends BaseActivity {

    private String logTag = "FeedBackActivity";

    EditText feedbackEmailEdit;
    EditText feedbackPhoneEdit;
    EditText feedbackContentEdit;
    PreferenceStore feedbackPrefs;
    private Button submitButton;

    Context context;
    String userAccount;
    String userPhone;
    String userName;
    /**
     * Cleared by refresh. While it stays true, onDestroy shows a toast saying a non-empty draft
     * was kept.
     */
    private boolean showSavedHint = true;


    private void checkPayment() {
        TextView activityName = (TextView) findViewById(R.id.activity_name);
        activityName.setText(R.string.feedback_title);

        feedbackContentEdit = (EditText) findViewById(R.id.feedback_content);
        // Caps the feedback text at 1000 characters, whether typed or set in code.
        InputFilter[] filters = { new InputFilter.LengthFilter(1000) };
        feedbackContentEdit.setFilters(filters);
        feedbackEmailEdit = (EditText) findViewById(R.id.feedback_email);
        feedbackPhoneEdit = (EditText) findViewById(R.id.feedback_phone);

        submitButton = (Button) findViewById(R.id.feedback_submit);
        // Needs context, which onCreate assigns before it calls this method.
        PrefsManager pmg = PrefsManager.getInstance(context);
        feedbackPrefs = pmg.feedbackPrefs;

        submitButton.setOnClickListener(new FeedbackClickListener(this));
    }

    /**
     * Writes each value under its FeedbackPref key; empty strings are stored as they are.
     */
    void saveFeedback(final String content, final String email, final String phone) {
        feedbackPrefs.putString(FeedbackPref.feedback_content, content);
        feedbackPrefs.putString(FeedbackPref.feedback_phone, phone);
        feedbackPrefs.putString(FeedbackPref.feedback_email, email);
    }

    final void showToast(final String cs) {
        Toast.makeText(context, cs, 3000).show();
    }

    // Returns the name of the last account registered on the device.
    private String getAccountName() {
        // Stays null when the device has no accounts.
        AccountManager accMan = AccountManager.get(context);
        String result = null;
        Account[] allAccounts = accMan.getAccounts();
        for (Account account : allAccounts) {
            result = account.name;
        }
        return result;
    }

    private void loadFeedbackContent() {
        Logger.logError("", "mSpfFeedback = " + feedbackPrefs);
        // Does nothing until checkPayment has assigned the store.
        if (feedbackPrefs != null) {
            feedbackPrefs.reload();
            String content = feedbackPrefs.getString(FeedbackPref.feedback_content, "");
            feedbackContentEdit.setText(content);
        }
    }

    private void saveInputs() {
        String email = feedbackEmailEdit.getText().toString();
        String phone = feedbackPhoneEdit.getText().toString();
        String content = feedbackContentEdit.getText().toString();
        saveFeedback(content, email, phone);
    }

    @Override
    public void refresh(String viewId) {
        Logger.logError(logTag, "联网结束");
        loadFeedbackContent();
        // After a refresh, leaving the screen no longer shows the draft-saved toast.
        showSavedHint = false;
    }

    @Override
    public void onSyncDone() {
        super.onSyncDone();
        Logger.logError(logTag, "联网失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        // Must be set before checkPayment runs, because checkPayment passes it to
        // PrefsManager.getInstance.
        context = this;
        checkPayment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The draft is saved before the toast check, so it is stored even when no hint is shown.
        saveInputs();

        String content = feedbackContentEdit.getText().toString();
        if (showSavedHint) {
            if (!TextUtils.isEmpty(content)) {
                showToast(getString(R.string.feedback_content_has_saved));
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        saveInputs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This first assignment is replaced a few lines below. The email ends up as the stored
        // value, or as the account name when nothing is stored.
        feedbackEmailEdit.setText(getAccountName());
        feedbackContentEdit.setText(feedbackPrefs.getString(FeedbackPref.feedback_content, ""));
        feedbackPhoneEdit.setText(feedbackPrefs.getString(FeedbackPref.feedback_phone, ""));
        feedbackEmailEdit.setText(feedbackPrefs.getString(FeedbackPref.feedback_email,getAccountName()));
    }

}
