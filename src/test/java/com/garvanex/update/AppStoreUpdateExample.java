/*
 * Runs UpdateHelper's checkUpdate, download and install against AppStoreUpdateService, which
 * Robolectric hands out as the binder for the update action aimed at the store package. Every
 * listener callback is recorded as a string in events. Each test idles the main looper before
 * reading them, then checks the sequence and that exactly one service connection was unbound.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** UpdateHelper through the stand-in app store. Run: mvn -q -o test -Dtest=AppStoreUpdateExample */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class AppStoreUpdateExample {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * JUnit makes a new instance for each test, so the list starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();
    private final UpdateListener listener = new UpdateListener() {
        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onCheckUpdateResult(int status, AppJson updateInfo) {
            events.add("check " + status + " " + updateInfo);
        }

        @Override
        public void onStateChanged(int state) {
            events.add("state " + state);
        }
    };

    @Before
    public void startStore() {
        app = RuntimeEnvironment.getApplication();
        // Registers the binder so that a bindService for ACTION_APP_UPDATE in the store package
        // connects to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IUpdateCallbackImpl.ACTION_APP_UPDATE).setPackage("com.dorsaza.appstore"),
                new ComponentName("com.dorsaza.appstore", AppStoreUpdateService.class.getName()),
                Robolectric.setupService(AppStoreUpdateService.class).onBind(null));
    }

    private void done(String call) {
        // Robolectric delivers the service connection through the main looper, so nothing is
        // recorded until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + " -> " + events);
    }

    @Test
    public void checkUpdateUsesTheNewCallUnlessTheStoreIs108OrOlder() {
        UpdateHelper.checkUpdate(app, app.getPackageName(), listener);
        done("checkUpdate");
        // The check result is status 0, with this app's package as both packageName and
        // clientPackage, versionCode 1 and versionName 1.0.
        assertEquals("check 0 {\"packageName\":\"" + app.getPackageName() + "\",\"clientPackage\":\""
                + app.getPackageName() + "\",\"versionCode\":1,\"versionName\":\"1.0\"}", events.get(0));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.dorsaza.appstore";
        store.versionCode = 108;
        // With the store package installed at versionCode 108, the JSON no longer carries
        // clientPackage.
        shadowOf(app.getPackageManager()).installPackage(store);
        events.clear();
        UpdateHelper.checkUpdate(app, app.getPackageName(), listener);
        done("checkUpdate, store 108");
        assertEquals(false, events.get(0).contains("clientPackage"));
    }

    @Test
    public void forcedDownloadGoesOnToInstallAndUnbinds() throws Exception {
        File apk = tmp.newFile("new.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // The url is a file URI of a three-byte temp file; with the flag true, the states run on
        // past the download into 10 and 11.
        UpdateHelper.download(app, app.getPackageName(), apk.toURI().toString(), true, listener);
        done("download force");
        assertEquals("[state 2, progress 100, state 5, state 10, state 11]", events.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void downloadWithoutForceUnbindsWhenTheDownloadEnds() {
        // Without the flag, a missing file ends after state 6, and the connection is still unbound
        // once.
        UpdateHelper.download(app, app.getPackageName(), "file:///missing.apk", false, listener);
        done("download");
        assertEquals("[state 2, state 6]", events.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void installReportsTheStoreResult() throws Exception {
        File apk = tmp.newFile("new.apk");
        // The temp file is empty; the install is expected to report state 10 and then 12.
        UpdateHelper.install(app, app.getPackageName(), apk.getPath(), listener);
        done("install");
        assertEquals("[state 10, state 12]", events.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
