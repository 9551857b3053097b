/*
 * Robolectric tests that drive the update check, the download manager and the page and preview
 * jumps, and assert on the intents, files and callbacks they produce. Each test relies on setUp
 * having initialised ORM, saved the address of a local UpdateServer as the root URL and marked the
 * app's process as foreground. Work done on other threads is waited on with await, which keeps
 * draining the main looper. The statusListener writes its callbacks into events, and the tests
 * compare that list against exact strings.
 */
package com.zaldavan.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.lib.cibase.checkupdate.CheckUpdate;
import com.zaldavan.orm.lib.cibase.checkupdate.UpdateActivity;
import com.zaldavan.orm.lib.cibase.checkupdate.UpdatePermissionActivity;
import com.zaldavan.orm.lib.cibase.download.DownloadActivity;
import com.zaldavan.orm.lib.cibase.download.DownloadFinishFragment;
import com.zaldavan.orm.lib.cibase.download.DownloadManager;
import com.zaldavan.orm.lib.cibase.download.DownloadService;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The update and download framework against the stand-in update service. Run: mvn -q -o test -Dtest=OrmExample */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class OrmExample {
    private Application app;
    private UpdateServer server;
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ORM.getInstance().init(app);
        server = new UpdateServer();
        // Saves server.root under the root-URL preference key, and the first test's assertion on
        // server.lastForm depends on the check reaching that server.
        PreferCIUtils.getInstance(app).putValue(PreferCIUtils.KEY_ROOT_URL, server.root);
        // Registers exactly one running process, this package with pid 1 and foreground
        // importance, in the shadow ActivityManager.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms on each pass, so
     * background work gets about five seconds. The final assertTrue fails the test if the
     * condition is still false.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * onError keeps only type and whatError, so onError(1, 1, "...") is recorded as "error 1 1".
     * Progress callbacks are dropped so that events holds only outcomes.
     */
    private final CheckUpdate.OnStatusChangeLinstener statusListener = new CheckUpdate.OnStatusChangeLinstener() {
        public void onFinish() { events.add("finish"); }
        public void onError(int type, int whatError, String str) { events.add("error " + type + " " + whatError); }
        public void onStatusChange(int status, String str) { events.add("status " + status); }
        public void onProgress(int type, String str, int value) { }
    };

    @Test
    public void checkUpdateOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Building the CheckUpdate starts the check, and nothing else is called before waiting for
        // the offer activity.
        CheckUpdate check = new CheckUpdate.Builder(main).setStatusListener(statusListener).build();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        System.out.println("checkUpdate posted " + server.lastForm + " -> " + events);
        // The posted form must begin with the package id, versionCode 1 and the platform, in that
        // order.
        assertTrue(server.lastForm.startsWith("appId=" + app.getPackageName() + "&versionCode=1&platform=android"));

        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        // Recreating the activity, as on rotation, means the dialog read next is the one shown
        // after the rebuild.
        Robolectric.buildActivity(UpdateActivity.class, offer).setup().recreate();   // as on rotation
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("offer: " + shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Status 2 is reached only after the download finishes and the install activity has been
        // started.
        await(() -> check.getStatus() == 2);
        Intent install = shadowOf(app).getNextStartedActivity();
        String apk = install.getStringExtra("filePath");
        System.out.println("downloaded " + apk + " -> " + events);
        assertEquals(UpdatePermissionActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(64 * 1024, new File(apk.replaceFirst("file://", "")).length());

        // Setting up the permission activity starts the package installer with the APK MIME type.
        ActivityController<UpdatePermissionActivity> installer = Robolectric.buildActivity(UpdatePermissionActivity.class, install).setup();
        Intent installerIntent = shadowOf(app).getNextStartedActivity();
        System.out.println("install -> " + installerIntent);
        assertEquals("application/vnd.android.package-archive", installerIntent.getType());
        // Pausing and then resuming, with no install in between, acts like coming back from the
        // installer, and it must report error type 1, code 1 as the latest event.
        installer.pause().resume();
        System.out.println("back without installing -> " + events);
        assertEquals("error 1 1", events.get(events.size() - 1));
    }

    @Test
    public void checkUpdateWithoutNetworkFailsAtOnce() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, build reports the failure synchronously and alone, so no await
        // is needed and events holds exactly one entry.
        new CheckUpdate.Builder(app).setStatusListener(statusListener).build();
        assertEquals("[error -1 0]", events.toString());
    }

    @Test
    public void downloadsAreCreatedPausedResumedListedAndDeleted() throws Exception {
        // Robolectric does not deliver startService calls by itself, so item hands each queued
        // intent to this service.
        final DownloadService service = Robolectric.setupService(DownloadService.class);
        final DownloadManager downloads = new DownloadManager();
        final String url = server.root + "download/report.pdf";
        // Each call delivers the pending service intents, runs the looper and then parses the
        // stored row for url as JSON.
        Callable<JSONObject> item = () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            return new JSONObject(downloads.queryDownloadItem(app, url));
        };
        // The later calls address this download as id 1, and "r1" is its resource id.
        downloads.create(url, "report", "", "r1", 0, 0, "", "", "", "");
        downloads.pause(1);
        System.out.println("create, pause -> " + item.call());
        // Status "2" follows a pause that was issued straight after create.
        assertEquals("2", item.call().getString("status"));

        downloads.start(1);
        // Status "3" marks completion, and because item runs on every poll, the service keeps
        // receiving commands while the test waits.
        await(() -> item.call().getString("status").equals("3"));
        JSONObject done = item.call();
        System.out.println("start -> " + done + ", isExist " + downloads.isExist(app, url)
                + ", resIds " + downloads.isExist(app, java.util.Arrays.asList("r1", "r2")));
        assertEquals(64 * 1024, new File(done.getString("localFilePath")).length());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        downloads.openDownloadManager(activity, 1, null);
        // The list activity is built from the intent that openDownloadManager started.
        DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object finished = null;
        // If no DownloadFinishFragment is attached, finished stays null and the next assertion
        // fails.
        for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadFinishFragment) finished = ((DownloadFinishFragment) f).getListAdapter().getItem(0);
        }
        System.out.println("openDownloadManager, finished tab -> " + finished);
        // The finished row shows the name, two spaces and the size in bytes, 65536.
        assertEquals("report  65536", finished);

        // Deleting id 1 must set the row's exist flag to "0" and remove the file from disk.
        downloads.deleteFile(1);
        System.out.println("deleteFile -> " + item.call());
        assertEquals("0", item.call().getString("exist"));
        assertTrue(!new File(done.getString("localFilePath")).exists());
    }

    @Test
    public void pagesAndPreviewsOpenThroughFitImpl() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page is started for a result with request code 100, and the URL and JSON argument
        // come back as extras.
        OrmUtil.jumpPage(activity, "CI", "citp://www/app/module/bsfw/bspj/comment.html", "{\"id\":1}", 100);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("jumpPage -> " + page + " " + page.getExtras());
        // The "CI" type resolves to the action formed from the package name plus ".action.ci".
        assertEquals(app.getPackageName() + ".action.ci", page.getAction());
        assertEquals("citp://www/app/module/bsfw/bspj/comment.html", page.getStringExtra(RLConst.EXTRA_PAGE_URL));
        assertEquals("{\"id\":1}", page.getStringExtra(RLConst.EXTRA_SECOND));

        // The path only goes into the intent, so the assertion is on the PDF MIME type alone.
        FitFactory.getInstance(activity).openPdfPreview(activity, "/sdcard/a.pdf", 0);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        System.out.println("openPdfPreview -> " + pdf);
        assertEquals("application/pdf", pdf.getType());
    }
}
