/*
 * Adds the numbers checked in AddFromSmsActivity in the background, behind a progress dialog that
 * cannot be cancelled. It then returns the new entries to the caller and closes the activity.
 * buildBlockList runs on the worker thread, and its result is kept in names for onPostExecute,
 * which chooses between two result forms.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: SmsAddTask 
 * @Description: 添加所选短信号码的后台线程
 */
class SmsAddTask extends AsyncTask {
	final AddFromSmsActivity activity;
	private ProgressDialog progressDialog ;
    private List names;

    SmsAddTask(final AddFromSmsActivity activity){
		super();
		this.activity=activity;
		// Created here but configured and shown only in onPreExecute.
		progressDialog = new ProgressDialog(activity);
	}
    @Override
    protected Object doInBackground(Object... params) {
        names = activity.buildBlockList();
        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();

        // A non-empty names list sends newBlockItems plus the namelist, with no toast or
        // broadcast. A null or empty list sends the refresh broadcast, a success toast, and
        // WhichWayToAdd 3 with newBlockItems.
        if (null != names && names.size() > 0) {
            final Intent intent = new Intent();
            intent.putParcelableArrayListExtra("sign_extra_name", (ArrayList)activity.newBlockItems);
            intent.putStringArrayListExtra("namelist", (ArrayList<String>) names);
            
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        } else {
			AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.refresh", true);
			
        	Toast.makeText(activity, R.string.antiharass_add_succeeded, Toast.LENGTH_SHORT).show(); 
            final Intent intent = new Intent();
            intent.putExtra("WhichWayToAdd", 3);
            intent.putParcelableArrayListExtra("sign_extra_name", (ArrayList)activity.newBlockItems);
            
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
        super.onPostExecute(result);
    }
    
	@Override
    protected void onPreExecute() {
            progressDialog.setProgress(1);
            progressDialog.setMessage(activity.getString(R.string.antiharass_adding));
            // Not cancelable, so the back key cannot dismiss the dialog while entries are being
            // added.
            progressDialog.setCancelable(false);
            progressDialog.show();
        super.onPreExecute();
    }
}
