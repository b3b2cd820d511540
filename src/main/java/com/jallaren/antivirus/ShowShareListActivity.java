/*
 * Asks whether to share scan results and builds a share message naming a detected virus and
 * malware for a chosen app. The virus and malware name lists come from intent extras. The wording
 * depends on the target package: quotes for SMS, Gmail and Facebook, @ and # tags for Twitter, and
 * #...# tags for any other app. Sending to the MMS package falls back through two more intents
 * when the first launch fails.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListAdapter;

import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class ShowShareListActivity extends Activity {
	List<ShareItem> shareList = null;

	/**
	 * Both lists hold strings read from intent extras and are null when an extra is absent, which
	 * the text builder checks for.
	 */
	ArrayList virusList = null;
	private ArrayList malwareList = null;
	
	/**
	 * Package and activity names of known share targets. buildShareText compares
	 * ShareItem.packageName against the packages to pick a message style, and shareVirus uses the
	 * MMS pair for its fallback.
	 */
	private final String weiboPackage = "com.sina.weibo";
	private final String weiboActivity = ".EditActivity";

	private final String twitterPackage = "com.twitter.android";
	private final String twitterActivity = ".PostActivity";

	private final String facebookPackage = "com.facebook.katana";
	private final String facebookActivity = ".ShareLinkActivity";

	private final String mmsPackage = "com.android.mms";
	private final String mmsComposeActivity = ".ui.ComposeMessageActivity";
	private final String mmsConversationActivity = ".ui.ConversationComposer";

	private final String gmailPackage = "com.google.android.gm";
	private final String gmailActivity = ".ComposeActivityGmail";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showsharelist);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent i = getIntent();
		virusList = i.getStringArrayListExtra("viruslist");
		malwareList = i.getStringArrayListExtra("malwarelists");

		showReminderDialog();
	}
	
	private void showReminderDialog() {
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		builder.setTitle(getString(R.string.title_warm_reminder));
		builder.setMessage(getString(R.string.sharevirus_dlg_content));
		builder.setPositiveButton(getString(R.string.label_yes),
				new ShareListConfirmListener(this));
		builder.setNegativeButton(getString(R.string.label_no),
				new ShareListCloseListener(this));
		builder.setOnCancelListener(new ShareListCancelListener(this));
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		shareList = null;
		virusList = null;
		malwareList = null;
	}

	/**
	 * Sends ACTION_SEND with the built text to the exact component in the ShareItem. If that
	 * throws and the target is the MMS package, it retries with ConversationComposer, then with an
	 * ACTION_VIEW sms_body intent. For other packages a failed launch is dropped silently.
	 */
	final void shareVirus(ShareItem si) {

		Intent shareintent = new Intent(android.content.Intent.ACTION_SEND);
		shareintent.addCategory(Intent.CATEGORY_LAUNCHER);
		shareintent.setComponent(new ComponentName(si.packageName,
				si.activityName));
		// The text is built once and reused by both MMS fallbacks.
		String body = buildShareText(si);
		shareintent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		try {
			startActivity(shareintent);
		} catch (Exception e) {
			if (si.packageName.equals(mmsPackage)) {
				Intent shareintent0 = new Intent(
						android.content.Intent.ACTION_SEND);
				shareintent0.addCategory(Intent.CATEGORY_LAUNCHER);
				shareintent0.setComponent(new ComponentName(mmsPackage,
						mmsConversationActivity));
				shareintent0.putExtra(android.content.Intent.EXTRA_TEXT, body);
				try {
					startActivity(shareintent0);
				} catch (Exception e0) {
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW);
					intent.putExtra("sms_body", body);
					intent.setType("vnd.android-dir/mms-sms");
					try {
						startActivity(intent);
					} catch (Exception e2) {
						// Only the last fallback prints its exception; the earlier catches just
						// move on to the next intent.
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Assembles content1 with the by string, then the virus and malware part, then content5 with
	 * the url string. The branches differ only in how names are marked and what by and url hold.
	 * Example for Twitter with virus list [EICAR-Test, Foo]: Foo is named, as #Foo.
	 */
	private String buildShareText(ShareItem si) {
		StringBuffer sbt = new StringBuffer();
		StringBuffer vandm = new StringBuffer();

		String by;
		String url;
		// SMS, Gmail and Facebook wrap names in double quotes and use the plain app name for both
		// by and url.
		if (si.packageName.equals(mmsPackage)
				|| si.packageName.equals(gmailPackage)
				|| si.packageName.equals(facebookPackage)) {
			by = getString(R.string.app_name);
			url = getString(R.string.app_name);
			boolean hasVirus = false;
			if (virusList != null && virusList.size() > 0) {
				hasVirus = true;
				String vname;
				// If the first name contains EICAR in any case and a second name exists, the
				// second is named instead; a one-entry list still names the first.
				if (virusList.size() > 1
						&& ((String) virusList.get(0)).toUpperCase().indexOf(
								"EICAR") >= 0) {
					vname = (String) virusList.get(1);
				} else {
					vname = (String) virusList.get(0);
				}
				// The detail text is formatted from the virus name and the chanelid preference,
				// then passed as the second argument of content2.
				String searchRex = String.format(getString(R.string.view_virus_detail), vname, PrefsAccessor.getString(this, MainPref.chanelid)); 
				vandm.append(String.format(
						getString(R.string.sharevirus_send_content2), "\""
								+ vname + "\"", searchRex));
			}
			if (malwareList != null && malwareList.size() > 0) {
				// content3 is added as a joiner only when a virus part was written before the
				// malware part.
				if (hasVirus) {
					vandm.append(getString(R.string.sharevirus_send_content3));
				}
				// Only the first malware name is used, however many the list holds.
				vandm.append(String.format(
						getString(R.string.sharevirus_send_content4), "\""
								+ (String) malwareList.get(0) + "\""));
			}
		} else if (si.packageName.equals(twitterPackage)) {
			by = "@" + getString(R.string.app_name);
			// Twitter puts @ before the app name for by and # for url, and marks names as #name
			// with no closing #.
			url = "#" + getString(R.string.app_name);
			boolean hasVirus = false;
			if (virusList != null && virusList.size() > 0) {
				hasVirus = true;
				String vname;
				if (virusList.size() > 1
						&& ((String) virusList.get(0)).toUpperCase().indexOf(
								"EICAR") >= 0) {
					vname = (String) virusList.get(1);
				} else {
					vname = (String) virusList.get(0);
				}
				String searchRex = String.format(getString(R.string.view_virus_detail), vname, PrefsAccessor.getString(this, MainPref.chanelid)); 
				vandm.append(String.format(
						getString(R.string.sharevirus_send_content2), "#"
								+ vname, searchRex));
			}
			if (malwareList != null && malwareList.size() > 0) {
				if (hasVirus) {
					vandm.append(getString(R.string.sharevirus_send_content3));
				}
				vandm.append(String.format(
						getString(R.string.sharevirus_send_content4), "#"
								+ (String) malwareList.get(0)));
			}
		} else {
			by = "@" + getString(R.string.sharevirus_send_content0);
			// Any other package uses the content0 string in place of the app name and wraps names
			// as #name#.
			url = "#" + getString(R.string.sharevirus_send_content0) + "#";
			boolean hasVirus = false;
			if (virusList != null && virusList.size() > 0) {
				hasVirus = true;
				String vname;
				if (virusList.size() > 1
						&& ((String) virusList.get(0)).toUpperCase().indexOf(
								"EICAR") >= 0) {
					vname = (String) virusList.get(1);
				} else {
					vname = (String) virusList.get(0);
				}
				String searchRex = String.format(getString(R.string.view_virus_detail), vname, PrefsAccessor.getString(this, MainPref.chanelid)); 
				vandm.append(String.format(
						getString(R.string.sharevirus_send_content2), "#"
								+ vname + "#", searchRex));
			}
			if (malwareList != null && malwareList.size() > 0) {
				if (hasVirus) {
					vandm.append(getString(R.string.sharevirus_send_content3));
				}
				vandm.append(String.format(
						getString(R.string.sharevirus_send_content4), "#"
								+ (String) malwareList.get(0) + "#"));
			}
		}
		// When both lists are null or empty the middle part is empty, and the message is just
		// content1 followed by content5.
		sbt.append(String.format(getString(R.string.sharevirus_send_content1),
				by));
		sbt.append(vandm);
		sbt.append(String.format(getString(R.string.sharevirus_send_content5),
				url));

		return sbt.toString();
	}

	/**
	 * Shows a list dialog whose entries come from ShareListAdapter. Item selection, the cancel
	 * button and a back-key cancel each get their own listener bound to this activity.
	 */
	final void showShareChooser() {
		ListAdapter adapter = new ShareListAdapter(this, this);

		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setAdapter(adapter, new ShareListItemClickListener(this));
		builder.setNegativeButton(getString(R.string.label_cancel),
				new ShareListDismissClickListener(this));
		builder.setOnCancelListener(new ShareListDismissCancelListener(this));
		builder.show();
	}
}
