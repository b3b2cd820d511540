/*
 * Loads the phone contacts in the background while a progress dialog is shown. Afterwards it
 * builds the contacts adapter and shows the list, buttons and search bar, or hides them all when
 * there are no contacts. AsyncTask creates the dialog in onPreExecute and dismisses it in
 * onPostExecute, both on the UI thread around doInBackground. loadContacts fills
 * activity.contacts, which onPostExecute then reads.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.ContactsAdapter;
import com.nqmobile.antivirus20.retail.R;

/** 
 * @ClassName: ContactsLoadTask 
 * @Description: Contacts加载的AsyncTask类
 */
class ContactsLoadTask extends AsyncTask{
	final AddFromContactsActivity activity;
	/**
	 * Set in onPreExecute and null until the task is executed.
	 */
	private ProgressDialog progressDialog;
	

	ContactsLoadTask(final AddFromContactsActivity activity){
		super();
		this.activity=activity;
	}
	

	@Override
	protected Object doInBackground(Object... params) {
		activity.loadContacts();
		return params;
	}

	
	@Override
	protected void onPostExecute(Object result) {
		 progressDialog.dismiss();
		 if (activity.contacts != null && activity.contacts.size() > 0) {
			 // Stored on the activity so other handlers, such as the letter listener, can reach
			 // it. It is replaced on each load that finds contacts.
			 activity.contactsAdapter = new ContactsAdapter(activity, activity.contacts);
//                        显示列表及按钮，并设置列表的适配器
	            activity.addButton.setVisibility(View.VISIBLE);
	            activity.cancelButton.setVisibility(View.VISIBLE);
	            activity.listView.setVisibility(View.VISIBLE);
	            activity.searchBarView.setVisibility(View.VISIBLE);
	            activity.listView.setAdapter(activity.contactsAdapter);
	        } else {
	            activity.listView.setVisibility(View.GONE);
	            activity.addButton.setVisibility(View.GONE);
	            activity.cancelButton.setVisibility(View.GONE);
	            activity.searchBarView.setVisibility(View.GONE);
	        }
		 super.onPostExecute(result);

	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.jallaren_loding_desc));
        progressDialog.setProgress(1);
        progressDialog.show();
        super.onPreExecute();
	}

	
	
}
