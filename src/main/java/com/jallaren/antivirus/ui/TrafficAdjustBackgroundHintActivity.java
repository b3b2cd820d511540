/*
 * Shows one dialog built from traffic_adjust_background_hint, with a confirm and a cancel button,
 * over a title-less activity. The string resource id serves as the dialog id. What each button and
 * a back-press cancel do is left to the three listener classes, which each receive this activity.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class TrafficAdjustBackgroundHintActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showDialog(R.string.traffic_adjust_auto_hint);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.string.traffic_adjust_auto_hint:
			AlertDialog.Builder builder = DialogUtil.createBuilder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
	        View layout = inflater.inflate(R.layout.traffic_adjust_background_hint, null);
			Button okButton = (Button)layout.findViewById(R.id.traffic_adjust_background_hint_ok);
			Button cancelButton = (Button)layout.findViewById(R.id.traffic_adjust_background_hint_cancel);
			
			okButton.setOnClickListener(new BackgroundHintConfirmListener(this));
			cancelButton.setOnClickListener(new BackgroundHintDisableListener(this));
			
			builder.setView(layout);
			builder.setOnCancelListener(new BackgroundHintCancelListener(this));

			dialog = builder.create();
			break;
			
		// Any other id falls back to the default Activity handling.
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
