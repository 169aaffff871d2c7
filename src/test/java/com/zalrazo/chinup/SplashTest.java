/*
 * Runs the launcher activity Splash and advances the paused main looper to see what it does and
 * which activity it opens next. For a new user, the stored app list is rebuilt from the installed
 * packages and Login opens. For a user saved through BAL, the dashboard opens, and leaving early
 * opens nothing. install puts packages into the shadow package manager, as system or user apps,
 * before Splash reads them.
 */
package com.zalrazo.chinup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;

/** Jobs 1 to 3: the launcher activity, both ways, and Login. */
public class SplashTest extends AppTest {

    /**
     * Only the system flag is set, so false leaves the flags at 0, marking a user app.
     */
    void install(String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void newUserGetsEveryAppStoredAfresh_thenLogin() {
        // An app stored beforehand but not installed must disappear: the expected rows are the
        // installed packages plus the app's own.
        addApp("Old", "com.example.removed", 50, 0, 0);
        install("com.example.game", false);
        install("com.android.chrome", true);
        install("com.android.settings", true);
        Robolectric.buildActivity(Splash.class).setup();
        // At 2 s the progress dialog is showing and nothing has opened. By 6 s the table has been
        // rewritten and Login started.
        idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals("", startedActivities());
        idleFor(Duration.ofSeconds(4));
        // Among system packages, chrome is stored as 0,0 while settings and the app's own package
        // get 1,1. The user app gets 0,0.
        assertEquals("com.android.chrome,0,0 com.android.settings,1,1 com.example.game,0,0 com.zalrazo.chinup,1,1",
                query("select packagename, excluded, appstate from appdetail order by packagename"));
        assertEquals(".Login", startedActivities());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        // Back during the delay must cancel the pending step: after 6 s no dialog has shown and no
        // activity has started.
        Robolectric.buildActivity(Splash.class).setup().get().onBackPressed();
        idleFor(Duration.ofSeconds(6));
        assertNull(ShadowProgressDialog.getLatestDialog());
        assertEquals("", startedActivities());
    }

    @Test
    public void registeredUserGoesStraightToTheDashboard() {
        // With a saved user, Splash skips the app loading and Login and opens the dashboard within
        // 2 s.
        new BAL().AddUserdetails(app, "Ann", "1", "ann@example.com");
        Robolectric.buildActivity(Splash.class).setup();
        idleFor(Duration.ofSeconds(2));
        assertEquals(".CH_Dashboard", startedActivities());
    }

    @Test
    public void loginLeadsToRegistration() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.btnregister);
        assertEquals(".Registration", startedActivities());
    }
}
