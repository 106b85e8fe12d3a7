package com.dalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withPermissionsItOpensMainOnTabOne() {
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
    public void itAsksForReadThenWriteAndOpensMainOnlyOnceBothAreGranted() {
        SplashActivity splash = App.splash();
        assertNull(App.nextActivity(splash));

        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, App.answer(splash, false).requestedPermissions[0]);
        assertNull(App.nextActivity(splash));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, App.answer(splash, true).requestedPermissions[0]);
        assertNull(App.nextActivity(splash));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, App.answer(splash, true).requestedPermissions[0]);

        assertEquals(MainActivity.class.getName(), App.nextActivity(splash).getComponent().getClassName());
        assertEquals(1, TabsData.count(TabsData.class));
    }
}
