/*
 * Lets the user pick which registered tax handler acts for the current taxpayer, then either
 * returns that choice, starts identity collection, or runs a face check. loadBsrList fills bsrList
 * from BsrglUtils, and the adapter draws one row per entry. Each row's button routes on the app
 * code, the row's flags and the xzbsr mode. saveSelectedBsr writes the chosen row into GlobalVar
 * and a SharedPreferences history. Face results return through onActivityResult (request 200) or
 * are picked up in onResume through static state on SmbsLoginUtils.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.google.gson.jpush.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.micropattern.sdk.mpbasecore.util.MPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择实名办税人
 */
public class SmbsrActivity extends BaseActivity {
    @ViewInject(R.id.lv_bsr)
    private ListView bsrListView;
    /**
     * One map per handler row, replaced wholesale by each load; the adapter and every click
     * handler index into it by list position, so a row's field keys must match the app-code branch
     * that reads them.
     */
    List<Map<String, Object>> bsrList = new ArrayList<>();
    List<Map<String, Object>> wglbsrList = new ArrayList<>();
    String xml;
    /**
     * Selection mode compared against "1" and "4" in the row click handler and the row button
     * label; any other value returns the picked row directly to the caller.
     */
    String xzbsr = "1";
    /**
     * Set to true right after the first query is issued and cleared when its result arrives, so
     * onResume does not start a second load while the first is still pending.
     */
    Boolean firstlogin = false;
    /**
     * 活体检测所需参数
     */
    public static final String SAVE_PATH = PbUtils.LIVENESS_IMAGE_PATH;
    /**
     * Intent extras for the silent liveness screen; MIX_NUMCAPTURE and TIMEOUT are kept as strings
     * and parsed to ints in startLiveDetection, so they must stay numeric.
     */
    public static final boolean VOICE_FLAG = true;
    public static final String MIX_NUMCAPTURE = "3";
    public static final String TIMEOUT = "30";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_smbsr);
        ViewUtils.inject(this);
        changeTitle("请选择实名办税人");
        // The query is issued before firstlogin is set to true; if the listener fired
        // synchronously, firstlogin would end up true with data already loaded, and one later
        // onResume would skip a reload.
        loadBsrList();
        firstlogin = true;
    }

    @OnClick({R.id.bt_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                Intent intent = new Intent();
                intent.setAction("action.refresh.mine.info");
                intent.putExtra("isbsr", true);
                intent.putExtra("smbsr", "张三");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                finish();
                break;
        }
    }

    /**
     * Queries the taxpayer list and rebinds the list view when it arrives.
     */
    private void loadBsrList() {
        // BsrglUtils delivers raw entries to onLoaded; these are converted to display rows,
        // bsrList is swapped out and a fresh adapter is bound.
        BsrglUtils.queryBsrList((Activity) mContext,
                new BsrglUtils.OnListener() {
                    @Override
                    public void onLoaded(List<Map<String, Object>> bsrxxList) {
                        // Clearing the flag here, and not in onCreate, is what allows onResume to
                        // refresh the list on later returns to this screen.
                        firstlogin = false;
                        bsrList = BsrglUtils.convertBsrList(bsrxxList);
                        refreshBsrList();
                    }
                });
    }

    private void refreshBsrList() {
        // A new adapter is bound on every load; the adapter reads bsrList directly, so the list
        // must not be replaced without calling this again.
        bsrListView.setAdapter(new myAdapter());
    }

    /**
     * Copies the chosen row plus the global taxpayer identifiers into GlobalVar, then moves that
     * handler to the end of the saved history under key "bsrxx" in the "bsr" preferences file.
     */
    private void saveSelectedBsr(final int position) {
        Bsrxx bsrxx = new Bsrxx();
        bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        // App codes starting with 10007 store role, ID type and name under rylx, sfzjlx and yhxm;
        // every other code uses rysf, sfzjlxDm and ryxm. The persisted map uses the same split.
        if (AppSettings.getAppCode().startsWith("10007")) {
            bsrxx.setRysf((String) bsrList.get(position).get("rylx"));
            bsrxx.setSfzjlxDm((String) bsrList.get(position).get("sfzjlx"));
            bsrxx.setSfzjhm((String) bsrList.get(position).get("sfzjhm"));
            bsrxx.setBsrxm((String) bsrList.get(position).get("yhxm"));
        } else {
            bsrxx.setRysf((String) bsrList.get(position).get("rysf"));
            bsrxx.setSfzjlxDm((String) bsrList.get(position).get("sfzjlxDm"));
            bsrxx.setSfzjhm((String) bsrList.get(position).get("sfzjhm"));
            bsrxx.setBsrxm((String) bsrList.get(position).get("ryxm"));
        }
        GlobalVar.getInstance().setBsrxx(bsrxx);
        SharedPreferences sp = mContext
                .getSharedPreferences("bsr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Map<String, Object> map = new HashMap<>();
        if (AppSettings.getAppCode().startsWith("10007")) {
            map.put("bsrxm", (String) bsrList.get(position).get("yhxm"));
            map.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
            map.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            map.put("rysf", (String) bsrList.get(position).get("rylx"));
            map.put("sfzjlxDm", (String) bsrList.get(position).get("sfzjlx"));
            map.put("sfzjhm", (String) bsrList.get(position).get("sfzjhm"));
        } else {
            map.put("bsrxm", (String) bsrList.get(position).get("ryxm"));
            map.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
            map.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            map.put("rysf", (String) bsrList.get(position).get("rysf"));
            map.put("sfzjlxDm", (String) bsrList.get(position).get("sfzjlxDm"));
            map.put("sfzjhm", (String) bsrList.get(position).get("sfzjhm"));
        }
        // Any stored entry matching this map is removed before the map is appended, so the latest
        // pick is always last. For example, history [A, B] with A picked becomes [B, A].
        List<Map<String, Object>> localbsrList = BsrglUtils.removeBsr(BsrglUtils.readBsrList("bsrxx", sp), map);
        localbsrList.add(map);
        Gson gson = new Gson();
        String list = gson.toJson(localbsrList);

        // clear() wipes every key in the "bsr" file, not just "bsrxx", before the rewritten list
        // is stored; commit() writes synchronously.
        editor.clear();
        editor.putString("bsrxx", list);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // App code 100081 ignores every activity result, and results without data are dropped,
        // including cancelled screens that return no intent.
        if (AppSettings.getAppCode().equals("100081")) {
            return;
        }
        if (data == null) {
            return;
        }
        /**
         * 刷脸成功
         */
        if (requestCode == 200) {
            // Only a RESULT_OK carrying a non-empty "result" string is processed; a null or empty
            // string falls through without action.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String result = data.getStringExtra("result");
                    if (result == null) {
                    } else if (TextUtils.isEmpty(result)) {
                    } else {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            Log.e("objectJson", "object=" + object.toString());
                            // A check that failed (or a missing "result") skips the face upload.
                            if (object.getInt("result") != 1) {
                                return;
                            }
                            // The captured image path is built from the "imagepath" directory and
                            // the "imagelive01" file name in the returned JSON.
                            String imagepath = object.getString("imagepath");
                            String imagelive = object
                                    .getString("imagelive01");
                            String filePath = imagepath + "/" + imagelive;
                            if (!TextUtils.isEmpty(filePath)) {
                                Log.e("filePath", "filePath=" + filePath);
                                try {
                                    // The image is scaled, encoded to Base64 and sent for face
                                    // recognition; decode or encode errors are caught and logged,
                                    // so the screen stays open.
                                    Bitmap bitmap = SmbsLoginUtils
                                            .decodeScaledBitmap(filePath);
                                    String realimage = BitmapUtils
                                            .bitmapToBase64(bitmap);
                                    if (!TextUtils.isEmpty(realimage)) {
                                        SmbsLoginUtils.getInstance()
                                                .faceRecognize(realimage, new CallbackWithBooleanHandler() {

                                                    @Override
                                                    public void onResult(boolean success) {
                                                        if (success) {
                                                            // On a recognition match, the status value "2" is
                                                            // stored both in Constants and in preferences under
                                                            // "slzt" before the screen closes; on a mismatch
                                                            // nothing changes.
                                                            Constants.slzt = "2";
                                                            PbUtils.putString("slzt", Constants.slzt, SmbsrActivity.this);
                                                            SmbsrActivity.this.finish();
                                                        }
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

            }
        }
    }

    /**
     * Binds bsrList rows to list_item_xzbsr views; each row's button carries the whole selection
     * flow for that position.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bsrList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map; callers needing the data read bsrList.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup v) {
            ViewHolder holder;
            // Rows are recycled: the ViewHolder is created once per inflated view and stored as
            // its tag, so every field below is reset on each bind.
            if (convertView == null) {
                View itemView = View.inflate(mContext,
                        R.layout.list_item_xzbsr, null);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
                convertView = itemView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The displayed name key follows the same app-code split as saveSelectedBsr: yhxm for
            // 10007 codes and ryxm otherwise.
            holder.tvName.setText((String) bsrList.get(position).get(AppSettings.getAppCode().startsWith("10007") ? "yhxm" : "ryxm"));
            // For codes 10006 and 10004 the role label comes from rysfDm, with several codes
            // sharing a label; for example, "50" shows the legal-representative label the same as
            // "01". Unlisted codes such as "04" fall to the authorised-handler label.
            if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10004")) {
                if (bsrList.get(position).get("rysfDm").equals("01") || bsrList.get(position).get("rysfDm").equals("50")) {
                    holder.tvRole.setText("法定代表人");
                } else if (bsrList.get(position).get("rysfDm").equals("02") || bsrList.get(position).get("rysfDm").equals("30")) {
                    holder.tvRole.setText("财务负责人");
                } else if (bsrList.get(position).get("rysfDm").equals("03") || bsrList.get(position).get("rysfDm").equals("10")) {
                    holder.tvRole.setText("办税员");
                } else if (bsrList.get(position).get("rysfDm").equals("05")) {
                    holder.tvRole.setText("普通管理员");
                } else if (bsrList.get(position).get("rysfDm").equals("06")) {
                    holder.tvRole.setText("出口退税人员");
                } else if (bsrList.get(position).get("rysfDm").equals("07") || bsrList.get(position).get("rysfDm").equals("09")) {
                    holder.tvRole.setText("领票人");
                } else if (bsrList.get(position).get("rysfDm").equals("08")) {
                    holder.tvRole.setText("社保联系人");
                } else if (bsrList.get(position).get("rysfDm").equals("99")) {
                    holder.tvRole.setText("其他人员");
                } else if (bsrList.get(position).get("rysfDm").equals("F1")) {
                    holder.tvRole.setText("附办税人");
                } else {
                    holder.tvRole.setText("授权办税人");
                }
            } else {
                // Other app codes label the role from rylx with a shorter table; any value outside
                // 01, 02, 03 and 07 shows the authorised-handler label.
                if (bsrList.get(position).get("rylx").equals("01")) {
                    holder.tvRole.setText("法定代表人");
                } else if (bsrList.get(position).get("rylx").equals("02")) {
                    holder.tvRole.setText("财务负责人");
                } else if (bsrList.get(position).get("rylx").equals("03")) {
                    holder.tvRole.setText("办税员");
                } else if (bsrList.get(position).get("rylx").equals("07")) {
                    holder.tvRole.setText("领票人");
                } else {
                    holder.tvRole.setText("授权办税人");
                }
            }
            holder.tvIdNumber.setText((String) bsrList.get(position).get("sfzjhm"));
            // cjbz "N" marks a handler whose real-name data is not collected yet. The button then
            // offers collection, otherwise it offers confirm (mode "4") or select. A row without
            // cjbz throws here.
            if (bsrList.get(position).get("cjbz").equals("N")) {
                holder.btSelect.setText("去采集");
                holder.ivStatus.setImageDrawable(getResources().getDrawable(
                        R.drawable.wei_cai_ji));
            } else {
                if (xzbsr.equals("4")) {
                    holder.btSelect.setText("确定");
                } else {
                    holder.btSelect.setText("选择");
                }
                holder.ivStatus.setImageDrawable(getResources().getDrawable(
                        R.drawable.yi_cai_ji));
            }
            holder.btSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For 10007 codes the route depends on sfyrd. "Y" proceeds to selection or
                    // face checks, while "N" or a missing value leads to collection, which only
                    // runs for ID type "201".
                    if (AppSettings.getAppCode().startsWith("10007")) {
                        if (bsrList.get(position).get("sfyrd") != null) {
                            if (bsrList.get(position).get("sfyrd").equals("Y")) {
                                // Mode "4" saves the pick first, then queries the handler's
                                // real-name info and starts liveness detection only when it is
                                // verified.
                                if (xzbsr.equals("4")) {
                                    saveSelectedBsr(position);
                                    if (!AppSettings.getAppCode().startsWith("10008")) {
                                        SmbsLoginUtils.getInstance()
                                                .queryRealNameInfo(SmbsrActivity.this, bsrList.get(position), new CallbackWithBooleanHandler() {
                                                    @Override
                                                    public void onResult(boolean verified) {
                                                        if (verified) {
                                                            startLiveDetection();
                                                        }
                                                    }
                                                });
                                    }
                                } else if (xzbsr.equals("1")) {
                                    // Mode "1" checks permission "8001" first. When it is granted,
                                    // the real-name and face flow starts; when it is denied, the
                                    // row is saved and returned to the caller as "bsrmap" with
                                    // RESULT_OK.
                                    SmbsLoginUtils.getInstance().checkGnPermission(mContext, new CallbackWithBooleanHandler() {
                                        @Override
                                        public void onResult(boolean success) {
                                            if (success) {
                                                if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10004")) {
                                                    SmbsLoginUtils.getInstance()
                                                            .startRealNameFaceWithDismiss("exampleapp://app.example/return?&#38;", mContext, bsrList.get(position));
                                                } else {
                                                    SmbsLoginUtils.getInstance()
                                                            .queryRealNameInfo(SmbsrActivity.this, bsrList.get(position), new CallbackWithBooleanHandler() {
                                                                @Override
                                                                public void onResult(boolean verified) {
                                                                    if (verified) {
                                                                        startLiveDetection();
                                                                    }
                                                                }
                                                            });
                                                }
                                            } else {
                                                // The row map is cast to Serializable for the intent
                                                // extra, so the converted rows must be a
                                                // serializable Map type.
                                                Intent intent = new Intent().putExtra("bsrmap", (Serializable) bsrList.get(position));
                                                saveSelectedBsr(position);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }, "8001");

                                } else {
                                    // Any other mode skips all face checks and returns the saved
                                    // row right away.
                                    Intent intent = new Intent().putExtra("bsrmap", (Serializable) bsrList.get(position));
                                    saveSelectedBsr(position);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else if (bsrList.get(position).get("sfyrd").equals("N")) {
                                // 10007 collection passes empty ID, name and role, because
                                // startCollect's non-10006/10004 branch opens a screen that takes
                                // no extras.
                                if (bsrList.get(position).get("sfzjlx").equals("201")) {
                                    startCollect("", "", "");
                                } else {
                                    toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                                }
                            }
                        } else {
                            if (bsrList.get(position).get("sfzjlx").equals("201")) {
                                startCollect("", "", "");
                            } else {
                                toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                            }
                        }
                    } else {
                        // Other app codes branch on cjbz instead of sfyrd. Uncollected rows with
                        // ID type "201" go to collection with their ID number, name and role;
                        // other types get the toast.
                        if (bsrList.get(position).get("cjbz").equals("N")) {
                            if (bsrList.get(position).get("sfzjlxDm").equals("201")) {
                                startCollect((String) bsrList.get(position).get("sfzjhm"), (String) bsrList.get(position).get("ryxm"), (String) bsrList.get(position).get("rysf"));
                            } else {
                                toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                            }
                        } else {
                            // In this branch mode "4" starts the face flow without saving the
                            // selection first, unlike the 10007 path.
                            if (xzbsr.equals("4")) {
                                SmbsLoginUtils.getInstance()
                                        .startRealNameFaceWithDismiss("exampleapp://app.example/return?&#38;", mContext, bsrList.get(position));
                            } else if (xzbsr.equals("1")) {
                                SmbsLoginUtils.getInstance().checkGnPermission(mContext, new CallbackWithBooleanHandler() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            SmbsLoginUtils.getInstance()
                                                    .startRealNameFaceWithDismiss("exampleapp://app.example/return?&#38;", mContext, bsrList.get(position));
                                        } else {
                                            Intent intent = new Intent().putExtra("bsrmap", (Serializable) bsrList.get(position));
                                            saveSelectedBsr(position);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }, "8001");
                            } else {
                                Intent intent = new Intent().putExtra("bsrmap", (Serializable) bsrList.get(position));
                                saveSelectedBsr(position);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
            private TextView tvRole;
            private TextView tvIdNumber;
            private Button btSelect;
            private ImageView ivStatus;
            public final View itemView;

            public ViewHolder(View itemView) {
                tvName = (TextView) itemView
                        .findViewById(R.id.tv_bsrxm);
                tvRole = (TextView) itemView
                        .findViewById(R.id.tv_rysf);
                tvIdNumber = (TextView) itemView
                        .findViewById(R.id.tv_zjhm);
                btSelect = (Button) itemView
                        .findViewById(R.id.bt_xz);
                ivStatus = (ImageView) itemView
                        .findViewById(R.id.iv_bsr);
                this.itemView = itemView;
            }
        }
    }

    /**
     * 采集人员身份信息
     */
    private void startCollect(String idnumber, String name, String result) {
        // Codes 10006 and 10004 open CjsmxxActivity prefilled with cj "1" and the row's ID number,
        // name and role; every other code opens SmxxcjForNxActivity with no extras.
        if (!AppSettings.getAppCode().startsWith("10006") && !AppSettings.getAppCode().startsWith("10004")) {
            Intent intent = new Intent(mContext, SmxxcjForNxActivity.class);
            // Request code 1 is not handled in onActivityResult; the list is refreshed instead by
            // onResume once the collection screen closes.
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(mContext, CjsmxxActivity.class);
            intent.putExtra("cj", "1");
            intent.putExtra("sfzjhm", idnumber);
            intent.putExtra("xm", name);
            intent.putExtra("rysf", result);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * 启动静默活体检测，结果在 onActivityResult 中以请求码 200 返回
     */
    private void startLiveDetection() {
        final Intent intent = new Intent(this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SAVE_PATH);
        intent.putExtra("voiceflag", VOICE_FLAG);
        // Parses the constants, giving numcapture 3 and timeout 30; the timeout extra is added
        // only when TIMEOUT is non-empty.
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
        if (!TextUtils.isEmpty(TIMEOUT)) {
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));
        }
        intent.putExtra("package", "com.zaldavan.nxydbs");

        // The progress dialog is dismissed before the liveness screen is launched so it is not
        // left over the list on return.
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, 200);
        // Logs the resource id of the liveness layout looked up by name in the given package, as a
        // check that the SDK layout resolves.
        Log.e("sdklayoutid", "sdklayoutid=" + MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App code 100081 skips all resume-time face handling and list reloads.
        if (AppSettings.getAppCode().equals("100081")) {
            return;
        }
        // For codes starting with 10006, a non-empty static liveImageBase64 triggers score
        // verification and closing. Any exception, including a null value, is swallowed, so resume
        // continues quietly.
        if (AppSettings.getAppCode().startsWith("10006")) {
            try {
                if (!SmbsLoginUtils.liveImageBase64.isEmpty()) {
                    SmbsLoginUtils.getInstance().verifyFaceScoreAndFinish();
                }
            } catch (Exception e) {

            }
        } else {
            // The static realNameStarted flag is cleared before switching taxpayers, so a later
            // resume does not repeat the switch.
            if (SmbsLoginUtils.realNameStarted) {
                if (AppSettings.getAppCode().equals("100081")) {
                    return;
                }
                SmbsLoginUtils.realNameStarted = false;
                SmbsLoginUtils.getInstance().switchTaxpayerAfterFace(mContext);
            } else {
                // Without a pending face flow, the list is reloaded on each resume once the first
                // load has finished, which picks up data collected in the screens opened by
                // startCollect.
                if (!firstlogin) {
                    if (AppSettings.getAppCode().equals("100081")) {
                        return;
                    }
                    loadBsrList();
                }
            }
        }
    }

}
