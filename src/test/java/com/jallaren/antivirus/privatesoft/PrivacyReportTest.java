package com.jallaren.antivirus.privatesoft;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy report counts the installed user apps by the permissions they request; system apps
 * are left out and an app asking for both location permissions counts once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacyReportTest {

	private static void install(Context context, String pkg, String dir, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = dir + pkg + ".apk";
		info.requestedPermissions = permissions;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void countsUserAppsByRequestedPermission() {
		Context context = RuntimeEnvironment.getApplication();
		install(context, "com.example.chat", "/data/app/", "android.permission.READ_CONTACTS",
				"android.permission.READ_SMS", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION");
		install(context, "com.example.maps", "/data/app/", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.READ_CONTACTS");
		install(context, "com.example.recorder", "/data/app/", "android.permission.RECORD_AUDIO");
		install(context, "com.example.sysdialer", "/system/app/", "android.permission.READ_CONTACTS",
				"android.permission.RECORD_AUDIO");

		PrivacyReport report = Robolectric.buildActivity(PrivacyReport.class).setup().get();

		assertEquals("2 apps", text(report, R.id.privacy_contacts_num));
		assertEquals("1 apps", text(report, R.id.privacy_sms_num));
		assertEquals("2 apps", text(report, R.id.privacy_location_num));
		assertEquals("1 apps", text(report, R.id.privacy_record_audio_num));
	}

	private static String text(PrivacyReport report, int id) {
		return ((TextView) report.findViewById(id)).getText().toString();
	}
}
