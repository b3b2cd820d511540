/*
 * Receives the result of an SmsBlacklistTask, reports it on the processor's activity, and always
 * continues the processor's flow through handleOthers2. It closes the download dialog, shows a
 * message and broadcasts the antiharass refresh action only when an activity is attached and the
 * update was not cancelled.
 */
package com.jallaren.antivirus.charge;

import android.content.Intent;

import com.jallaren.antivirus.antiharass.update.SmsBlacklistCallback;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.model.ExtendedContact;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

class SmsUpdateListener implements SmsBlacklistCallback {
    final SmsBlacklistUpdateProcessor processor;

    SmsUpdateListener(SmsBlacklistUpdateProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onUpdateResult(int errCode, ExtendedContact model, boolean cancelled) {
        if (processor.activity != null) {
        	if(!cancelled) {
        		processor.activity.dismissDownloadDialog();
                String message = null;
                if(errCode == 0) {
                	// On success, a message is shown only when tokenList is null or empty. It
                	// names the newer of the spam SMS library version and the public black/white
                	// list version, both read from antiharass preferences with the same default
                	// string.
                	if (processor.transactionInfo.tokenList == null || processor.transactionInfo.tokenList.size() == 0) {
                		PreferenceStore store = PrefsManager.getInstance(processor.context).antiharassPrefs;
                		String spamLibVersion = store.getString(AntiharassPref.trash_sms_version, "2013010901");
                		String publicLibVersion = store.getString(AntiharassPref.public_blackWhiteList_version, "2013010901");
                		String version = AntiharassHelper.newerDate(spamLibVersion, publicLibVersion);
                		message = processor.context.getString(R.string.spam_sms_updated_successfully, version);
                		processor.activity.showHtmlMessage(message);
                	}
                } else {
                	// Any non-zero errCode empties and drops the token list before the failure
                	// message appears, so a later success sees a null list and shows the version
                	// message.
                	if (processor.transactionInfo.tokenList != null) {
                		processor.transactionInfo.tokenList.clear();
                    	processor.transactionInfo.tokenList = null;
                	}
                	message = processor.context.getString(R.string.updated_fail);
                	processor.activity.showHtmlMessage(message);
                }
                
                // The refresh broadcast goes out after success or failure, but never on cancel.
                Intent intent = new Intent();
        		intent.setAction("com.jallaren.antiharass.refresh");
        		processor.context.sendBroadcast(intent);
        	}
        }
        processor.handleOthers2();
    }
}
