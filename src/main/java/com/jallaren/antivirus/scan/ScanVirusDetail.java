/*
 * Shows one detection's name, nickname, danger class and path, read from intent extras. It offers
 * a delete-or-uninstall action and a link to more information. Type 0 deletes the file at
 * fullPath. Any other type uninstalls packageName through ScanResult; for type 1 the action is
 * also relabelled "uninstall". onResume disables the action whenever the file at fullPath no
 * longer exists, so the button is greyed out on return after the file is gone.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AppConstants2;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

public class ScanVirusDetail extends Activity {

	String virusName;
	private String nickname;
	private String virusClass;
	private String fullPath;
	private String packageName;
	private int type;
	
	private View deleteView;
	
	/**
	 * Success is judged by whether the file still exists after the delete call. On success the
	 * action is disabled and greyed out so it cannot run again.
	 */
	void deleteVirus() {
		if (type == 0) {
			ScanResult.deleteVirusFile(fullPath);
			if (new File(fullPath).exists()) {
				Toast.makeText(getApplicationContext(), getString(R.string.text_virus_delete_fail), Toast.LENGTH_LONG).show();	
			} else {
				deleteView.setClickable(false);
				deleteView.setEnabled(false);
				((TextView)findViewById(R.id.scan_detail_delete_tv)).setTextColor(Color.GRAY);
				
				Toast.makeText(getApplicationContext(), getString(R.string.text_virus_delete_success), Toast.LENGTH_LONG).show();
			}
		} else {
			// No result is checked here for packages; onResume checks fullPath again when the
			// screen comes back.
			ScanResult.uninstallVirusPackage(packageName, this);
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, because requestWindowFeature fails
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_virus_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The extras are read without a null check, so the starting intent must carry them.
		Bundle b = getIntent().getExtras();
		virusName = b.getString("virusname");
		nickname = b.getString("nickname");
		virusClass = b.getString("vclass");
		fullPath = b.getString("fullpath");
		type = b.getInt("type");
		// packageName is read only for type 1, so it stays null for every other type.
		if (type == 1) {
			packageName = b.getString("packagename");
			((TextView)findViewById(R.id.scan_detail_delete_tv)).setText(R.string.label_uninstall);
		}
		// APP 名称，标题
		((TextView)findViewById(R.id.activity_name)).setText(R.string.scan_result_detail);
			
		//病毒名称
		((TextView)findViewById(R.id.scan_detail_virus_name)).setText(getResources().getString(R.string.scan_virus_detail_name) + " " + virusName);
		
		TextView nicknameTV = (TextView)findViewById(R.id.scan_detail_virus_nickname);
		// A nickname of zero or one character counts as absent, and its row is hidden.
		if (nickname == null || nickname.length() <= 1) {
			nicknameTV.setVisibility(View.GONE);
		}else {
			nicknameTV.setText(getResources().getString(R.string.scan_virus_detail_nickname) + " " +nickname);
		}
		//危险类别
		((TextView)findViewById(R.id.scan_detail_virus_class)).setText(getResources().getString(R.string.scan_virus_detail_dangerclass) + " " +virusClass);
		
		// 全路径
		((TextView)findViewById(R.id.scan_detail_virus_fullpath)).setText(getResources().getString(R.string.scan_virus_detail_path)+ " " +fullPath);
				
		// 删除病毒(Button)
		deleteView = findViewById(R.id.scan_detail_delete);
		// The listener keeps this activity so a click can reach deleteVirus.
		deleteView.setOnClickListener(new ScanVirusDetailClickListener(this));
				
		//查看更多(TextView)
		TextView viewDetail = (TextView)findViewById(R.id.scan_detail_virus_viewdetail);
		// The text is parsed as HTML so it shows as a link to AppConstants2.virusInfoWapUrl.
		viewDetail.setText(Html.fromHtml("<a href='"+AppConstants2.virusInfoWapUrl+"'>" + 
				getString(R.string.virusdetail_viewmore) + "</a>"));
		viewDetail.setOnClickListener(new ScanVirusDetailLinkListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the field references once the screen is destroyed.
		virusName = null;
		nickname = null;
		virusClass = null;
		fullPath = null;
		packageName = null;					
		deleteView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the screen. fullPath must be non-null here,
		// because new File throws on null.
		File file = new File(fullPath);
		if(!file.exists()) {
			TextView tv = (TextView) findViewById(R.id.scan_detail_delete_tv);
			tv.setTextColor(getResources().getColor(R.color.nq_color_light_gray));
			deleteView.setClickable(false);
			deleteView.setEnabled(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
