/*
 * Shows the available skins in a grid and switches the app's skin when one is tapped. The list
 * comes from a dictionary request, and each item carries a color JSON string, a zip name and an
 * image name. Item 0 is built in and writes fixed colors at once. Other items download a zip,
 * check it and extract it to external storage, and only then write their own A1 to A14 colors.
 * Both paths store the position under bs and yjhfzt in the status preferences, notify ColorManager
 * and redraw the grid; checkedStates decides which cell shows the check mark.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;

public class MotiveActivity extends BaseActivity {
    @ViewInject(R.id.gv_motive)
    ScrollGridView gridview;

    String download;
    private MyAdapter adapter;
    /**
     * Maps each grid position to a Boolean; after selectItem with an in-range position exactly one
     * entry is true, and getView reads it to show the check mark.
     */
    private Map<Integer, Object> checkedStates; //0不显示 1显示
    private Map<Integer, Object> adapterChecked;

    /**
     * Stays null until the dictionary callback fills it; getCount and the click handler both read
     * it.
     */
    ArrayList<Map<String, Object>> yjhflist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_motive);
        changeTitle("主题换肤");
        ViewUtils.inject(this);
        loadSkinList();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's color JSON is parsed before the same-skin check, so download is
                // updated even when the tap changes nothing else.
                Map<String, Object> colorValuses = JSONUtils.jsonToMap((String) yjhflist.get(position).get("color"));
                download = (String) colorValuses.get("download");
                // Tapping the skin already in use does nothing: no dialog is shown and nothing is
                // written.
                if (position == YjhfUtils.currentSkin) {
                    return;
                }
                // Position 0 needs no download: it writes fixed colors for all fourteen keys, then
                // mHandler closes the progress dialog one second later.
                if (position == 0) {
                    AnimDialogHelper.alertProgressMessage(mContext, "切换主题中");
                    YjhfUtils.currentSkin = position;
                    YjhfUtils.tabsRefreshed = false;
                    selectItem(position);
                    SharedPreferences preferences = getSharedPreferences("status", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("bs", position);
                    editor.putInt("yjhfzt", position);
                    editor.putString("A1", "#0070ea");
                    editor.putString("A2", "#0070ea");
                    editor.putString("A3", "#0070ea");
                    editor.putString("A4", "#FFB6C1");
                    editor.putString("A5", "#DC143C");
                    editor.putString("A6", "#8B008B");
                    editor.putString("A7", "#9370DB");
                    editor.putString("A8", "#B0C4DE");
                    editor.putString("A9", "#87CEFA");
                    editor.putString("A10", "#7FFFAA");
                    editor.putString("A11", "#006400");
                    editor.putString("A12", "#FFFF00");
                    editor.putString("A13", "#D2B48C");
                    editor.putString("A14", "#A52A2A");

                    // commit writes synchronously before saveColor runs, so anything that call
                    // triggers which reads the status preferences already sees these values.
                    editor.commit();
                    ColorManager.getInstance().saveColor(MotiveActivity.this, position);
                    adapter.notifyDataSetChanged();
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 1000);
                } else {
                    //切换设置 先获取颜色值 设置状态 设置viewcolorlistener 然后下载更改图片信息 成功后 保存  adapter.notify()
                    AnimDialogHelper.alertProgressMessage(mContext, "切换主题中");
                    // The http.skinZip base is concatenated directly with the item's zip name, so
                    // any separator between them has to be part of the base.
                    String url = AppSettings.getValue("http.skinZip") +  (String) yjhflist.get(position).get("zip");
                    try {
                        downloadFile(url, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //选择条目，选中的显示对号 其他不显示
    private void selectItem(int position) {
        // Loops over the map's current size, so a position outside 0 to size-1 leaves every entry
        // false; with three skins and position 5, no cell shows a check mark.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (i == position) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }
    }

    /**
     * Requests the zj_skin dictionary with project_dm [SYS] and platform [0], wrapped in the post
     * body as value: [RequestMapBean].
     */
    private void loadSkinList() {
        List<Object> valueList = new ArrayList<>();
        RequestMapBean requestMapBean = new RequestMapBean();
        List<Map<String, Object>> valueParam = new ArrayList<Map<String, Object>>();
        List<Object> projectList = new ArrayList<Object>();
        List<Object> platFormList = new ArrayList<Object>();
        projectList.add("SYS");
        platFormList.add("0");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_dm", projectList);
        map.put("platform", platFormList);
        valueParam.add(map);//参数map
        requestMapBean.setDname("zj_skin"); //zj_skin
        requestMapBean.setParam(valueParam);//参数
        valueList.add(requestMapBean);
        //封装json格式参数
        Map<String, Object> postParam = new HashMap<String, Object>();
        postParam.put("value", valueList);
        AnimDialogHelper.alertProgressMessage(MotiveActivity.this, "加载中");
        // 请求data
        DMUtils.loadDictionary(MotiveActivity.this, postParam,
                new DMUtils.InitData() {

                    @Override
                    public void onDataLoaded(Object values) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> valueInfo = (Map<String, Object>) values;
                        if (valueInfo != null && valueInfo.size() > 0) {
                            // The response is converted to JSON and parsed back, and the skin list
                            // is then taken from value[0].data.
                            String strData = JSONUtils.toJson(valueInfo);
                            Map<String, Object> retMap = JSONUtils.jsonToMap(strData);
                            ArrayList<Object> date = (ArrayList<Object>) retMap.get("value");
                            Map<String, Object> datalist = (Map<String, Object>) date.get(0);
                            yjhflist = (ArrayList<Map<String, Object>>) datalist.get("data");
                            checkedStates = new HashMap<>(); //0不显示对号 1显示对号
                            // This first pass marks item 0; selectItem below then replaces that
                            // mark with the position saved under bs, which defaults to 0.
                            int bs = 0;
                            for (int i = 0; i < yjhflist.size(); i++) {
                                if (i == bs) {
                                    checkedStates.put(i, true);
                                } else {
                                    checkedStates.put(i, false);
                                }
                            }
                            //先获取当前的bs 0还是i
                            SharedPreferences preferences = getSharedPreferences("status", Activity.MODE_PRIVATE);
                            int bs_ = preferences.getInt("bs", 0);
                            //设置bs之后的选中状态
                            selectItem(bs_);
                            // The adapter receives a new empty map, but getView reads the
                            // activity's checkedStates, so that activity field is what controls
                            // the check marks.
                            adapterChecked = new HashMap<>();
                            adapter = new MyAdapter(adapterChecked);
                            gridview.setAdapter(adapter);
                        }
                    }
                });

    }

    /**
     * Writes the downloaded bytes to nozip/res<currentSkin>.zip under the package folder on
     * external storage, then extracts them into the package folder; with currentSkin 2, the
     * archive is <storage>/<package>/nozip/res2.zip. skinUnpacked is cleared first and set only
     * after extraction, so any exception along the way leaves it false.
     */
    private void saveAndUnzip(byte[] response){
        skinUnpacked = false;
        try {
            String filepath = Environment.getExternalStorageDirectory().getPath();
            String nozipfilePath = filepath + "/" + GlobalVar.getInstance().getPackageName()+"/nozip";
            String savefilePath = filepath + "/" + GlobalVar.getInstance().getPackageName()+"/nozip" + "/res" + YjhfUtils.currentSkin + ".zip";
            String unzipfilePath = filepath + "/" + GlobalVar.getInstance().getPackageName();
            File mFile = new File(savefilePath);//保存的文件
            is = new ByteArrayInputStream(response);
            File newfile = new File(nozipfilePath);
            if(!newfile.exists()){
                newfile.mkdirs();
            }
            // The file is created only when missing, and FileOutputStream truncates an existing
            // one, so an older archive for the same position is overwritten.
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            output = new FileOutputStream(mFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);//将获取到的流写入文件中
            }
            output.flush();

            // Extraction runs only if every entry resolves inside the package folder; otherwise
            // the saved archive stays unextracted and the switch reports failure.
            if (entriesStayInside(new File(savefilePath), unzipfilePath)) {
                ZipControl.unzip(new File(savefilePath), unzipfilePath);//解压zip包
                skinUnpacked = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                output.close();
                is.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonicalizes the base and each entry path, resolving '..' and symbolic links, and returns
     * false at the first entry outside the base. The trailing separator on basePath stops a
     * sibling such as /data/app2 from matching base /data/app; for example, entry ../x under
     * /data/app resolves to /data/x and is rejected. An entry that resolves to the base itself is
     * allowed. An unreadable archive throws IOException, which saveAndUnzip catches.
     */
    private boolean entriesStayInside(File zip, String baseDir) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        String basePath = base.getPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
                if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
                    return false;
                }
            }
        } finally {
            // Closed in finally so the archive handle is released after an early return or an
            // exception.
            zipFile.close();
        }
        return true;
    }

    /**
     * Fetches the skin zip; BinaryHttpResponseHandler passes only responses whose content type is
     * in allowedTypes to onSuccess, and all others go to onFailure.
     */
    public void downloadFile(String url, final int position) throws Exception { //下载主题资源包
        String[] allowedTypes = {"application/zip"};
        RemoteServiceInvoker.get(url, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // currentSkin is set before saveAndUnzip because the archive's file name is built
                // from it, and it is restored if extraction fails so the previous skin stays
                // current.
                int previousSkin = YjhfUtils.currentSkin;
                YjhfUtils.currentSkin = position;
                saveAndUnzip(response);
                if (!skinUnpacked) {
                    YjhfUtils.currentSkin = previousSkin;
                    AnimDialogHelper.dismiss();
                    toast("切换失败");
                    return;
                }
                toast("切换成功");
                AnimDialogHelper.dismiss();
                // Colors are written only after a successful extraction, so a failed switch leaves
                // the previous skin's preference values in place.
                YjhfUtils.tabsRefreshed = false;
                selectItem(position);
                SharedPreferences preferences = getSharedPreferences("status", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("bs", position);
                editor.putInt("yjhfzt", position);

                Map<String , Object> colorValuses = JSONUtils.jsonToMap((String)yjhflist.get(position).get("color"));
                // A key missing from the item's color JSON yields null, and putString with null
                // removes that key, so the views fall back to their default color string.
                editor.putString("A1", (String)colorValuses.get("A1"));
                editor.putString("A2", (String)colorValuses.get("A2"));
                editor.putString("A3", (String)colorValuses.get("A3"));
                editor.putString("A4", (String)colorValuses.get("A4"));
                editor.putString("A5", (String)colorValuses.get("A5"));
                editor.putString("A6", (String)colorValuses.get("A6"));
                editor.putString("A7", (String)colorValuses.get("A7"));
                editor.putString("A8", (String)colorValuses.get("A8"));
                editor.putString("A9", (String)colorValuses.get("A9"));
                editor.putString("A10", (String)colorValuses.get("A10"));
                editor.putString("A11", (String)colorValuses.get("A11"));
                editor.putString("A12", (String)colorValuses.get("A12"));
                editor.putString("A13", (String)colorValuses.get("A13"));
                editor.putString("A14", (String)colorValuses.get("A14"));

                editor.commit();
                ColorManager.getInstance().saveColor(MotiveActivity.this, position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                AnimDialogHelper.dismiss();
                toast("切换失败");
            }
        });
    }

    InputStream is = null;
    OutputStream output = null;
    /**
     * Set by saveAndUnzip; true only when the archive was written and extracted.
     */
    private boolean skinUnpacked = false;
    /**
     * Created on the activity's thread, so handleMessage runs on the main thread and can close the
     * dialog and show a toast; only what 1 is handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                AnimDialogHelper.dismiss();
                toast("切换成功");
            }
        }
    };

    /**
     * Each row shows a skin preview that Picasso loads from http.skinImg plus the item's img name,
     * and a check mark when checkedStates holds true for that position.
     */
    public class MyAdapter extends BaseAdapter {
        private Map<Integer, Object> checkedStates;

        public MyAdapter(Map<Integer, Object> checkedStates) {
            this.checkedStates = checkedStates;
        }

        @Override
        public int getCount() {
            return yjhflist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and no view is reused, so a check mark shown
            // earlier never carries over to another position.
            View view = View.inflate(mContext, R.layout.list_item_motive, null);
            ImageView iv_motive = (ImageView) view.findViewById(R.id.iv_motive);
            ImageView iv_choice = (ImageView) view.findViewById(R.id.iv_choice);

            AutoUtils.auto(view);
            //加载网络图片
            String url = AppSettings.getValue("http.skinImg") + (String) yjhflist.get(position).get("img");
            Picasso.with(GlobalVar.getContext()).load(url).into(iv_motive);
            // Unboxing relies on checkedStates having an entry for every position, which the
            // dictionary callback fills for 0 to size-1.
            boolean isChecked = (Boolean) MotiveActivity.this.checkedStates.get(position);
            if (isChecked) {
                iv_choice.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }
}
