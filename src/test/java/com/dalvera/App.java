package com.dalvera;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalvera.Activity.MainActivity;
import com.dalvera.Activity.SplashActivity;
import com.dalvera.fragments.WebViewFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way Android does, for the tests and the start command.
 */
public final class App {

    private App() {
    }

    /** SplashActivity from the launcher intent, after its 3 s timer. */
    public static SplashActivity splash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalvera");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /**
     * Answers the activity's last permission request as the system does after the user's tap:
     * through the activity's dispatch, which then calls its onRequestPermissionsResult.
     */
    public static ShadowActivity.PermissionsRequest answer(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        return request;
    }

    /** The next activity that this one started, skipping the system's permission dialogs. */
    public static Intent nextActivity(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** MainActivity as the splash opens it, with both storage permissions granted. */
    public static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextActivity(splash())).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Runs the main looper, its clock advancing, until done holds: for work that other threads do
     * (the suggestion filter, Picasso) and post back.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** What the main screen's body shows. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Taps a menu item as the toolbar's overflow menu does; a disabled item does nothing. */
    public static void menu(MainActivity main, int id) {
        main.mToolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Taps a drawer entry. */
    public static void drawer(MainActivity main, int position) {
        ListView list = (ListView) main.drawerFragment.getView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the search box, which opens the home page, and gives the page's WebView. */
    public static WebView openPage(MainActivity main) {
        main.findViewById(R.id.act_search).performClick();
        idle();
        return ((WebViewFragment) shown(main)).webView;
    }
}
