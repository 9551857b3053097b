/*
 * Collects a rating, an opinion text and optional image and file attachments for one item named by
 * intent extras, and submits them to a remote service. The rating choices come from a dictionary
 * loaded in initData, and the server time is fetched at start; both arrive later through
 * callbacks. Two grids are backed by imgList and fileList, and each list ends with an empty entry
 * drawn as the add tile, which opens FlzlPickActivity; the pick result then replaces that list. On
 * submit, picked attachments are copied into a cache folder, zipped and uploaded by postFile, and
 * only a success flag leads on to submitEvaluation. That method saves the rating, then updateSxid
 * sends the returned uuid and closes the screen; with no attachments the save is sent directly.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.PhotoBitmapUtil;
import com.zaldavan.gxydbs.widget.custom.CommonProgressDialog;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 办税评价界面
 *
 */
public class LrpjActivity extends BaseActivity {

    private View rootView = null;
    /**
     * imgList and fileList always keep a trailing empty string for the add tile, so the real paths
     * are the first size()-1 entries; the adapters, PickOnAddTile and packAttachments all rely on
     * that last slot.
     */
    List<String> imgList = new ArrayList<String>();
    List<String> fileList = new ArrayList<String>();
    // 获取纳税人当前登记信息
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Both are overwritten in fillNsrInfo by intent extras, and getStringExtra gives null for any
     * extra the caller did not put.
     */
    private String title = "";
    private String lcswsxDm = "";

    /**
     * Shows the chosen rating text; submitEvaluation maps this text back to a code through the
     * text and code keys of the pjdjList entries.
     */
    @ViewInject(R.id.tv_pjdj)
    private TextView pjdjText;
    //评价等级接口返回集合
    private List<Map<String, Object>> pjdjList = new ArrayList<Map<String, Object>>();

    @ViewInject(R.id.gv_imag_feibibao)
    private ScrollGridView imgGridView;
    /**
     * Stays empty until DateUtils reports the server time, and is sent as lrrq in
     * submitEvaluation.
     */
    private String serverTime = "";

    @ViewInject(R.id.gv_file)
    private ScrollGridView fileGridView;

    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;

    @ViewInject(R.id.tv_zgswjg)
    private TextView zgswjgText;

    @ViewInject(R.id.tv_pjgn)
    private TextView pjgnText;

    @ViewInject(R.id.tv_pjyj)
    private EditText pjyjEditText;

    @ViewInject(R.id.btn_tydj_zlsc)
    private Button btnZlsc;

    //事项ID，从Intent传入
    private String sxid;
    //上传出错时要删除的文件路径
    private String filePath;
    /**
     * Null whenever no upload is running; showProgressDialog creates it, and dismissProgressDialog
     * or the upload failure path clears it again.
     */
    private CommonProgressDialog progressDialog = null;

    // 多文件批量添加requestCode
    public static final int TYDJ_IMAGE_ONE = 601;
    /**
     * Paired with TYDJ_IMAGE_ONE, this request code is what onActivityResult uses to tell a file
     * pick from an image pick.
     */
    public static final int TYDJ_FILE_ONE = 603;

    /**
     * Set by packAttachments: fileTotalDir is the cache root that DeleteFile clears after an
     * upload, fileNoDir holds the copied attachments and zipPath the archive.
     */
    File fileTotalDir = null;
    File fileNoDir = null;
    String zipPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_lrpj);
        // ViewUtils.inject fills the @ViewInject fields, so it has to run before initViews, which
        // writes to them.
        ViewUtils.inject(this);
        changeTitle("办税评价");
        // initData only starts the server-time and dictionary requests; their results land in
        // fields later, so the screen can show before they arrive.
        initData();
        initViews();
    }

    private void fillNsrInfo() {
        if (nsrdjxx != null) {
            nsrmcText.setText(nsrdjxx.getNsrmc());
            nsrsbhText.setText(nsrdjxx.getNsrsbh());
            zgswjgText.setText(nsrdjxx.getZgswskfjmc());
        }
        // The extras are read here, so title, lcswsxDm and sxid are set only once initViews has
        // run.
        Intent intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            lcswsxDm = intent.getStringExtra("lcswsxDm");
            sxid = intent.getStringExtra("sxid");
        }
        // Shows the title extra as the evaluated function; submission stops while this text is
        // empty.
        pjgnText.setText(title);
    }

    private void initData() {
        DateUtils.getServerTime(this.mContext, new ServerTimeListener() {
            @Override
            public void onServerTime(String serTime) {
                LrpjActivity.this.serverTime = serTime;
            }
        });
        // Asks for a single dictionary by name; the same name is matched below to pick its entries
        // out of the reply.
        String json = "{\"value\":[ {\"dname\":\"dm_dzswj_pjdj\"}]}";

        DMUtils.loadDictionary(mContext, json, new DMUtils.InitData() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(Object data) {
                // Converting to JSON and back turns the loaded object into plain maps and lists
                // that the casts below can handle.
                Map<String, Object> result = JSONUtils.jsonToMap(JSONUtils.toJson((Map) data));
                ArrayList<Map<String, Object>> values = (ArrayList<Map<String, Object>>) result.get("value");
                for (Map<String, Object> map : values) {
                    String dname = map.get("dname").toString();
                    ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) map.get("data");
                    // Entries are appended, not replaced, so a second load would add the same
                    // options again.
                    if (dname.equalsIgnoreCase("dm_dzswj_pjdj")) {
                        pjdjList.addAll(dataList);
                    }
                }
            }
        });
    }

    private void initViews() {
        fillNsrInfo();
        // Seed each list with its add-tile entry before the adapters are built.
        imgList.add("");
        fileList.add("");
        imgGridView.setAdapter(new FlzlImgAdapter(mContext, imgList));
        fileGridView.setAdapter(new FlzlFileAdapter(mContext, fileList));
        // The add tile (the last one) of each grid opens the picker whose result onActivityResult reads.
        imgGridView.setOnItemClickListener(new PickOnAddTile(FlzlPickActivity.IMAGES, TYDJ_IMAGE_ONE));
        fileGridView.setOnItemClickListener(new PickOnAddTile(FlzlPickActivity.FILES, TYDJ_FILE_ONE));
    }

    /**
     * Click listener shared by both grids; key tells FlzlPickActivity what kind of item to pick,
     * and requestCode comes back with its result.
     */
    private class PickOnAddTile implements AdapterView.OnItemClickListener {
        private final String key;
        private final int requestCode;

        PickOnAddTile(String key, int requestCode) {
            this.key = key;
            this.requestCode = requestCode;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the last position is the add tile: with two picked images getCount() is 3, so
            // only position 2 opens the picker and other tiles ignore clicks.
            if (position == parent.getCount() - 1) {
                startActivityForResult(new Intent(mContext, FlzlPickActivity.class).putExtra("key", key), requestCode);
            }
        }
    }

    /**
     * Copies the picked images and files into fileNoDir and packs them, each at the top of the zip,
     * as zipPath (<sxid>bspj.zip in fileTotalDir); null when nothing was picked.
     */
    private File packAttachments() throws java.io.IOException {
        // Drops the trailing add-tile entry from each list; images come before files in the
        // archive.
        List<String> picked = new ArrayList<String>(imgList.subList(0, imgList.size() - 1));
        picked.addAll(fileList.subList(0, fileList.size() - 1));
        if (picked.isEmpty()) {
            return null;
        }
        // Example: with sxid A1, copies go to cache/bspj/A1bspj/ and the archive is
        // cache/bspj/A1bspj.zip, beside the copy folder rather than inside it.
        fileTotalDir = new File(getCacheDir(), "bspj");
        fileNoDir = new File(fileTotalDir, sxid + "bspj");
        fileNoDir.mkdirs();
        zipPath = fileTotalDir + File.separator + sxid + "bspj.zip";
        // Remembered so the error path in postFile can delete this archive.
        filePath = zipPath;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        byte[] buffer = new byte[8192];
        for (String path : picked) {
            // Only the file name is kept, so two picks with the same name from different folders
            // map to one copy, and the second putNextEntry with that name throws ZipException, an
            // IOException the caller reports as a packing failure.
            File copy = new File(fileNoDir, new File(path).getName());
            copyFile(path, copy.getPath());
            out.putNextEntry(new ZipEntry(copy.getName()));
            InputStream in = new FileInputStream(copy);
            // Stops when read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        out.close();
        return new File(zipPath);
    }

    @OnClick({R.id.tv_pjdj, R.id.btn_tydj_zlsc})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            // Checks run in screen order and stop at the first empty field, so only one toast
            // shows.
            case R.id.btn_tydj_zlsc:

                //判断评价功能是否为空
                if (StringUtils.isEmpty(pjgnText.getText().toString())) {
                    toast("评价功能不能为空");
                    return;
                }

                //判断评价等级是否为空
                if (StringUtils.isEmpty(pjdjText.getText().toString())) {
                    toast("评价等级不能为空");
                    return;
                }

                //判断评价意见是否为空
                if (StringUtils.isEmpty(pjyjEditText.getText().toString())) {
                    toast("评价意见不能为空");
                    return;
                }

                // Picked attachments go up first, as one zip (D10607); postFile submits once it is up.
                try {
                    File zip = packAttachments();
                    if (zip != null) {
                        // The button stays disabled through upload and save; only the upload
                        // failure paths turn it back on.
                        btnZlsc.setEnabled(false);
                        postFile(zip);
                        break;
                    }
                } catch (java.io.IOException e) {
                    toast("附件打包失败");
                    // A packing failure ends here, so nothing is uploaded or saved.
                    break;
                }
                // Reached only when packAttachments returned null, meaning no attachment was
                // picked.
                submitEvaluation();
                break;
            case R.id.tv_pjdj:
                //判断电子税务局评价等级集合是否为空
                if (pjdjList.size() > 0) {
                    // Reached only once the dictionary callback has put entries into pjdjList.
                    PbUtils.showPickerDialog(mContext, "评价等级", pjdjText, pjdjList);
                } else {
                    toast("评价等级没有数据");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the progress dialog before the save; it is dismissed in onSuccess.
     */
    private void submitEvaluation() {
        AnimDialogHelper.alertProgressMessage(mContext);
        String pjdjDm = "";
        // Maps the shown rating text back to its code; if several entries share the text the last
        // one wins, and with no match pjdjDm stays empty.
        if (pjdjList != null && pjdjList.size() > 0) {
            for (int i = 0; i < pjdjList.size(); i++) {
                if (pjdjList.get(i).get("text").equals(pjdjText.getText().toString())) {
                    pjdjDm = pjdjList.get(i).get("code").toString();
                }
            }
        }
        // The request body is built by string concatenation, and only the opinion text is
        // HTML-encoded. filename and uuid reuse sxid, so they match the archive name and the id
        // given to the upload.
        String strXml = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><sxbt>" + title + "</sxbt>"
                + "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm><lrrq>" + serverTime + "</lrrq>"
                + "<lcswsxDm>" + lcswsxDm + "</lcswsxDm><url>/</url>"
                + "<filename>" + sxid
                + "bspj.zip</filename>" + "<pjyj>" + TextUtils.htmlEncode(pjyjEditText.getText().toString()) + "</pjyj>"
                + "<uuid>" + sxid + "</uuid>"
                + "<pjdjDm>" + pjdjDm + "</pjdjDm>";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", strXml);
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEBSPJXX");
        // D6666 is called with tranId choosing the operation; updateSxid uses the same service
        // with another tranId.
        RemoteServiceInvoker.invoke("D6666", map,
                new ServiceResponseHandler(this.mContext) {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object result) {
                        AnimDialogHelper.dismiss();
                        if (result != null) {
                            String uuid = "";
                            Map<String, Object> maps = (Map<String, Object>) result;
                            // Without a uuid in the reply the dialog closes and the screen stays
                            // open, since only updateSxid finishes the activity.
                            if (maps.get("uuid") != null) {
                                uuid = maps.get("uuid").toString();
                                updateSxid(uuid);
                            }
                        }
                    }
                });
    }

    /**
     * Second step of a save: sends the uuid from the save reply and closes the screen once that
     * call succeeds.
     */
    private void updateSxid(String uuid) {
        AnimDialogHelper.alertProgressMessage(mContext);
        String strXml = "<sxid>" + uuid + "</sxid>";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", strXml);
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.UPDATEBSPJBZBYSXIDFKHD");
        RemoteServiceInvoker.invoke("D6666", map,
                new ServiceResponseHandler(mContext) {
                    @Override
                    public void onSuccess(Object result) {
                        AnimDialogHelper.dismiss();
                        finish();
                    }

                });
    }

    protected void removeimgDialog(final List<String> imgs, final int position, String message) {
        AnimDialogHelper.alertConfirmCancelMessage(this, message, new AnimAlertDialog.OnAnimDialogClickListener() {

            @Override
            public void onClick(AnimAlertDialog dialog) {
                dialog.dismiss();
                // Removing shifts later paths down one slot, so the adapter is rebuilt to rebind
                // every tile with its new position.
                imgs.remove(position);
                imgGridView.setAdapter(new FlzlImgAdapter(mContext, imgList));
            }

        }, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }


    //加载accessory-progressdialog
    private void showProgressDialog() {
        // The guard makes repeated calls reuse one dialog; dismissProgressDialog clears the field
        // so the next upload gets a new one.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(LrpjActivity.this);
            progressDialog.setProgressStyle(1);
            progressDialog.setMessage("文件上传中");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Uploads the zip to service D10607 behind a progress dialog and drives the rest of the submit
     * from the reply.
     */
    public void postFile(File file) {
        try {
            showProgressDialog();
            Map<String, Object> paramer = new HashMap<String, Object>();
            // The id uses the same stem as the zip and the copy folder, sxid plus bspj.
            paramer.put("id", sxid + "bspj");
            RemoteServiceInvoker.uploadFile(file, "D10607", null, paramer, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> arg0) {
                    String successJsonStr = arg0.result.toString();
                    Log.e("successJsonStr", "successJsonStr=" + successJsonStr);
                    if (successJsonStr != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> resInfo = JSONUtils.jsonToMap(successJsonStr);
                        @SuppressWarnings("unchecked")
                        Map<String, Object> result = (Map<String, Object>) resInfo.get("result");
                        @SuppressWarnings("unchecked")
                        Map<String, Object> value = (Map<String, Object>) result.get("value");
                        // flag is cast straight to Integer, so the parsed reply must hold that
                        // field as an int.
                        int flag = (Integer) value.get("flag");
                        // Both branches close the dialog and remove the temporary folder. Only flag 1
                        // goes on to submit the evaluation; any other flag is treated as a failed upload.
                        if (flag == 1) {
                            dismissProgressDialog();
                            DeleteFile(fileTotalDir);
                            //提交评价信息
                            submitEvaluation();
                        } else {
                            dismissProgressDialog();
                            DeleteFile(fileTotalDir);
                            btnZlsc.setEnabled(true);
                            AnimDialogHelper.alertErrorMessage(mContext, "上传文件失败");
                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Example: 512 of 2048 bytes gives (1.0 * 512 / 2048) * 100 = 25; the 1.0
                    // keeps integer division from truncating to 0.
                    int percent = (int) ((1.0 * current / total) * 100);
                    if (isUploading) {
                        progressDialog.setProgress(percent);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String failMsg) {
                    // Clears the whole cache folder, copies and archive alike, so a retry repacks
                    // from the picked paths.
                    DeleteFile(fileTotalDir);
                    btnZlsc.setEnabled(true);
                    if (progressDialog != null) {
                        progressDialog.setProgress(0);
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AnimDialogHelper.alertErrorMessage(mContext, "上传文件失败");
                    Log.e("failMsg", "failMsg=" + failMsg);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the upload; errors after that arrive
            // in onFailure.
            dismissProgressDialog();
            DeleteFile(new File(filePath));
            e.printStackTrace();
        }
    }

    /*
     * 删除文件的方法
     */
    public void DeleteFile(File fileName) {
        // Deletes recursively: a file is removed directly and a directory after all of its
        // children, while a path that does not exist is left alone.
        if (!fileName.exists()) {
            return;
        } else {
            if (fileName.isFile()) {
                fileName.delete();
                return;
            }
            if (fileName.isDirectory()) {
                File[] childFile = fileName.listFiles();
                // listFiles gives null when the directory cannot be listed; that case and an empty
                // directory both just delete the directory itself.
                if (childFile == null || childFile.length == 0) {
                    fileName.delete();
                    return;
                }
                for (File childfile : childFile) {
                    DeleteFile(childfile);
                }
                fileName.delete();
            }
        }
    }

    /**
     * Copies in 1444-byte chunks and prints the running byte count after each chunk.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            fs.close();
            inStream.close();
        } catch (Exception e) {
            // Errors are printed, not thrown, so packAttachments learns of a failed copy only if
            // opening the copy then fails.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }


    protected void removefileDialog(final List<String> files, final int position, String message) {
        AnimDialogHelper.alertConfirmCancelMessage(this, message, new AnimAlertDialog.OnAnimDialogClickListener() {

            @Override
            public void onClick(AnimAlertDialog dialog) {
                dialog.dismiss();
                // Same rebuild as removeimgDialog, so each delete button is rebound to its shifted
                // position.
                files.remove(position);
                fileGridView.setAdapter(new FlzlFileAdapter(mContext, fileList));
            }

        }, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every result, whether or not the pick succeeded.
        Anti_hijackingUtils.getInstance().setInternalJump(true);
        // -1 is Activity.RESULT_OK; a cancelled pick leaves both lists unchanged.
        if (resultCode == -1) {
            if (requestCode == TYDJ_IMAGE_ONE) {
                ArrayList<String> selectedImages = data.getStringArrayListExtra("select_result");
                // A new pick replaces the earlier selection: the list is reset to the add tile
                // alone and the chosen paths are inserted ahead of it at index 0, so picking a and
                // b gives [a, b, empty].
                imgList.clear();
                imgList.add("");
                imgList.addAll(imgList.size() - 1, selectedImages);
                imgGridView.setAdapter(new FlzlImgAdapter(mContext, imgList));
            } else if (requestCode == TYDJ_FILE_ONE) {
                // File picks come back under a different extra key than images and are laid out
                // the same way.
                ArrayList<String> selectedFiles = data.getStringArrayListExtra("KEY_SELECTED_FILE");
                fileList.clear();
                fileList.add("");
                fileList.addAll(fileList.size() - 1, selectedFiles);
                fileGridView.setAdapter(new FlzlFileAdapter(mContext, fileList));
            }
        }
    }

    /**
     * Shows each picked image from its path with the add image in the last slot; its delete
     * buttons open removeimgDialog for the list it was given.
     */
    class FlzlImgAdapter extends BaseAdapter {

        private Context context;
        private List<String> items;
        private LayoutInflater inflater;

        public FlzlImgAdapter(Context context, List<String> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
                convertView.setTag(holder);
                AutoUtils.auto(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled views can come from either kind of tile, so each branch sets the delete
            // button's visibility again.
            if (items.size() - 1 == position) {
                holder.imageView.setImageResource(R.drawable.shang_chuan_tu_pian);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                // Decoded from the path each time the tile is bound, with no caching in this
                // adapter.
                Bitmap bitmap = PhotoBitmapUtil.getBitmapFromPath(items.get(position));
                holder.imageView.setImageBitmap(bitmap);
            }
            // The listener is replaced on each bind so that it captures this call's position.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeimgDialog(items, position, "确认移除已添加的图片？");
                }
            });
            return convertView;
        }

        public class ViewHolder {
            ImageView imageView;
            ImageView deleteView;
        }
    }

    /**
     * Uses the same layout and add-tile rule as the image adapter, but chooses an icon by file
     * extension and shows small thumbnails for image files.
     */
    class FlzlFileAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        private LayoutInflater inflater;

        public FlzlFileAdapter(Context context, List<String> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
                convertView.setTag(holder);
                AutoUtils.auto(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (items.size() - 1 == position) {
                holder.imageView.setImageResource(R.drawable.shang_chuan_wen_jian);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                String imgPath = items.get(position);
                // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the
                // whole path becomes the postfix and the unknown icon is used. Matching ignores
                // case, so report.PDF gets the pdf icon.
                String postfix = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length());
                if (postfix.equalsIgnoreCase("jpg") || postfix.equalsIgnoreCase("png") || postfix.equalsIgnoreCase("jpeg")) {
                    ImageCompress imageCompress = new ImageCompress();
                    ImageCompress.CompressOptions compressOptions = new ImageCompress.CompressOptions();
                    compressOptions.uri = Uri.fromFile(new File(imgPath));
                    // Thumbnails are limited to 50 by 50, and when compressFromUri returns null no
                    // image is set here.
                    compressOptions.maxWidth = 50;
                    compressOptions.maxHeight = 50;
                    Bitmap bitmap = imageCompress.compressFromUri(context, compressOptions);
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                    }
                } else if (postfix.equalsIgnoreCase("txt")) {
                    holder.imageView.setImageResource(R.drawable.text);
                } else if (postfix.equalsIgnoreCase("doc") || postfix.equalsIgnoreCase("docx")) {
                    holder.imageView.setImageResource(R.drawable.word);
                } else if (postfix.equalsIgnoreCase("xls") || postfix.equalsIgnoreCase("xlsx")) {
                    holder.imageView.setImageResource(R.drawable.excel);
                } else if (postfix.equalsIgnoreCase("ppt") || postfix.equalsIgnoreCase("pptx")) {
                    holder.imageView.setImageResource(R.drawable.powerpoint);
                } else if (postfix.equalsIgnoreCase("html")) {
                    holder.imageView.setImageResource(R.drawable.html);
                } else if (postfix.equalsIgnoreCase("pdf")) {
                    holder.imageView.setImageResource(R.drawable.pdf);
                } else {
                    holder.imageView.setImageResource(R.drawable.unknown);
                }
            }
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removefileDialog(items, position, "确认移除已添加的文件？");
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView deleteView;
        }
    }

}
