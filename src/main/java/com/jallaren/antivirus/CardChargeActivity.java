/*
 * Shows a screen where the user enters an activation code or syncs an account, starts a charge
 * processor, and handles the result when onRetry is called back. activateCard and syncAccount each
 * store a mode in GeneralPref.cardactivate before starting the processor: 1 for a code and 2 for a
 * sync. onRetry reads that mode to decide how to judge the outcome, resets it to 0, and on success
 * records card success and moves on. The clickable flag limits the empty-code dialog to one
 * showing until onPrepared or onRetry clears it.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.nqmobile.antivirus20.retail.R;

public class CardChargeActivity extends BaseActivity implements View.OnClickListener{
    private Button activateButton;
    private Button cancelButton;
    private LinearLayout syncAccountLayout;
    private TextView needCodeView;
    private TextView activityNameView;
    private TextView questionView;
    private EditText codeEdit;
    /**
     * Set to false when the empty-code dialog opens so repeated taps do not stack dialogs;
     * onPrepared and onRetry set it back to true.
     */
    private boolean clickable = true;
    private Context context;
    
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CardChargeActivity.class);
        return intent;
    }
    
    /**
     * Reached only from the cancel button; it just closes the screen.
     */
    private void checkPayment() {
        finish();
    }

    /**
     * Callers pass trimmed text, so a code made only of spaces is treated as empty here. The code
     * and mode 1 are stored before startProcessor2 so that onRetry knows this attempt was a code
     * activation.
     */
    private void activateCard(String code) {
        if (TextUtils.isEmpty(code)) {
            if (clickable) {
                clickable = false;
                showHtmlDialog(context.getString(R.string.empty_card_number),true);
            }
        } else {
            PrefsManager.getInstance(context).jallarenPrefs.putString(GeneralPref.cardchargenumber, code);
            PrefsManager.getInstance(context).jallarenPrefs.putInt(GeneralPref.cardactivate, 1);
            ChargeManager.startProcessor2(this, context);
        }
    }
    
    /**
     * Mode 2 makes onRetry check membership instead of the cardchargesuccess flag.
     */
    private void syncAccount() {
        PrefsManager.getInstance(context).jallarenPrefs.putInt(GeneralPref.cardactivate, 2);
        ChargeManager.startProcessorByType(this, null, 15);
    }
    
    /**
     * Does nothing when no URL is stored. This matches onCreate, which hides the need_code view in
     * that case. NEW_TASK lets the view intent start from this activity.
     */
    private void openVipPage(){
        String vipUrl = PrefsManager.getInstance(context).jallarenPrefs.getString(GeneralPref.cardcharge_vippammenturl, "");
        if(!TextUtils.isEmpty(vipUrl)){
            Uri uri = Uri.parse(vipUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    
    private void openFaq(){
        Uri uri = Uri.parse("https://activate.avapp.example/faq");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
      
    /**
     * Opens the guide when ShowFirstPage is true, otherwise the slide panel with a fade animation.
     * This screen finishes in both cases, so Back does not return to it.
     */
    private void openNextPage(){
        if (PrefsAccessor.getBoolean(context, MainPref.ShowFirstPage)){
            Intent intent = new Intent(context,Guide.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(context,SlidePanel.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }        
        finish();
    }

    @Override
    public void onPrepared() {
       clickable =true;
    }

    @Override
    public void onRetry() {
       // Mode 0, or any value other than 1 and 2, only re-enables clicks.
       switch (PrefsManager.getInstance(context).jallarenPrefs.getInt(GeneralPref.cardactivate, 0)){
            case 1:
                // The mode is reset before the result is read, so a second callback for the same
                // attempt falls into the default case.
                PrefsManager.getInstance(context).jallarenPrefs.putInt(GeneralPref.cardactivate, 0);
                if (PrefsManager.getInstance(context).jallarenPrefs.getBoolean(GeneralPref.cardchargesuccess, false)){
                    AvPreferences.setCardSuccess(context, true);
                    Logger.logError("test", "---------------card charge success ,setCardSuccess is true!");
                    openNextPage();
                }else{
                    Logger.logDebug("test", "cardcharge failed!");
                }
                // The success flag is cleared after it is read. The next attempt then counts as a
                // failure unless the processor sets the flag again.
                PrefsManager.getInstance(context).jallarenPrefs.putBoolean(GeneralPref.cardchargesuccess, false);
                break;
            case 2:
                // After a sync, a limited member counts as activated, so the flow moves on in the
                // same way as a successful code.
                if (MembershipUtil.isLimitedMember(context)){
                    AvPreferences.setCardSuccess(context, true);
                    openNextPage();
                }else{
                    Logger.logError("test", "card charge activity ok");
                }
                PrefsManager.getInstance(context).jallarenPrefs.putInt(GeneralPref.cardactivate, 0);
                break;
            default:
                break;
        }
       clickable =true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.need_code:
                openVipPage();
                break;
            case R.id.sync_account:
                syncAccount();
                break;
            case R.id.question:
                openFaq();
                break;
            case R.id.activite:
                activateCard(codeEdit.getText().toString().trim());
                break;
            case R.id.cancel:
                checkPayment();
                break;
           default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cardcharge_activation);
        
        activateButton = (Button)findViewById(R.id.activite);
        cancelButton = (Button)findViewById(R.id.cancel);
        syncAccountLayout = (LinearLayout)findViewById(R.id.sync_account);
        codeEdit = (EditText)findViewById(R.id.enter_code);
        
        needCodeView = (TextView)findViewById(R.id.need_code);
        activityNameView = (TextView)findViewById(R.id.activity_name);
        questionView = (TextView)findViewById(R.id.question);
        
        activateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        syncAccountLayout.setOnClickListener(this);
        questionView.setOnClickListener(this);
        needCodeView.setOnClickListener(this);
        
        activityNameView.setText(R.string.app_name);
        
        // The code field is prefilled from the stored referrer. parseRetailChannel is called only
        // when a referrer exists; otherwise the field stays empty.
        String lastReferrer = AvPreferences.getGpReferrer(this);
        String sln = "";
        
        if (!TextUtils.isEmpty(lastReferrer)) {
            sln = AntivirusHelper.parseRetailChannel(this, lastReferrer);
        }
        
        codeEdit.setText(sln);
        if (TextUtils.isEmpty(PrefsManager.getInstance(context).jallarenPrefs.getString(GeneralPref.cardcharge_vippammenturl, ""))) {
            needCodeView.setVisibility(View.GONE);
        } else {
            needCodeView.setVisibility(View.VISIBLE);
        }
        
        // A prefilled code starts activation with no tap. The length check uses untrimmed text, so
        // whitespace-only text reaches activateCard as empty and shows the empty-code dialog.
        if (codeEdit.getText().length() > 0){
            activateCard(codeEdit.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
