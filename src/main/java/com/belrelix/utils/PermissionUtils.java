/*
 * Filters a list of permission names down to the ones the context does not currently hold, using
 * ContextCompat.checkSelfPermission. The result is a new list in input order: an empty input gives
 * an empty list, and a duplicated name that is not granted appears once per duplicate.
 */
package com.belrelix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static List<String> getNonGrantedPermissions(Context context, List<String> requiredPermissions) {
        List<String> nonGrantedPermissionList = new ArrayList<String>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                // Adds a new String with the same characters, not the caller's instance.
                nonGrantedPermissionList.add(new String(permission));
            }
        }

        return nonGrantedPermissionList;
    }
}
