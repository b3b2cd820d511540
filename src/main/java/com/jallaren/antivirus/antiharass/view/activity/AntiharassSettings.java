package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

/**
 * Settings screen for anti-harassment. Every change is written straight to the anti-harass
 * preference store, and onResume reloads the whole screen from it.
 */
public class AntiharassSettings extends Activity implements AdapterView.OnItemSelectedListener {
    PreferenceStore settingsStore;
    private PreferenceStore appPreferences;
    private AntiHarassHandler antiharassManager;
    Context context;

    private int spinnerPosition;
    
    /**
     * These listeners are built during field initialisation with this activity, before onCreate
     * runs, so they must not touch views or stores until they fire.
     */
    private CompoundButton.OnCheckedChangeListener enableBlockerCheckListener = 
        new BlockerEnableListener(this);;
    private CompoundButton.OnCheckedChangeListener blockSpamSmsCheckListener =
        new SpamSmsCheckListener(this);
    private CompoundButton.OnCheckedChangeListener blockPrankCallCheckListener =
        new PrankCallCheckListener(this);
    private RadioGroup.OnCheckedChangeListener blockWayChangeListener = 
        new BlockModeChangeListener(this);;

    private View.OnClickListener enableBlockerClickListener = 
        new BlacklistToggleListener(this);;
    private View.OnClickListener blockSpamSmsClickListener =
        new CheckToggleListener(this);
    private View.OnClickListener blockPrankCallClickListener =
        new CheckToggleListener2(this);

    private LinearLayout rejectWayLayout;
    private LinearLayout blockOptionsLayout;
    private RelativeLayout blockPrankCallLayout;
    private RelativeLayout blockSpamSmsLayout;
    RadioButton blackListRadio;
    RadioButton whiteListRadio;
    RadioButton whiteListContactsRadio;
    private RadioGroup blockWayGroup;
    private RelativeLayout enableBlockerLayout;
    Spinner rejectWaySpinner;
    CheckBox enableBlockerCheckBox;
    CheckBox blockSpamSmsCheckBox;
    CheckBox blockPrankCallCheckBox;

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.activity_name);
        boolean isFromAntivirusSettings = getIntent().getBooleanExtra("antivirussetting", false);
        if (isFromAntivirusSettings) {
            title.setText(R.string.soft_settings_antiharass);
        } else {
            title.setText(R.string.antiharass_settings);
        }
    }

    /**
     * Rebuilds the adapter, which resets the selection, so spinnerPosition is applied again at the
     * end. The disabled item layout greys the text; it does not block input.
     */
    final void initRejectWaySpinner(boolean enable) {
        ArrayAdapter<CharSequence> adapter = null;
        if (enable) {
            adapter = ArrayAdapter.createFromResource(this, R.array.antiharass_reject_way,
                    R.layout.simple_spinner_item);
        } else {
            adapter = ArrayAdapter.createFromResource(this, R.array.antiharass_reject_way,
                    R.layout.simple_spinner_item_disable);
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        rejectWaySpinner.setAdapter(adapter);
        // Setting the adapter and selection can trigger onItemSelected; the spinnerPosition check
        // there turns that into a no-op.
        rejectWaySpinner.setOnItemSelectedListener(this);
        rejectWaySpinner.setFocusable(false);
        rejectWaySpinner.setSelection(spinnerPosition);
    }

    private void initViews() {
        rejectWayLayout = (LinearLayout) findViewById(R.id.layout_reject_way);
        blockOptionsLayout = (LinearLayout) findViewById(R.id.layout_block_options);
        enableBlockerLayout = (RelativeLayout) findViewById(R.id.layout_setting_enable_blocker);
        blockPrankCallLayout = (RelativeLayout) findViewById(R.id.layout_block_prank_call);
        blockSpamSmsLayout = (RelativeLayout) findViewById(R.id.layout_block_spam_sms);
        
        enableBlockerCheckBox = (CheckBox) findViewById(R.id.checkbox_enable_blocker);
        blockSpamSmsCheckBox = (CheckBox) findViewById(R.id.checkbox_block_spam_sms);
        blockPrankCallCheckBox = (CheckBox) findViewById(R.id.check_block_prank_call);
        blockWayGroup = (RadioGroup) findViewById(R.id.radiogroup_block_way);
        blackListRadio = (RadioButton) findViewById(R.id.radio_block_black_list);
        whiteListRadio = (RadioButton) findViewById(R.id.radio_accept_white_list);
        whiteListContactsRadio = (RadioButton) findViewById(R.id.radio_accept_white_list_contacts);
        rejectWaySpinner = (Spinner) findViewById(R.id.spinner_reject_way);
        
        // Called before loadSettings has read the stored position, so this first pass selects the
        // default position, 0.
        initRejectWaySpinner(true);
        
        enableBlockerCheckBox.setOnCheckedChangeListener(enableBlockerCheckListener);
        blockSpamSmsCheckBox.setOnCheckedChangeListener(blockSpamSmsCheckListener);
        blockPrankCallCheckBox.setOnCheckedChangeListener(blockPrankCallCheckListener);
        blockWayGroup.setOnCheckedChangeListener(blockWayChangeListener);
        
        enableBlockerLayout.setOnClickListener(enableBlockerClickListener);
        blockPrankCallLayout.setOnClickListener(blockPrankCallClickListener);
        blockSpamSmsLayout.setOnClickListener(blockSpamSmsClickListener);

        if (!VirusNotifier.isEnabled()) {
            rejectWayLayout.setVisibility(View.GONE);
            blockOptionsLayout.setVisibility(View.GONE);
        } else {
            rejectWayLayout.setVisibility(View.VISIBLE);
            blockOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadSettings() {
        boolean enabled = settingsStore.getBoolean(
                AntiharassPref.antiharass_enable_blocker, true);
        enableBlockerCheckBox.setChecked(enabled);
        
        boolean blockSpamSms = settingsStore.getBoolean(AntiharassPref.antiharass_block_spam_sms, true);
        blockSpamSmsCheckBox.setChecked(blockSpamSms);

        boolean blockPrankCall = settingsStore.getBoolean(AntiharassPref.antiharass_block_prank_call, true);
        blockPrankCallCheckBox.setChecked(blockPrankCall);
        
        // Must be set before initRejectWaySpinner below, which restores this position after
        // replacing the adapter.
        spinnerPosition = settingsStore.getInt(AntiharassPref.antiharass_reject_way, 0);
        rejectWaySpinner.setSelection(spinnerPosition);
        
        updateBlockModeRadio();
        rejectWaySpinner.setEnabled(enabled);
        blackListRadio.setEnabled(enabled);
        whiteListRadio.setEnabled(enabled);
        whiteListContactsRadio.setEnabled(enabled);
        
        // Recreates the adapter to match the enabled state; doing this before setting
        // spinnerPosition would show a stale selection.
        initRejectWaySpinner(enabled);
        // Disabled radios are greyed here, but the checked radio was already coloured dark grey in
        // updateBlockModeRadio, so that call must come first.
        if (!enabled) {
            blackListRadio.setTextColor(getResources().getColor(R.color.nq_color_radiobutton_unselected));
            whiteListRadio.setTextColor(getResources().getColor(R.color.nq_color_radiobutton_unselected));
            whiteListContactsRadio.setTextColor(getResources().getColor(R.color.nq_color_radiobutton_unselected));
        }
    }


    final void updateBlockModeRadio() {
        // Only modes 0 to 2 check a radio; any other stored value leaves the group as it was.
        int blockMode = settingsStore.getInt(AntiharassPref.antiharass_block_model, 0);
        switch (blockMode) {
            case 0:
                blackListRadio.setChecked(true);
                blackListRadio.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
                break;
            case 1:
                whiteListRadio.setChecked(true);
                whiteListRadio.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
                break;
            case 2:
                whiteListContactsRadio.setChecked(true);
                whiteListContactsRadio.setTextColor(getResources().getColor(R.color.nq_color_dark_grey));
                break;           
        }
    }

	final void updateStatusBar() {
		boolean on = appPreferences.getBoolean(MeterPref.status_bar,
				false);
		// The same unread counts as the home screen badges, passed as blocked and intercepted counts
		// only when the status bar option is on (default off).
		int kBlocked = antiharassManager.countSmsByRead(0);
		int kIntercepted = antiharassManager.countCallsByRead(0);

		if (on) {
			TrafficNotifier.notifyBlocked(this, kBlocked,
					kIntercepted);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.antiharass_settings);
        
        // Both stores and the handler must be ready before loadSettings, which reads settingsStore
        // straight away.
        settingsStore = PrefsManager.getInstance(this).antiharassPrefs;
        appPreferences = PrefsManager.getInstance(this).defaultPrefs;
        antiharassManager = AntiHarassHandler.getInstance(this);
        context = this;
        
        initTitle();
        initViews();
        loadSettings();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only act when the selection differs from the stored one
        if(spinnerPosition != position) {
            try {
                // dialForwardingCode is expected to throw NullPointerException when there is no SIM;
                // the position is stored only after it succeeds.
                AntiharassHelper.dialForwardingCode(AntiharassSettings.this,position);
                settingsStore.putInt(AntiharassPref.antiharass_reject_way, position);
                spinnerPosition = position;
            } catch(NullPointerException e) {
                // No SIM available: restore the previous selection
                Toast.makeText(context, getString(R.string.antiharass_toast_tip_no_sim),
                        Toast.LENGTH_LONG).show();
                
                // Rewrites the old value and moves the spinner back. The resulting onItemSelected
                // call matches spinnerPosition and so does nothing.
                settingsStore.putInt(AntiharassPref.antiharass_reject_way, spinnerPosition);
                rejectWaySpinner.setSelection(spinnerPosition);
                Logger.logError("AntiharassSettings", "mSpinnerPosition = " + spinnerPosition);
                Logger.logError("AntiharassSettings", "sim not found");
            }
        }
        
        Logger.logError("AntiharassSettings", 
                "mAntiharassPreferences.getInt(EnumAntiHarass.antiharass_reject_way) = " 
                    + settingsStore.getInt(AntiharassPref.antiharass_reject_way));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettings();
    }
}
