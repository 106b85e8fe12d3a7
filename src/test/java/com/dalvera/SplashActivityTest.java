/*
 * Checks SplashActivity's storage-permission flow. With both permissions already granted, it opens
 * MainActivity with type splash, creates one TabsData row and stores value 1 in the default
 * preferences. Otherwise it asks for read, then write. It repeats a request after a denial the
 * system still allows to be asked again. After a denial that may not be asked again, it finishes
 * without opening MainActivity.
 */
package com.dalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Activity.SplashActivity;
import com.dalvera.Model.TabsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withPermissionsItOpensMainOnTabOne() {
        // Granting both permissions up front lets the splash go straight on to MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        App.splash();
        Intent main = App.nextActivity(App.splash());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("splash", main.getStringExtra("type"));
        assertEquals(1, TabsData.count(TabsData.class));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("value", null));
    }

    @Test
    public void itAsksForReadThenWriteAgainAfterADenialAndOpensMainOnlyOnceBothAreGranted() {
        SplashActivity splash = App.splash();
        // No MainActivity is started while a permission request is still open.
        assertNull(App.nextActivity(splash));
        // After a first denial the system still offers the dialog.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        // A denial while rationale is allowed must lead to a fresh request for the same
        // permission, hence a request object different from the denied one.
        ShadowActivity.PermissionsRequest denied = App.answer(splash, false);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, denied.requestedPermissions[0]);
        assertNotSame(denied, shadowOf(splash).getLastRequestedPermission());
        assertNull(App.nextActivity(splash));
        // Granting read moves on to the write request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, App.answer(splash, true).requestedPermissions[0]);
        assertNull(App.nextActivity(splash));
        denied = App.answer(splash, false);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, denied.requestedPermissions[0]);
        assertNotSame(denied, shadowOf(splash).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, App.answer(splash, true).requestedPermissions[0]);

        // Only once both permissions are granted is MainActivity started, and there is still a
        // single tab row.
        assertEquals(MainActivity.class.getName(), App.nextActivity(splash).getComponent().getClassName());
        assertEquals(1, TabsData.count(TabsData.class));
    }

    @Test
    public void aPermissionRefusedForGoodClosesTheSplashWithoutAskingAgain() {
        SplashActivity splash = App.splash();
        // Rationale is false by default, so this denial counts as final.
        ShadowActivity.PermissionsRequest denied = App.answer(splash, false);

        // The same request object means no new request was made after the denial.
        assertSame(denied, shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
        assertNull(App.nextActivity(splash));
    }
}
