package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home screen: the privacy report counts the installed user apps by the permissions they
 * request (system apps left out, both location permissions counted once); a row lists those apps,
 * the ones the scans recorded as dangerous first, and an app opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyReportTest {

	/**
	 * Installs a package whose source path is dir + pkg + ".apk". The report is expected to leave
	 * out the app under "/system/app/", so Dialer adds to no count.
	 */
	private static void install(Context context, String pkg, String label, String dir, String... permissions) {
		PackageInfo info = FreshInstall.packageInfo(pkg, label);
		// Both paths get the same value, whichever one the code reads. For Maps it equals the path
		// passed to addDangerPackage below.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = dir + pkg + ".apk";
		info.requestedPermissions = permissions;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/**
	 * Clicks the view and builds the activity that click started, from its own intent so the
	 * extras arrive. If the click started nothing, next is null and this throws.
	 */
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void reportCountsAppsByPermissionAndListsThemDangerousFirst() throws Exception {
		// Drops the cached preferences so that settings left by an earlier test do not carry over.
		FreshInstall.drop(PrefsManager.class);
		Application app = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		// A premium member, so the privacy screens open rather than stopping at the membership
		// check.
		values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
		MembershipUtil.saveUserInfo(app, values);
		MembershipUtil.setMember(app, true);
		install(app, "com.example.chat", "Chat", "/data/app/", "android.permission.READ_CONTACTS",
				"android.permission.READ_SMS", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION");
		install(app, "com.example.maps", "Maps", "/data/app/", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.READ_CONTACTS");
		install(app, "com.example.recorder", "Recorder", "/data/app/", "android.permission.RECORD_AUDIO");
		install(app, "com.example.sysdialer", "Dialer", "/system/app/", "android.permission.READ_CONTACTS",
				"android.permission.RECORD_AUDIO");
		// Only Maps is recorded as dangerous, which is why it is listed before Chat even though
		// Chat was installed first.
		AntivirusHelper.addDangerPackage(app, "com.example.maps", "/data/app/com.example.maps.apk", "Trojan.Test");

		Activity home = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Activity privacy = open(home, R.id.home_btn_web_protection);
		PrivacyReport report = (PrivacyReport) open(privacy, R.id.layout_privacy_visit_report);
		// Contacts counts Chat and Maps but not the system Dialer. Location is also 2, because
		// Chat's two location permissions count once.
		assertEquals("2 apps", text(report, R.id.privacy_contacts_num));
		assertEquals("1 apps", text(report, R.id.privacy_sms_num));
		assertEquals("2 apps", text(report, R.id.privacy_location_num));
		assertEquals("1 apps", text(report, R.id.privacy_record_audio_num));

		VisitPrivacy contacts = (VisitPrivacy) open(report, R.id.layout_read_contacts);
		ListView list = contacts.findViewById(R.id.privacy_visit_list);
		// The list's adapter is filled in later, so wait until it is set.
		FreshInstall.await(() -> list.getAdapter() != null, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("com.example.maps", ((AppInfo) list.getItemAtPosition(0)).getPackageName());
		assertEquals("com.example.chat", ((AppInfo) list.getItemAtPosition(1)).getPackageName());

		// Position 1 is Chat, after the dangerous Maps.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ApkInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.example.chat", detail.getStringExtra("package_name"));
		assertEquals("Chat", detail.getStringExtra("apk_name"));
		// Building the detail screen checks that it starts from these extras.
		Robolectric.buildActivity(ApkInfoActivity.class, detail).setup();
	}

	private static String text(Activity report, int id) {
		return ((TextView) report.findViewById(id)).getText().toString();
	}
}
