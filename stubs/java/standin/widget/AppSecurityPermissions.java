package standin.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's hidden android.widget.AppSecurityPermissions(Context, String), which
 * newer SDKs no longer have: lists the permissions an installed package requests, one text row
 * each (the permission's label, or its name when it has none).
 */
public class AppSecurityPermissions {
	private final Context context;
	private final List<CharSequence> labels = new ArrayList<CharSequence>();

	public AppSecurityPermissions(Context context, String packageName) {
		this.context = context;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String name : info.requestedPermissions) {
					CharSequence label = name;
					try {
						PermissionInfo permission = pm.getPermissionInfo(name, 0);
						label = permission.loadLabel(pm);
					} catch (PackageManager.NameNotFoundException e) {
					}
					labels.add(label);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public int getPermissionCount() {
		return labels.size();
	}

	public View getPermissionsView() {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (CharSequence label : labels) {
			TextView row = new TextView(context);
			row.setText(label);
			list.addView(row);
		}
		return list;
	}
}
