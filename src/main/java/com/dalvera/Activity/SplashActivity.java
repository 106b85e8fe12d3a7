/*
 * Shows a splash layout for three seconds, then makes sure both external storage permissions are
 * held before opening MainActivity. A delayed Runnable on the main thread checks read and write
 * access. When both are granted, it ensures a TabsData row with position "1" exists, stores "1"
 * under the "value" preference, starts MainActivity with type "splash" and finishes. When a
 * permission is missing, it asks for one at a time, and onRequestPermissionsResult repeats the
 * same checks after each answer, so those finishing steps can run from either place. onDestroy
 * cancels the pending Runnable.
 */
package com.dalvera.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalvera.Model.TabsData;
import com.dalvera.R;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the permission check runs; 3000 gives a three second splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    SharedPreferences sharedPreferences;
    /**
     * The Handler is created while the activity is built on the main thread, so the delayed
     * Runnable also runs there and may start activities and call finish.
     */
    private Handler handler = new Handler();
    /**
     * These codes tell the two permission dialogs apart in onRequestPermissionsResult. Each dialog
     * carries one permission, so grantResult[0] there is that permission's answer.
     */
    private static final int READ_PERMISSION_REQUEST_CODE = 10;
    private static final int WRITE_PERMISSION_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This is the same default preference store that TabsActivity writes "value" and "tabs"
        // to.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The delay counts from onCreate. If the activity closes first, onDestroy removes the
        // Runnable before it runs.
        handler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // Both permissions must be granted to go on; a missing one sends control to the
                // request chain in the else branch.
                if (checkReadPermission() && checkWritePermission()) {
                    // Positions are stored as text, so the first tab is matched against the string
                    // "1", not a number.
                    List<TabsData> tabsData = Select.from(TabsData.class)
                            .where(Condition.prop("position").eq("1")).list();
                    if (tabsData.size() > 0) {
                        // An existing first tab is saved again unchanged, so its stored title and
                        // url are kept.
                        tabsData.get(0).save();
                    } else {
                        // With no first tab, for example on first launch, a blank one is created
                        // so that at least one tab row exists when MainActivity starts.
                        TabsData firstTab = new TabsData();
                        firstTab.setPosition("1");
                        firstTab.setUrl("");
                        firstTab.setTitle("Empty Tab");
                        firstTab.save();
                    }

                    // This marks tab 1 as the current tab; TabsActivity writes a tapped row's
                    // 1-based position under the same "value" key. commit writes synchronously, so
                    // the value is stored before MainActivity starts.
                    SharedPreferences.Editor PrefEdit = sharedPreferences.edit();
                    PrefEdit.putString("value", "1");
                    PrefEdit.commit();
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    // TabsActivity sends "tabs" under this same key, together with a url, when it
                    // opens MainActivity.
                    i.putExtra("type", "splash");
                    startActivity(i);
                    // finish removes the splash from the back stack, so Back from the main screen
                    // does not return here.
                    finish();
                } else {
                    // Only one permission is requested per dialog. Each answer comes back through
                    // onRequestPermissionsResult, which checks both permissions again, so the
                    // chain continues until read and write are both granted or one is refused
                    // for good.
                    if (!checkReadPermission()) {
                        requestReadPermission();
                    } else if (!checkWritePermission()) {
                        requestWritePermission();
                    } else {
                        List<TabsData> tabsData = Select.from(TabsData.class)
                                .where(Condition.prop("position").eq("1")).list();
                        if (tabsData.size() > 0) {
                            tabsData.get(0).save();
                        } else {
                            TabsData firstTab = new TabsData();
                            firstTab.setPosition("1");
                            firstTab.setUrl("");
                            firstTab.setTitle("Empty Tab");
                            firstTab.save();
                        }

                        SharedPreferences.Editor PrefEdit = sharedPreferences.edit();
                        PrefEdit.putString("value", "1");
                        PrefEdit.commit();
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.putExtra("type", "splash");
                        startActivity(i);
                        finish();
                    }
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Back during the delay closes the splash; the main screen must not open after it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Permission state is read fresh on each call, so it reflects answers just given in the
     * dialogs; it is true only when READ_EXTERNAL_STORAGE is granted.
     */
    private boolean checkReadPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkWritePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestReadPermission() {

        // Also after a denial: the system shows the dialog again until it is refused for good.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
    }

    private void requestWritePermission() {

        // Also after a denial: the system shows the dialog again until it is refused for good.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE);
    }

    /**
     * The system calls this once per dialog, with the code that was passed to requestPermissions.
     * For each code: a grant continues the chain; a denial with no rationale left to show closes
     * the splash; anything else asks again. Example on a fresh install: read is granted, so write
     * is requested under code 101; write is granted, both checks pass, and the finishing steps
     * run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        switch (requestCode) {
            case READ_PERMISSION_REQUEST_CODE:
                // grantResult has one entry because each request asks for one permission. It can
                // be empty when the dialog is interrupted, which sends control to the final else
                // branch.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are checked again instead of trusting the request code,
                    // because the other one may still be missing.
                    if (!checkReadPermission()) {
                        requestReadPermission();
                    } else if (!checkWritePermission()) {
                        requestWritePermission();
                    } else {

                        List<TabsData> tabsData = Select.from(TabsData.class)
                                .where(Condition.prop("position").eq("1")).list();
                        if (tabsData.size() > 0) {
                            tabsData.get(0).save();

                        } else {
                            TabsData firstTab = new TabsData();
                            firstTab.setPosition("1");
                            firstTab.setUrl("");
                            firstTab.setTitle("Empty Tab");
                            firstTab.save();
                        }

                        SharedPreferences.Editor PrefEdit = sharedPreferences.edit();
                        PrefEdit.putString("value", "1");
                        PrefEdit.commit();
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.putExtra("type", "splash");
                        startActivity(i);
                        finish();
                    }

                } else if (grantResult.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // "Don't ask again": a new request would be refused at once, so the splash closes.
                    finish();
                } else {
                    // Reached on a plain denial or an empty result. The missing permission is
                    // requested again, which reopens the dialog.
                    if (!checkReadPermission()) {
                        requestReadPermission();
                    } else if (!checkWritePermission()) {
                        requestWritePermission();
                    } else {

                        List<TabsData> tabsData = Select.from(TabsData.class)
                                .where(Condition.prop("position").eq("1")).list();
                        if (tabsData.size() > 0) {
                            tabsData.get(0).save();

                        } else {
                            TabsData firstTab = new TabsData();
                            firstTab.setPosition("1");
                            firstTab.setUrl("");
                            firstTab.setTitle("Empty Tab");
                            firstTab.save();
                        }

                        SharedPreferences.Editor PrefEdit = sharedPreferences.edit();
                        PrefEdit.putString("value", "1");
                        PrefEdit.commit();
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.putExtra("type", "splash");
                        startActivity(i);
                        finish();

                    }
                }
                break;

            case WRITE_PERMISSION_REQUEST_CODE:
                // This mirrors the read case, for answers from the write dialog.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!checkReadPermission()) {
                        requestReadPermission();
                    } else if (!checkWritePermission()) {
                        requestWritePermission();
                    } else {

                        List<TabsData> tabsData = Select.from(TabsData.class)
                                .where(Condition.prop("position").eq("1")).list();
                        if (tabsData.size() > 0) {
                            tabsData.get(0).save();

                        } else {
                            TabsData firstTab = new TabsData();
                            firstTab.setPosition("1");
                            firstTab.setUrl("");
                            firstTab.setTitle("Empty Tab");
                            firstTab.save();
                        }

                        SharedPreferences.Editor PrefEdit = sharedPreferences.edit();
                        PrefEdit.putString("value", "1");
                        PrefEdit.commit();
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.putExtra("type", "splash");
                        startActivity(i);
                        finish();
                    }

                } else if (grantResult.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // "Don't ask again": a new request would be refused at once, so the splash closes.
                    finish();
                } else {
                    // Reached on a plain denial of write or an interrupted dialog; the chain
                    // restarts from whichever permission is still missing.
                    if (!checkReadPermission()) {
                        requestReadPermission();
                    } else if (!checkWritePermission()) {
                        requestWritePermission();
                    } else {

                        List<TabsData> tabsData = Select.from(TabsData.class)
                                .where(Condition.prop("position").eq("1")).list();
                        if (tabsData.size() > 0) {
                            tabsData.get(0).save();

                        } else {
                            TabsData firstTab = new TabsData();
                            firstTab.setPosition("1");
                            firstTab.setUrl("");
                            firstTab.setTitle("Empty Tab");
                            firstTab.save();
                        }

                        SharedPreferences.Editor PrefEdit = sharedPreferences.edit();
                        PrefEdit.putString("value", "1");
                        PrefEdit.commit();
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.putExtra("type", "splash");
                        startActivity(i);
                        finish();

                    }
                }
                break;
        }
    }
}
