/*
 * Shows one submitted tax-service evaluation as a read-only page and lists the files attached to
 * it. onCreate first loads the grade code table. Only in that table's callback does it query the
 * evaluation, using the uuid field as it stands then; initViews sets that field from the intent.
 * If the evaluation has a filename, the page downloads a zip for the uuid, saves it under zipPath,
 * empties unzipPath, extracts the zip there and lists the extracted files in imageGrid. Tapping a
 * file opens an image in ImageShowActivity, a PDF in a fragment, and anything else through
 * CallOtherOpeanFile. Picker results arriving in onActivityResult refill list or list1, each
 * ending in an empty placeholder, and rebind the matching grid.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqPdfSeeFragment;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Screen for one evaluation, found by the "uuid" extra. Every input widget is disabled or hidden,
 * so the page only displays data.
 */
public class XspjxqActivity extends BaseActivity {
    // Intent startActivityForResult Keys
    public static final int TYDJ_IMAGE_ONE = 601;
    /**
     * onActivityResult reads request 601 as the image picker's "select_result" list and 603 as the
     * file picker's "KEY_SELECTED_FILE" list.
     */
    public static final int TYDJ_FILE_ONE = 603;
    @ViewInject(R.id.tv_pjdj)
    private TextView pjdjText;
    @ViewInject(R.id.gv_imag_feibibao)
    private ScrollGridView imageGrid;// 选择图片的
    @ViewInject(R.id.gv_file)
    private ScrollGridView fileGrid;// 选择文件的
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_zgswjg)
    private TextView zgswjgText;
    private View rootView = null;
    /**
     * Image picker paths followed by one empty placeholder entry, as built in onActivityResult and
     * bound to imageGrid.
     */
    List<String> list = new ArrayList<String>();
    /**
     * File picker paths followed by one empty placeholder, bound to fileGrid; FlzlFileAdapter
     * draws that last entry as the choose-file button.
     */
    List<String> list1 = new ArrayList<String>();
    @ViewInject(R.id.tv_pjgn)
    private TextView pjgnText;
    @ViewInject(R.id.tv_pjyj)
    private EditText pjyjEdit;
    /**
     * Read once when the activity is constructed; initViews tolerates null by leaving the three
     * taxpayer fields blank.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Starts as "" and is replaced by the "uuid" extra. It keys the query, the download URL and
     * the local zip file name.
     */
    private String uuid = "";
    /**
     * Code/text pairs for the evaluation grade, loaded before the evaluation is queried.
     */
    private List<Map<String, Object>> pjdjItems = new ArrayList<Map<String, Object>>();
    @ViewInject(R.id.btn_tydj_zlsc)
    private Button zlscButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_lrpj);
        // Injection must come before loadGradeCodes and initViews, because both touch the
        // @ViewInject fields.
        ViewUtils.inject(this);
        changeTitle("办税评价");
        // The code table is loaded before the query because the grade label can only be resolved
        // against pjdjItems.
        loadGradeCodes();
        initViews();
    }

    /**
     * Loads the "dm_dzswj_pjdj" code table and appends its entries to pjdjItems, then queries the
     * evaluation, so that its grade code finds its text.
     */
    private void loadGradeCodes() {
        // Request body naming the single dictionary to load, dm_dzswj_pjdj.
        String itemStr = "{\"value\":[ " + "{\"dname\":\"dm_dzswj_pjdj\"}" +
                "]}";

        DMUtils.loadDictionary(mContext, itemStr, new DMUtils.InitData() {

            @Override
            public void onDataLoaded(Object responseBody) {
                // Round-tripping through JSON turns the response into plain maps and lists, so the
                // ArrayList casts below match.
                Map<String, Object> datamap = JSONUtils.jsonToMap(JSONUtils.toJson((Map<String, Object>) responseBody));

                ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) datamap.get("value");
                // Each returned entry carries a dname and a data list. Only the dm_dzswj_pjdj
                // entry is kept, and any other dictionary in the reply is ignored.
                for (Map<String, Object> map : dataList) {
                    String dname = map.get("dname").toString();
                    ArrayList<Map<String, Object>> lists = (ArrayList<Map<String, Object>>) map.get("data");
                    if (dname.equalsIgnoreCase("dm_dzswj_pjdj")) {
                        pjdjItems.addAll(lists);
                    }
                }
                // Querying here rather than in onCreate guarantees the table has arrived; if
                // pjdjItems were still empty, every grade would show as "".
                loadBspjInfo(uuid);
            }
        });
    }

    /**
     * Filled from the "title" extra and shown in pjgnText until the query reply overwrites it with
     * pjgn.
     */
    private String title = "";

    private void initViews() {
        if (taxpayerInfo != null) {
            nsrmcText.setText(taxpayerInfo.getNsrmc());
            nsrsbhText.setText(taxpayerInfo.getNsrsbh());
            zgswjgText.setText(taxpayerInfo.getZgswskfjmc());
        }
        Intent intent = getIntent();
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
            title = intent.getStringExtra("title");
        }
        pjgnText.setText(title);
        // Greys out and disables the grade and opinion fields and hides the upload button, so
        // nothing on this page can be edited.
        pjdjText.setEnabled(false);
        pjyjEdit.setEnabled(false);
        pjdjText.setTextColor(getResources().getColor(R.color.qianhui));
        pjyjEdit.setTextColor(getResources().getColor(R.color.qianhui));
        zlscButton.setVisibility(View.GONE);
        // 根据文件类型决定打开方式
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position indexes unzipFiles, the same list showUnzippedFiles gives the grid adapter.
            // The extension is the text after the last dot and is compared without case, so
            // "/d/a.PDF" takes the PDF branch. A path with no dot yields lastIndexOf -1, so the
            // whole path becomes the flag and the file goes to the generic opener.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                //文件下载到本地，用相对应应用打开
                String imgPath = unzipFiles.get(position);

                // 根据扩展名判断是否是图片
                String fileNameFlag = imgPath.substring(imgPath.lastIndexOf(".") + 1, imgPath.length());

                if (fileNameFlag.equalsIgnoreCase("jpg") || fileNameFlag.equalsIgnoreCase("png") || fileNameFlag.equalsIgnoreCase("jpeg")) {
                    //图点图使用大图效果
                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                    intent.putExtra("img_path", imgPath);
                    startActivity(intent);
                } else if (fileNameFlag.equalsIgnoreCase("pdf")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("pdf_path", imgPath);

                    // Adds the PDF viewer fragment over R.id.contanier. commitAllowingStateLoss
                    // lets the commit run even after state has been saved, at the cost of the
                    // fragment being dropped on restore.
                    FragmentTransaction ft = ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction();
                    Fragment f = new WdysqPdfSeeFragment();
                    f.setArguments(mBundle);
                    // 将 Fragment 集成到布局中
                    ft.add(R.id.contanier, f);
                    ft.commitAllowingStateLoss();
                } else {
                    // Extensions other than jpg, jpeg, png and pdf are handed to
                    // CallOtherOpeanFile.
                    CallOtherOpeanFile
                            .openFile(mContext, new File(imgPath));
                }
            }
        });

    }

    @OnClick({R.id.ib_imagadd, R.id.ib_single_pic, R.id.btn_tydj_zlsc, R.id.ib_singlefile})
    public void onBtnClick(View view) {
        view.getId();
    }

    /**
     * Shows a progress dialog, which onSuccess dismisses. The request wraps uuid in an element, so
     * uuid "abc" is sent as s = "<uuid>abc</uuid>" together with the tranId, to service D6666.
     */
    private void loadBspjInfo(String uuid) {
        // 通过uuid查询办税评价信息
        AnimDialogHelper.alertProgressMessage(mContext);
        String stringBuilder = "<uuid>" + uuid + "</uuid>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", stringBuilder);
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.QUERYBSPJXXBYUUIDFKHD");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object responseBody) {
                AnimDialogHelper.dismiss();
                if (responseBody != null) {
                    Map<String, Object> datamap = JSONUtils.jsonToMap(JSONUtils.toJson((Map<String, Object>) responseBody));
                    // A reply without bspjxxVO leaves every field as initViews set it.
                    if (datamap.get("bspjxxVO") != null) {
                        Map<String, Object> map = (Map<String, Object>) datamap.get("bspjxxVO");
                        if (map.get("pjyj") != null) {
                            String pjyj = map.get("pjyj").toString();
                            pjyjEdit.setText(pjyj);
                        }
                        if (map.get("pjdj") != null) {
                            String pjdj = map.get("pjdj").toString();
                            String pjdjStr = "";
                            // A code the table lacks sets the grade label to "".
                            if (pjdjItems != null && pjdjItems.size() > 0) {

                                // The loop does not stop at the first match, so if two entries
                                // share a code the later entry's text is shown.
                                for (int i = 0; i < pjdjItems.size(); i++) {
                                    if (pjdjItems.get(i).get("code").equals(pjdj)) {
                                        pjdjStr = pjdjItems.get(i).get("text").toString();
                                    }
                                }
                            }
                            pjdjText.setText(pjdjStr);
                        }
                        // A non-null pjgn replaces the title taken from the intent.
                        if (map.get("pjgn") != null) {
                            String pjgn = map.get("pjgn").toString();
                            pjgnText.setText(pjgn);
                        }
                        // An evaluation with an uploaded attachment zip names it: fetch and list it.
                        if (map.get("filename") != null) {
                            // The map only triggers the download: attachmentHandler.onSuccess
                            // ignores its argument and always uses the uuid field.
                            attachmentHandler.onSuccess(map);
                        }
                    }
                }
            }
        });
    }

    /**
     * Success handler that starts the attachment download on the UI thread.
     */
    private final ServiceResponseHandler attachmentHandler = new ServiceResponseHandler(null) {

        @Override
        public void onSuccess(Object paramObject) {
            // runOnUiThread runs the download at once when already on the UI thread and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XspjxqActivity.this.downloadAttachments();
                }
            });
        }

        // Only closes the progress dialog, with no message shown.
        @Override
        public void onError(RemoteServiceInvokeError paramRemoteServiceInvokeError, String paramString) {
            AnimDialogHelper.dismiss();
        }
    };

    /**
     * Downloads the attachment archive for this evaluation. fn is uuid + "bspj"; for example, uuid
     * "abc" gives fn=abcbspj&lx=1. It is called from attachmentHandler on the UI thread.
     */
    final void downloadAttachments() {
        try {
            // The remaining null arguments go to RemoteServiceInvoker.downloadBinary unchanged;
            // the query string alone selects the file.
            RemoteServiceInvoker.downloadBinary(AppSettings.getValue("http.downloadFile") + "?fn=" + uuid + "bspj&lx=1",
                    null, null, null, new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            // The whole response body is taken to be the zip. saveAndUnzip
                            // dismisses the dialog once the files are listed, or when it fails.
                            saveAndUnzip(binaryData);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                            // A failed download shows a toast and leaves the grid empty.
                            toast("下载附列资料失败");
                            AnimDialogHelper.dismiss();

                        }
                    });
        } catch (Exception e) {e.printStackTrace();AnimDialogHelper.dismiss();
            toast("下载文件异常");

        }
    }

    /**
     * Streams kept as fields so the finally block in saveAndUnzip can close whichever ones it
     * opened.
     */
    InputStream is = null;
    OutputStream output = null;
    /**
     * Both folders sit in a "bspj" subfolder under the PbUtils roots. The zip for uuid "abc" goes
     * to zipPath/abcbspj.zip.
     */
    String zipPath = PbUtils.zipRootPath + File.separator + "bspj";;
    String unzipPath = PbUtils.unzipRootPath + File.separator + "bspj";


    /**
     * Copies the bytes to the zip file in 1024-byte chunks. FileOutputStream truncates an existing
     * file, so a second download replaces the first instead of appending to it.
     */
    private void saveAndUnzip(byte[] binary) {
        try {// 把压缩包保存到本地
            is = new ByteArrayInputStream(binary);
            String zipFile = zipPath + File.separator + this.uuid + "bspj" + ".zip";

            File f = new File(this.zipPath);
            if (!f.exists()) {
                f.mkdirs();
            }

            File zipfilef = new File(zipFile);
            if (!zipfilef.exists()) {
                zipfilef.createNewFile();
            }
            output = new FileOutputStream(zipfilef);
            int temp;
            byte[] b = new byte[1024];
            while ((temp = is.read(b)) != -1) {
                output.write(b, 0, temp);
            }
            output.flush();

            // An existing extraction folder is deleted with everything in it before unzipping, so
            // files from an earlier archive are not listed with the new ones.
            File fs = new File(this.unzipPath);
            if (!fs.exists()) {
                fs.mkdirs();
            } else {
                DeleteFile(fs);
            }
            // Extraction must finish before showUnzippedFiles reads the folder.
            ZipControl.unzip(zipfilef, this.unzipPath);

            showUnzippedFiles();
        } catch (Exception e1) {
            AnimDialogHelper.dismiss();
            e1.printStackTrace();
        } finally {
            // Closes the output before the input; both share one try, so an exception from the
            // first close skips the second.
            try {
                output.close();
                is.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Recursive delete. A file is removed directly; a folder has its children removed depth first
     * and is then removed itself. For d/a/b.txt the order is b.txt, a, d. A null listFiles result
     * is treated like an empty folder.
     */
    public void DeleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                file.delete();
                return;
            }
            for (File f : children) {
                DeleteFile(f);
            }
            file.delete();
        }
    }


    /**
     * Absolute paths of extracted entries. The grid position of each cell equals its index here,
     * which the click listener relies on.
     */
    private List<String> unzipFiles = new ArrayList<String>();

    /**
     * Lists only the top level of unzipPath, so a subfolder in the archive shows as one cell with
     * its folder path. Paths are appended to unzipFiles and the grid is rebound to it.
     */
    private void showUnzippedFiles() {
        File f = new File(this.unzipPath);
        if (f.isDirectory()) {
            File[] fs = f.listFiles();
            for (int i = 0; i < fs.length; i++) {
                String unzipFile = fs[i].getAbsolutePath();
                unzipFiles.add(unzipFile);
            }
            AnimDialogHelper.dismiss();
            imageGrid.setAdapter(new FlzlImgAdapter(mContext, unzipFiles));
        }
    }

    /**
     * Grid adapter for a list of paths. Each image path gets a thumbnail decoded to fit within
     * 400x800, and every other path gets an icon chosen by its extension.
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
        public View getView(final int i, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Stored in a field but only used here, to inflate new cells.
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
                convertView.setTag(holder);
                // AutoUtils scales a newly inflated cell once; recycled cells keep their scaled
                // sizes.
                AutoUtils.auto(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            {
                // The empty placeholder from onActivityResult has no dot, so its extension is ""
                // and it gets the unknown icon.
                final String imgPath = items.get(i);
                //根据文件类型显示个性化图标
                String fileName = imgPath;
                String fileNameFlag = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

                if (fileNameFlag.equalsIgnoreCase("jpg") || fileNameFlag.equalsIgnoreCase("png") || fileNameFlag.equalsIgnoreCase("jpeg")) {
                    //图片显示缩略图
                    ImageCompress compress = new ImageCompress();
                    ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
                    options.uri = Uri.fromFile(new File(imgPath));
                    options.maxWidth = 400;
                    options.maxHeight = 800;
                    // If decoding returns null the cell keeps whatever image its recycled view
                    // already showed.
                    Bitmap thumbBitmap = compress.compressFromUri(context, options);
                    if (thumbBitmap != null) {
                        holder.thumbImage.setImageBitmap(thumbBitmap);
                    }
                } else {
                    if (fileNameFlag.equalsIgnoreCase("txt")) {
                        holder.thumbImage.setImageResource(R.drawable.text);
                    } else if (fileNameFlag.equalsIgnoreCase("doc") || fileNameFlag.equalsIgnoreCase("docx")) {
                        holder.thumbImage.setImageResource(R.drawable.word);
                    } else if (fileNameFlag.equalsIgnoreCase("xls") || fileNameFlag.equalsIgnoreCase("xlsx")) {
                        holder.thumbImage.setImageResource(R.drawable.excel);
                    } else if (fileNameFlag.equalsIgnoreCase("ppt") || fileNameFlag.equalsIgnoreCase("pptx")) {
                        holder.thumbImage.setImageResource(R.drawable.powerpoint);
                    } else if (fileNameFlag.equalsIgnoreCase("html")) {
                        holder.thumbImage.setImageResource(R.drawable.html);
                    } else if (fileNameFlag.equalsIgnoreCase("pdf")) {
                        holder.thumbImage.setImageResource(R.drawable.pdf);
                    }else {
                        holder.thumbImage.setImageResource(R.drawable.unknown);
                    }
                }

            }
            return convertView;
        }

        /**
         * Caches the two view lookups so recycled cells skip findViewById.
         */
        public class ViewHolder {
            ImageView thumbImage;
            ImageView deleteButton;
        }
    }

    // 删除已经添加的图片
    protected void removeimgDialog(final List<String> items, final int i, String msg) {
        AnimDialogHelper.alertConfirmCancelMessage(this, msg,
                new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        items.remove(i);
                        imageGrid.setAdapter(new FlzlImgAdapter(mContext, list));
                    }

                }, new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                    }

                });
    }

    /**
     * Like FlzlImgAdapter, but the last position is always drawn as the choose-file button,
     * matching the "" placeholder onActivityResult appends. Thumbnails are capped at 50x50.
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
        public View getView(final int i, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
                convertView.setTag(holder);
                AutoUtils.auto(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With list1 = [a.doc, ""], position 1 is the button and position 0 gets the Word
            // icon.
            if (items.size() - 1 == i) {//选择文件按钮
                holder.thumbImage.setImageResource(R.drawable.shang_chuan_wen_jian);
                // FIT_XY stays set on this ImageView after it is recycled into a file cell.
                holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                final String imgPath = items.get(i);
                //根据文件类型显示个性化图标
                String fileName = imgPath;
                String fileNameFlag = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

                if (fileNameFlag.equalsIgnoreCase("jpg") || fileNameFlag.equalsIgnoreCase("png") || fileNameFlag.equalsIgnoreCase("jpeg")) {
                    //图片显示缩略图
                    ImageCompress compress = new ImageCompress();
                    ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
                    options.uri = Uri.fromFile(new File(imgPath));
                    options.maxWidth = 50;
                    options.maxHeight = 50;
                    Bitmap thumbBitmap = compress.compressFromUri(context, options);
                    if (thumbBitmap != null) {
                        holder.thumbImage.setImageBitmap(thumbBitmap);
                    }
                } else {
                    if (fileNameFlag.equalsIgnoreCase("txt")) {
                        holder.thumbImage.setImageResource(R.drawable.text);
                    } else if (fileNameFlag.equalsIgnoreCase("doc") || fileNameFlag.equalsIgnoreCase("docx")) {
                        holder.thumbImage.setImageResource(R.drawable.word);
                    } else if (fileNameFlag.equalsIgnoreCase("xls") || fileNameFlag.equalsIgnoreCase("xlsx")) {
                        holder.thumbImage.setImageResource(R.drawable.excel);
                    } else if (fileNameFlag.equalsIgnoreCase("ppt") || fileNameFlag.equalsIgnoreCase("pptx")) {
                        holder.thumbImage.setImageResource(R.drawable.powerpoint);
                    } else if (fileNameFlag.equalsIgnoreCase("html")) {
                        holder.thumbImage.setImageResource(R.drawable.html);
                    } else if (fileNameFlag.equalsIgnoreCase("pdf")) {
                        holder.thumbImage.setImageResource(R.drawable.pdf);
                    }else {
                        holder.thumbImage.setImageResource(R.drawable.unknown);
                    }
                }

            }
            // A delete listener is set on every cell, the button cell included, and captures this
            // cell's index i.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removefileDialog(items, i, "确认移除已添加的文件？");
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView thumbImage;
            ImageView deleteButton;
        }
    }

    // 删除已经添加的文件
    protected void removefileDialog(final List<String> items, final int i, String msg) {
        AnimDialogHelper.alertConfirmCancelMessage(this, msg,
                new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        items.remove(i);
                        fileGrid.setAdapter(new FlzlFileAdapter(mContext, list1));
                    }

                }, new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the Anti_hijackingUtils check for every result, including cancelled ones,
        // before resultCode is tested.
        Anti_hijackingUtils.getInstance().setCheckEnabled(Boolean.valueOf(true));
        // A result other than RESULT_OK leaves both lists and grids unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TYDJ_IMAGE_ONE) {//选择图片
                ArrayList<String> imgrs = data.getStringArrayListExtra("select_result");
                list.clear();
                list.add("");
                // Inserting at size()-1, which is 0, puts the picks before the placeholder. Picks
                // [a.jpg, b.png] give [a.jpg, b.png, ""].
                list.addAll(list.size() - 1, imgrs);
                imageGrid.setAdapter(new FlzlImgAdapter(mContext, list));

            } else if (requestCode == TYDJ_FILE_ONE) {//选择文件

                ArrayList<String> imgrs = data.getStringArrayListExtra("KEY_SELECTED_FILE");
                list1.clear();
                list1.add("");
                // Same layout as the image list: picks [x.pdf] become [x.pdf, ""], with the
                // placeholder as the last cell.
                list1.addAll(list1.size() - 1, imgrs);
                fileGrid.setAdapter(new FlzlFileAdapter(mContext, list1));
            }
        }
    }

}
