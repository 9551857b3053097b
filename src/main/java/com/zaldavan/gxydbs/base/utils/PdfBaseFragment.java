/*
 * Base fragment for PDF screens. It inflates a shared layout and gives subclasses the PDFView,
 * image, submit area and buttons. Then it clears the storage permission step before calling the
 * subclass's loadContent. On API 23 to 28 it checks WRITE_EXTERNAL_STORAGE and requests it if it
 * is missing. On other versions, or once the permission is granted, onPermissionReady hides the
 * activity's getmMy view and calls loadContent. If the user denies it, a toast is shown and
 * loadContent never runs.
 */
package com.zaldavan.gxydbs.base.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * @description: pdf基类
 */


public abstract class PdfBaseFragment extends BaseFragment {

    /**
     * Called after all view fields are bound. It may run synchronously inside createViewImpl,
     * before the root view has been returned or attached.
     */
    protected abstract void loadContent();

    protected PDFView pdfView;
    protected ImageView imageView;
    protected LinearLayout submitLayout;
    protected Button submitButton;
    protected Button backButton;
    /**
     * Used both when requesting the permission and when matching the result, so the two stay in
     * step.
     */
    private final int requestCode = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not taken from the
        // container.
        View mSB = inflater.inflate(R.layout.all_pdf_rq, null);
        pdfView = (PDFView) mSB.findViewById(R.id.all_pdf_ll);
        imageView = (ImageView) mSB.findViewById(R.id.all_pdf_iv_fbzs);
        submitLayout = (LinearLayout) mSB.findViewById(R.id.all_pdf_submit);
        submitButton = (Button) mSB.findViewById(R.id.all_pdf_btn_submit);
        backButton = (Button) mSB.findViewById(R.id.btn_back_comfirm);
        // Runs last, so every view field is set before loadContent can be reached.
        requestStoragePermission();
        return mSB;
    }

    private void requestStoragePermission() {
        //判断当前Android版本号
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //检查存在权限
            checkPermission(10, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            //低版本无需动态申请；PDF 存在应用自己的目录，Android 10 起不必再申请（13 起也不再授予），直接加载
            onPermissionReady();
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission(int actionid, int code, String permission) {
        //动态申请系统权限
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{permission}, code);
        } else if (actionid == 10) {
            onPermissionReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go only to super. A denial returns before super, while a grant loads
        // the content and then calls super.
        if (requestCode == this.requestCode) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("未取得相关权限，无法进入后续操作");
                return;
            } else {
                onPermissionReady();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onPermissionReady() {
        mActivity.getmMy().setVisibility(View.GONE);

        loadContent();
    }
}
