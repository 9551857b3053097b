/*
 * Turns the framework's navigation and preview requests into Android intents and starts them. Page
 * jumps build an intent with an explicit action, limited to this package, that carries up to four
 * string extras. Logout and runApp go to the package's launch intent. Media, image, PDF and zip
 * previews are ACTION_VIEW intents with a MIME type. All of them go through start, which picks
 * startActivityForResult or startActivity from the request code and the kind of context.
 */
package com.zaldavan.orm.lib.ci.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.fit.IFit;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;

import java.io.File;

/**
 * The app's IFit, loaded by name by FitFactory. Pages open through the container action
 * (package + ".action.ci"); files open in the viewer that handles their type.
 */
public class FitImpl implements IFit {

    @Override
    public void logout(BaseFragmentActivity context, int requestCode) {
        // The home screen starts first and then the caller finishes, so the caller is gone before
        // any result comes back.
        context.startActivityForResult(getJumpHomeIntent(context), requestCode);
        context.finish();
    }

    @Override
    public void jumpPage(Context c, String extra_page_first, String extra_page_curl, String extra_page_second,
            String extra_three, int reqCode) {
        // A null intentpath makes getJumpIntent use the default container action.
        start(c, getJumpIntent(c, extra_page_first, extra_page_curl, extra_page_second, extra_three, null), reqCode);
    }

    @Override
    public CIIntent getJumpIntent(Context c, String extra_page_first, String extra_page_curl, String extra_page_second,
            String extra_three, String intentpath) {
        // For example, package "a.b" with no intentpath gets the action "a.b.ci" built as
        // "a.b.action.ci".
        CIIntent intent = new CIIntent(intentpath != null ? intentpath : c.getPackageName() + ".action.ci");
        // setPackage keeps resolution inside this app, even if another app declares the same
        // action.
        intent.setPackage(c.getPackageName());
        intent.putExtra(RLConst.EXTRA_FIRST, extra_page_first);
        intent.putExtra(RLConst.EXTRA_PAGE_URL, extra_page_curl);
        intent.putExtra(RLConst.EXTRA_SECOND, extra_page_second);
        intent.putExtra(RLConst.EXTRA_THRID, extra_three);
        return intent;
    }

    @Override
    public Intent getJumpHomeIntent(Context pActivity) {
        return pActivity.getPackageManager().getLaunchIntentForPackage(pActivity.getPackageName());
    }

    @Override
    public void runApp(Context c) {
        // -1 makes start use plain startActivity.
        start(c, getJumpHomeIntent(c), -1);
    }

    @Override
    public void doPlay(Activity c, String path, String title, String msg, int duration, int type, int reqCode) {
        Intent intent = view(path, type == 1 ? "audio/*" : "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // duration is passed as an int extra, unchanged.
        intent.putExtra("duration", duration);
        start(c, intent, reqCode);
    }

    @Override
    public void openImagePreview(Context c, String filePath, int index) {
        start(c, view(filePath, "image/*").putExtra("index", index), -1);
    }

    @Override
    public void openPdfPreview(Context c, String filePath, int index) {
        start(c, view(filePath, "application/pdf").putExtra("index", index), -1);
    }

    @Override
    public void openZipPreview(Context c, String filePath, int reqCode) {
        start(c, view(filePath, "application/zip"), reqCode);
    }

    private static Intent view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
    }

    private static void start(Context c, Intent intent, int reqCode) {
        // A result is requested only when reqCode is 0 or more and c is an Activity. A
        // non-negative code from a Service therefore starts the page without a result.
        if (reqCode >= 0 && c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, reqCode);
        } else {
            // A non-activity context needs NEW_TASK to start an activity.
            if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
    }
}
