/*
 * Manages the attachments of one application, identified by sxid from the ysqMap extra. The files
 * live in the app's files directory under flzl/<sxid>. loadUploaded downloads the server zip for
 * sxid, empties that folder, unpacks the zip into it and records those names as uploaded. Picked
 * files are copied into the same folder and listed as pending. upload zips every file in the
 * folder into <sxid>.zip in the cache, posts it to D10607 with id=sxid and reloads from the server
 * on success.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;

import org.apache.http.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 附列资料上传：一项申请（extra ysqMap：sxbt、sxid、sqrq…）的附件。先取回已上传的附件，
 * 选择文件加入后，全部打包为 sxid.zip 上传（D10607，编号 sxid），再显示税务端保存的附件。
 */
public class WdysqFlzlUpActivity extends BaseActivity {

    /**
     * Request code that matches the file picker's result in onActivityResult.
     */
    private static final int PICK_FILE = 1;

    private String sxid;
    /**
     * The working folder shared by download, pick and upload; its contents decide what the next
     * upload sends.
     */
    private File fileDir;
    /**
     * Sorted names backing the ListView; a row's position indexes this list.
     */
    private final List<String> fileNames = new ArrayList<String>();
    /**
     * Names present right after the last successful download, used to label each row as uploaded
     * or pending.
     */
    private final List<String> uploadedNames = new ArrayList<String>();
    private ListView fileList;
    private TextView emptyText;

    /** 打开一项申请（ysq：sxbt、sxid、slswsx_dm、lcswsx_dm、dzbzdszlDm、sftjysq、sqrq）的附列资料上传 */
    public static void open(BaseActivity from, boolean leave, Map<String, Object> ysq) {
        // The map is wrapped in a SerializableMap so it can travel in the Bundle; onCreate expects
        // this extra to be present.
        SerializableMap ysqMap = new SerializableMap();
        ysqMap.setMap(ysq);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ysqMap", ysqMap);
        from.nextActivity(WdysqFlzlUpActivity.class, leave, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_wdysq_flzl_up);
        changeTitle("附列资料上传");
        Map<String, Object> ysqMap = ((SerializableMap) getIntent().getSerializableExtra("ysqMap")).getMap();
        sxid = PbUtils.getString(ysqMap, "sxid");
        ((TextView) findViewById(R.id.tv_flzl_sxbt)).setText(PbUtils.getString(ysqMap, "sxbt"));
        ((TextView) findViewById(R.id.tv_flzl_sqrq)).setText(PbUtils.getString(ysqMap, "sqrq"));
        // Each application gets its own folder, so files of different sxid values never mix.
        fileDir = new File(getFilesDir(), "flzl/" + sxid);
        fileList = (ListView) findViewById(R.id.lv_flzl_files);
        emptyText = (TextView) findViewById(R.id.tv_flzl_empty);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showFiles refreshes fileNames and the adapter together, so the position matches
                // the tapped row.
                openFile(new File(fileDir, fileNames.get(position)));
            }
        });
        findViewById(R.id.btn_flzl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type may be picked; CATEGORY_OPENABLE limits the picker to content that
                // can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE);
            }
        });
        findViewById(R.id.btn_flzl_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        loadUploaded();
    }

    /** 取回该申请已上传的附件包，解开后列出；还没有上传过时列表为空 */
    private void loadUploaded() {
        AnimDialogHelper.alertProgressMessage(mContext);
        // The progress dialog opened above is closed by showFiles, which both the success and the
        // failure path call.
        RemoteServiceInvoker.downloadBinary(AppSettings.getValue("http.downloadFile") + "?fn=" + sxid + "&lx=1",
                null, null, null, new BinaryHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        try {
                            // Local files are deleted before unpacking, so every successful
                            // download discards files that were picked but not yet uploaded.
                            deleteFiles();
                            File zip = new File(getCacheDir(), sxid + ".zip");
                            // The zip is written to the same cache path that upload later uses,
                            // and it overwrites the earlier file.
                            OutputStream out = new FileOutputStream(zip);
                            out.write(binaryData);
                            out.close();
                            ZipControl.unzip(zip, fileDir.getPath());
                        } catch (IOException e) {
                            toast("附列资料读取失败");
                        }
                        // uploadedNames is rebuilt from whatever is now in the folder, even if
                        // writing or unpacking threw.
                        uploadedNames.clear();
                        uploadedNames.addAll(listFileNames());
                        showFiles();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        // A 404 is treated as "nothing uploaded yet" and shows the list without a
                        // message; other failures show a toast. Local files and uploadedNames are
                        // left as they were.
                        if (statusCode != 404) {
                            toast("下载附列资料失败");
                        }
                        showFiles();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Creates flzl/<sxid> on the first pick; does nothing when the folder already
                // exists.
                fileDir.mkdirs();
                // file: URIs are read directly by path; all other URIs go through the content
                // resolver.
                InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                        : getContentResolver().openInputStream(uri);
                // getName keeps only the last part of the display name, so the copy always lands
                // directly in fileDir. A file with the same name replaces the earlier one.
                copy(in, new FileOutputStream(new File(fileDir, new File(displayName(uri)).getName())));
            } catch (IOException e) {
                toast("文件读取失败");
            }
            // The list is refreshed whether or not the copy succeeded.
            showFiles();
        }
    }

    /**
     * For content URIs, asks the provider for OpenableColumns.DISPLAY_NAME. Otherwise, or when the
     * query returns no row, it uses the URI's last path segment.
     */
    private String displayName(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }

    private void upload() {
        // Every file in the folder goes into the zip, including ones already uploaded, so each
        // upload sends the complete set.
        final List<String> names = listFileNames();
        if (names.isEmpty()) {
            toast("请先选择要上传的文件");
            return;
        }
        File zip = new File(getCacheDir(), sxid + ".zip");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            for (String name : names) {
                // Entries use the bare file name, so the zip is flat and unpacks back into the
                // same names.
                out.putNextEntry(new ZipEntry(name));
                // copy closes the file's input stream but leaves the ZipOutputStream open for the
                // next entry.
                copy(new FileInputStream(new File(fileDir, name)), out);
                out.closeEntry();
            }
            out.close();
        } catch (IOException e) {
            toast("文件打包失败");
            return;
        }
        AnimDialogHelper.alertProgressMessage(mContext, "文件上传中");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", sxid);
        // Sends id=sxid with the zip; the success check below expects JSON shaped as
        // result.value.flag.
        RemoteServiceInvoker.uploadFile(zip, "D10607", null, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                Map<String, Object> result = (Map<String, Object>) JSONUtils.jsonToMap(info.result.toString()).get("result");
                // Only a flag equal to Integer 1 counts. A flag of any other type, such as a Long
                // or Double 1, is treated as failure.
                if (Integer.valueOf(1).equals(((Map) result.get("value")).get("flag"))) {
                    AnimDialogHelper.alertSuccessMessage(mContext, "上传成功");
                    // Reloading replaces the local folder with the server's zip, so the list ends
                    // up showing what the server returned.
                    loadUploaded();
                } else {
                    AnimDialogHelper.alertErrorMessage(mContext, "上传文件失败");
                }
            }

            @Override
            public void onFailure(HttpException exception, String failMsg) {
                AnimDialogHelper.alertErrorMessage(mContext, "上传文件失败");
            }
        });
    }

    private void showFiles() {
        // Every load and pick path ends here, so any open progress dialog is dismissed first.
        AnimDialogHelper.dismiss();
        fileNames.clear();
        fileNames.addAll(listFileNames());
        List<String> rows = new ArrayList<String>();
        for (String name : fileNames) {
            // Example: with a.pdf and b.jpg in the folder and only a.pdf in the last download, the
            // list shows a.pdf（已上传） and b.jpg（待上传）.
            rows.add(name + (uploadedNames.contains(name) ? "（已上传）" : "（待上传）"));
        }
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        fileList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
    }

    private List<String> listFileNames() {
        // File.list returns null when the folder does not exist yet; that case becomes an empty
        // list.
        String[] names = fileDir.list();
        List<String> list = names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
        // Sorting keeps the order stable between calls, since File.list does not define an order.
        java.util.Collections.sort(list);
        return list;
    }

    private void deleteFiles() {
        // Deletes the folder's entries by name; a subfolder that is not empty is not removed by
        // File.delete.
        for (String name : listFileNames()) {
            new File(fileDir, name).delete();
        }
    }

    /** 图片以大图查看，PDF 以 PDF 页查看，其它文件交给系统打开 */
    private void openFile(File file) {
        // The viewer is chosen by file extension, ignoring case.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            Intent intent = new Intent(mContext, ImageShowActivity.class);
            intent.putExtra("img_path", file.getPath());
            startActivity(intent);
        } else if (name.endsWith(".pdf")) {
            Bundle bundle = new Bundle();
            // FragmentByActivity receives the fragment class name under "url" and the file path
            // under "pdf_path".
            bundle.putString("url", WdysqPdfSeeFragment.class.getName());
            bundle.putString("title", file.getName());
            bundle.putString("pdf_path", file.getPath());
            nextActivity(FragmentByActivity.class, false, bundle);
        } else {
            CallOtherOpeanFile.openFile(mContext, file);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies in 8 KB chunks until read returns a count that is not positive.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // The zip stream stays open because upload adds more entries and closes it itself; any
        // other output stream is closed here.
        if (!(out instanceof ZipOutputStream)) {
            out.close();
        }
    }
}
