/*
 * Gathers the manifest's requested permissions that PermissionNames recognizes and that are still
 * denied, then asks for all of them in one system request with request code 1.
 */
package com.talvatia.cosdraw.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
	/** Asks for every permission of the manifest that PermissionNames names and is not granted yet. */
	public static void needALLPermission(Activity activity) {
		List<String> need = new ArrayList<String>();
		try {
			String[] all = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			for (String p : all) {
				if (PermissionNames.getName(p) != null
						&& ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
					need.add(p);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Nothing is requested when the list stays empty, for example when every listed permission
		// is granted or the package lookup failed.
		if (need.size() > 0) {
			ActivityCompat.requestPermissions(activity, need.toArray(new String[need.size()]), 1);
		}
	}
}
