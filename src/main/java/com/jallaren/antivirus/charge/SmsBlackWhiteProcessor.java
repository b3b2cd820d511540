package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.antiharass.model.ExtendedContact;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;

/**
 * An update task that always asks for an upgrade and sends the local anti-harassment list versions
 * with its request.
 */
public class SmsBlackWhiteProcessor extends SpamLibUpdateTask
{
  public SmsBlackWhiteProcessor(BaseActivity paramBaseActivity, Context paramContext)
  {
    super(paramBaseActivity, paramContext);

    // Each processor gets its own contact model.
    this.antiharassModel = new ExtendedContact();
  }

  /**
   * Every command forces an upgrade, whatever paramInt is.
   */
  @Override
  protected void onStart(int paramInt)
  {
    this.forceUpgrade = true;
  }

  /**
   * Reports the local spam SMS and black/white list versions. Defaults are used until the first
   * update stores real values.
   */
  @Override
  protected void onPrepared(boolean paramBoolean, int paramInt)
  {
    PreferenceStore localPreferenceStore = PrefsManager.getInstance(this.context).antiharassPrefs;

    // Both versions share one default, so before the first update the two lists report the same
    // version.
    String str1 = localPreferenceStore.getString(AntiharassPref.trash_sms_version, "2013010901");
    String str2 = localPreferenceStore.getString(AntiharassPref.public_blackWhiteList_version, "2013010901");
    // These keys go to the server: LocalBWContacts carries the black/white list version and
    // LocalSpamSms the spam SMS version.
    this.responseValues.put("LocalBWContacts", str2);
    this.responseValues.put("LocalSpamSms", str1);
  }
}
