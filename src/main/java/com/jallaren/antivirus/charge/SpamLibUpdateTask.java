/*
 * Handles a spam-library update reply. When the libraries are current it records a latest-version
 * message; otherwise it copies the reported versions into antiharassModel and starts one download
 * processor with flag 101. shouldSkipNotification runs sendRequest and returns true only when a
 * download was started. onCopyState then hands the chosen URL, target path and model to an
 * SmsBlacklistUpdateProcessor.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.antiharass.model.ExtendedContact;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.TokenHolder;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class SpamLibUpdateTask extends ChargeFlow {
	/**
	 * Both stay empty until sendRequest picks a library, and onCopyState passes on whatever they
	 * hold at that point.
	 */
	protected String downloadUrl = ""; // download url for lib update
	protected String downloadTarget = ""; // target destination for lib update
	/**
	 * Must be set before a non-latest reply is handled, since that branch calls its setters
	 * outside the try block.
	 */
	protected ExtendedContact antiharassModel;
	
	public SpamLibUpdateTask(BaseActivity a, Context ctx) 
	{
		super(a, ctx);
	}
	
	private boolean sendRequest() 
	{
		transactionInfo.isLatest = getBooleanValue(responseValues, "IsLatest");
		if (transactionInfo.isLatest) 
		{
            // Built only when no token list exists, so an existing list is kept; the list is
            // created before the try, so a failure while formatting leaves it empty.
            if(transactionInfo.tokenList == null){
                transactionInfo.tokenList = new ArrayList<TokenHolder>();
                TokenHolder token = new TokenHolder();
                try {
                    final PrefsManager prefs = PrefsManager.getInstance();
                    String dateStr = prefs.antiharassPrefs.getString(AntiharassPref.trash_sms_version);
                    token.token = context.getString(R.string.spam_sms_lastestversion, dateStr);
                    transactionInfo.tokenList.add(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
		else 
        {
			if (responseValues.containsKey("NextUpdateTime")) 
			{
				transactionInfo.nextUpdateTime = getStringValue(responseValues, "NextUpdateTime");
				antiharassModel.setTitle(transactionInfo.nextUpdateTime);
			}
			if (!TextUtils.isEmpty(transactionInfo.smsLibVersion)) {
				Logger.logDebug("AVService", "Spam sms Lib version is " + transactionInfo.smsLibVersion);
				antiharassModel.setCompany(transactionInfo.smsLibVersion);
			}
			if (!TextUtils.isEmpty(transactionInfo.bwLibVersion)) {
				Logger.logDebug("AVService", "Spam bw Lib version is " + transactionInfo.bwLibVersion);
				antiharassModel.setNickname(transactionInfo.bwLibVersion);
			}
			try
			{
				// Both libraries go into the app's files folder, for example filesDir plus
				// "/TrashSMSDB".
				String folder = context.getFilesDir().getAbsolutePath() + "/";
				// The SMS library wins when both URLs are set, and each call starts at most one
				// download.
				if(!TextUtils.isEmpty(transactionInfo.smsLibUrl)) {
					Logger.logDebug("AVService", "Spam sms Lib download url is " + transactionInfo.smsLibUrl);
					
					if(null != activity){
						activity.dismissProgressDialog();
						activity.showDownloadDialog(context.getString(R.string.downloading_spam_title), context.getString(R.string.downloading_message), true);					
               		}						
					downloadUrl = transactionInfo.smsLibUrl;
					downloadTarget = folder + "TrashSMSDB";
               		
               		antiharassModel.setEmail(folder);
               		antiharassModel.setNumber(folder + "TrashSMSDB");
               		
					// Cleared so that a later call with the same transactionInfo skips this branch
					// and takes the bw URL instead.
					transactionInfo.smsLibUrl = null;
					ChargeManager.runProcessorWithFlag(this, activity, context, 101, background, clientScene);
               		// True tells shouldSkipNotification that a download processor was started.
               		return true;
				}else if(!TextUtils.isEmpty(transactionInfo.bwLibUrl)) {
					Logger.logDebug("AVService", "Spam bw Lib download url is " + transactionInfo.bwLibUrl);
					
					if(null != activity){
						activity.dismissProgressDialog();
						activity.showDownloadDialog(context.getString(R.string.downloading_spam_title), context.getString(R.string.downloading_message), true);				
               		}					
					downloadUrl = transactionInfo.bwLibUrl;
					downloadTarget = folder + "PublicBlackWhiteListDB";
               		
               		antiharassModel.setLabel("PublicBlackWhiteListDB");
               		
					transactionInfo.bwLibUrl = null;
					ChargeManager.runProcessorWithFlag(this, activity, context, 101, background, clientScene);
               		return true;
				}	
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	 
	@Override
	public void onCopyState(TransactionProcessor from){
		// Data flows into the given processor despite the parameter name; any other processor type
		// is left untouched.
		if(from instanceof SmsBlacklistUpdateProcessor){
			SmsBlacklistUpdateProcessor smsBlacklistUpdateProcessor = (SmsBlacklistUpdateProcessor)from;
			smsBlacklistUpdateProcessor.setBlacklistUrl(downloadUrl);
			smsBlacklistUpdateProcessor.setBlacklistPath(downloadTarget);
			smsBlacklistUpdateProcessor.setTransactionInfo(antiharassModel);
		}
	}

    @Override
    protected boolean shouldSkipNotification() {
        return sendRequest();
    }
}
