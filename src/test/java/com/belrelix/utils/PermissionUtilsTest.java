package com.belrelix.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J01's gate: only the permissions still to grant are asked for, in the order given. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void listsOnlyThePermissionsNotGranted() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> required = Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        assertEquals(required, PermissionUtils.getNonGrantedPermissions(app, required));
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"),
                PermissionUtils.getNonGrantedPermissions(app, required));
    }
}
