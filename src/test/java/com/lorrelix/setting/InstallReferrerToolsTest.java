/*
 * The store is faked in Robolectric's package manager: a package, a resolvable bind intent and a
 * local binder that answers with a fixed referrer. InstallReferrerTools then binds to it without a
 * real store. A recording analytics listener collects Install_share values, and the
 * checkedInstallReferrer preference shows whether the check ran to the end. The check finishes on
 * another path than the test thread, so the test idles the main looper while polling that flag.
 */
package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.lorrelix.baselibrary.ListenerRegistry;
import com.lorrelix.baselibrary.utils.AnalyticsListener;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Install attribution: the Play referrer's utm_source and utm_campaign are reported in one
 * Install_share event and the check is marked done; with no referrer service it stays undone. The
 * store's referrer broadcast reaches the Metrix SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerToolsTest {
    private static final String PLAY = "com.android.vending";

    /**
     * Holds only the values maps of Install_share events, one map per event.
     */
    private final List<Map<String, String>> installEvents = new ArrayList<>();

    private void recordInstallEvents() {
        // Every callback except onEvent is a no-op, so other analytics traffic is ignored.
        ListenerRegistry.register(new AnalyticsListener() {
            @Override public void setLocalAnalyse(boolean open) { }
            @Override public void onError(Context context, Throwable exception) { }
            @Override public void onSimpleEvent(Context context, String eventID) { }
            @Override public void onEvent(Context context, String eventId, String pageId, Map<String, String> values) {
                if ("Install_share".equals(eventId)) {
                    installEvents.add(values);
                }
            }
            @Override public void setInterval(long second) { }
            @Override public void onKeyboardShown(Context context) { }
            @Override public void onKeyboardHidden(Context context) { }
            @Override public void setUser(String userId, String userIp) { }
        });
    }

    /** A Play Store whose referrer service answers with the given referrer. */
    private static void installPlayStore(Application app, String referrer) {
        PackageInfo play = new PackageInfo();
        play.packageName = PLAY;
        play.versionCode = 80837300;
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = PLAY;
        // Installs the store package so that it is seen as present.
        shadowOf(app.getPackageManager()).installPackage(play);

        ComponentName component = new ComponentName(PLAY, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = PLAY;
        resolve.serviceInfo.name = component.getClassName();
        // Lets the bind intent resolve to the store's referrer service component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);

        IGetInstallReferrerService.Stub service = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        };
        // With the descriptor attached, queryLocalInterface returns the stub itself, so calls
        // reach it directly without parceling.
        service.attachInterface(service, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        // Any bindService with this intent connects to the stub under the given component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service);
    }

    private static boolean checked(Application app) {
        return PreferenceUtils.getBoolean(app, "checkedInstallReferrer", false);
    }

    private static void waitFor(Application app, long millis) throws InterruptedException {
        // Polls in 20 ms steps, idling the main looper each time, until the flag is set or millis
        // run out. A timeout returns quietly and leaves the outcome to the assertions: 500 ms
        // allows at most 25 rounds.
        for (long waited = 0; waited < millis && !checked(app); waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void referrerCampaignIsReportedOnceAndMarkedChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // utm_medium is also present but not reported, since only source and campaign are
        // asserted.
        installPlayStore(app, "utm_source=telegram&utm_medium=cpc&utm_campaign=spring");
        recordInstallEvents();

        new InstallReferrerTools().checkReferrer(app);
        waitFor(app, 5000);

        assertTrue(checked(app));
        assertEquals(1, installEvents.size());
        assertEquals("telegram", installEvents.get(0).get("utm_source"));
        assertEquals("spring", installEvents.get(0).get("utm_campaign"));
    }

    @Test
    public void referrerBroadcastReachesMetrix() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=telegram&utm_campaign=spring"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver stores the whole referrer string as it arrived, without splitting it.
        assertEquals("utm_source=telegram&utm_campaign=spring",
                app.getSharedPreferences("metrix", Context.MODE_PRIVATE).getString("referrer", null));
    }

    @Test
    public void withoutTheReferrerServiceTheCheckStaysUndone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        recordInstallEvents();

        new InstallReferrerTools().checkReferrer(app);
        // With no service the flag never turns true, so the wait always runs the full 500 ms.
        waitFor(app, 500);

        assertFalse(checked(app));
        assertTrue(installEvents.isEmpty());
    }
}
