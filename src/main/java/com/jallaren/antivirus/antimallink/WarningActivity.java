/*
 * Shows a warning for a blocked URL taken from the launching intent's url, describe and isChrome
 * extras. onCreate kills the browser's background process, decodes and normalises the URL, fills
 * in the texts and hands this activity to three button listeners. openUrl removes the URL from
 * blackurl, saves a shortened host in blockedHost and reopens the URL. The back key instead kills
 * the browser and opens the mobile site. A UrlDatabase stays open from onCreate to onDestroy.
 */
package com.jallaren.antivirus.antimallink;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.AppUtils;
import com.nqmobile.antivirus20.retail.R;

import java.net.URLDecoder;

public class WarningActivity extends Activity
{

	/**
	 * Static, so the value openUrl sets outlives this activity and is shared across the process;
	 * it is null until openUrl first runs.
	 */
	public static String blockedHost = null;
	private ActivityManager activityManager;
	private boolean isChrome;
	private TextView titleText;
	private Button okButton;
	private TextView maliciousSiteText;
	private String describe;
	private TextView describeText;
	private Button continueButton;
	private Button misinformationButton;
	String url;
	private UrlDatabase urlDatabase;

	public WarningActivity()
	{
		isChrome = false;
	}

	/**
	 * With isChrome set, kills the one package fixed for that case. Otherwise it kills the package
	 * returned by UrlFilter.getBrowserPackage on Froyo and later, or restarts the stock browser
	 * package on older systems.
	 */
	final void killBlockedBrowser()
	{
		if (!isChrome)
			if (AppUtils.isSdkAtLeastFroyo())
				activityManager.killBackgroundProcesses(UrlFilter.getBrowserPackage(this));
			else
				activityManager.restartPackage("com.android.browser");
		else
			activityManager.killBackgroundProcesses("com.android.chrome");
	}

	final void openUrl()
	{
		String s = "";
		if (url.startsWith("http://"))
		{
			String s1 = url.substring(7);
			s = s1;
		} else
		if (url.endsWith("/"))
		{
			String s2 = "".substring(0, url.lastIndexOf("/"));
			s = "";
		} else
		{
			String s3 = url;
			s = s3;
		}
		if (urlDatabase.getBlackUrlId(s) > 0)
			urlDatabase.deleteBlackUrl(s);
		// keep only the label between the first two dots, including the second dot
		int i = s.indexOf(".");
		if (i >= 0)
		{
			int j = s.indexOf(".", i + 1);
			if (j >= 0)
				s = s.substring(i + 1, j + 1);
			else
				s = s.substring(0, i + 1);
		}
		blockedHost = s;
		// Opens url rather than the stripped s, so the scheme is kept, and finishes the warning
		// after starting the viewer.
		Uri uri = Uri.parse(url);
		startActivity(new Intent("android.intent.action.VIEW", uri));
		finish();
	}

	final void openMobileSite()
	{
		Uri uri;
		if (VirusNotifier.isEnabled())
			uri = Uri.parse("http://m.vendor.example/");
		else
			uri = Uri.parse("http://m.vendor.example/en/");
		startActivity(new Intent("android.intent.action.VIEW", uri));
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView or Android
		// throws.
		requestWindowFeature(1);
		setContentView(R.layout.warning);
		Intent intent = getIntent();
		isChrome = intent.getBooleanExtra("isChrome", false);
		activityManager = (ActivityManager)getApplicationContext().getSystemService("activity");
		killBlockedBrowser();
		urlDatabase = new UrlDatabase(this);
		urlDatabase.open();
		url = intent.getStringExtra("url");
		url = URLDecoder.decode(url);
		describe = intent.getStringExtra("describe");
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		else
		if (url.endsWith("/"))
		{
			String s = url.substring(0, url.lastIndexOf("/"));
			url = s;
		}
		maliciousSiteText = (TextView)findViewById(R.id.text_is_malicious_site);
		describeText = (TextView)findViewById(R.id.text_blockweb_desc);
		TextView textview = maliciousSiteText;
		StringBuilder stringbuilder = (new StringBuilder()).append(url).append(" ");
		String s1 = getString(R.string.is_malicious_site);
		String s2 = stringbuilder.append(s1).toString();
		textview.setText(s2);
		if (describe == null || describe.length() <= 0)
		{
			describeText.setVisibility(View.GONE);
		} else
		{
			TextView textview1 = describeText;
			StringBuilder stringbuilder1 = new StringBuilder();
			String s3 = getString(R.string.text_blockweb_desc);
			String s4 = stringbuilder1.append(s3).append(describe).toString();
			textview1.setText(s4);
		}
		titleText = (TextView)findViewById(R.id.activity_name);
		titleText.setText(R.string.app_name);
		okButton = (Button)findViewById(R.id.website_btn_ok);
		okButton.setOnClickListener(new WarningCloseListener(this));
		misinformationButton = (Button)findViewById(R.id.website_btn_misinformation);
		misinformationButton.setOnClickListener(new WarningActionListener(this));
		continueButton = (Button)findViewById(R.id.website_btn_continue_to_visit);
		continueButton.setOnClickListener(new WarningDismissListener(this));
	}

	protected void onDestroy()
	{
		urlDatabase.close();
		super.onDestroy();
	}

	/**
	 * Key code 4 is KEYCODE_BACK. It kills the browser by the same rule as the non-isChrome branch
	 * of killBlockedBrowser, opens the mobile site and finishes, then still passes the event to
	 * the superclass.
	 */
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		if (i == 4)
		{
			if (AppUtils.isSdkAtLeastFroyo())
				activityManager.killBackgroundProcesses(UrlFilter.getBrowserPackage(this));
			else
				activityManager.restartPackage("com.android.browser");
			openMobileSite();
			finish();
		}
		return super.onKeyDown(i, keyevent);
	}

	protected void onResume()
	{
		super.onResume();
	}
}
