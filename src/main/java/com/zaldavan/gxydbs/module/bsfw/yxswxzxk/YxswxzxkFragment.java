/*
 * Collects an application to extend an existing licence and hands it on through the activity's
 * static fields. createViewImpl starts three independent loads: server time into netTime, ID-type
 * options into sfzjlxItems, and the taxpayer's licences through loadLicences. next() reads the
 * chosen licence and ID type back from the tags of their TextViews. It then validates the inputs,
 * copies the licence together with the requested dates and reason, builds the agent map and opens
 * the PDF page.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 延续税务行政许可的填写页：选择纳税人现有的税务行政许可，填写申请延续的有效期起止、理由和代理人，
 * 下一步生成申请表 PDF（YxswxzxkPdfFragment）。
 */
public class YxswxzxkFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * licences holds the raw grid rows; licenceItems holds one picker entry per licence, where
     * entry i describes licences.get(i).
     */
    private final List<Map<String, Object>> licences = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> licenceItems = new ArrayList<Map<String, Object>>();
    /**
     * Replaced as a whole when the dictionary arrives; until then the ID-type picker gets an empty
     * list.
     */
    private List<Map<String, Object>> sfzjlxItems = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_yxswxzxk, container, false);
        // Only these five views get the listener, so the default branch of onClick is reached only
        // by the next button.
        for (int id : new int[]{R.id.tv_yxswxzxk_xzxk, R.id.tv_yxswxzxk_sqyxyxqq, R.id.tv_yxswxzxk_sqyxyxqz,
                R.id.tv_yxswxzxk_dlrsfzjzl, R.id.btn_yxswxzxk_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                // Arrives asynchronously; netTime keeps its previous value, empty at start, until
                // the answer comes.
                YxswxzxkActivity.netTime = time;
            }
        });
        DMUtils.queryDmList(mActivity, "dm_gy_sfzjlx", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                sfzjlxItems = (List<Map<String, Object>>) result;
            }
        });
        loadLicences(mActivity, licences, licenceItems);
        return rootView;
    }

    /** 纳税人现有的税务行政许可 licences，译出许可项目名称；licenceItems 为其选项 {code 下标, text 名称与有效期} */
    public static void loadLicences(final Activity mActivity, final List<Map<String, Object>> licences,
                                    final List<Map<String, Object>> licenceItems) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.FP.CXSWXZXKXXBYDJXH");
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                // Appends to the caller's list without clearing it.
                licences.addAll(JSONUtils.getList(((Map) data).get("swxzxkGrid"), "swxzxkGridlb"));
                DMUtils.fillNames(mActivity, new String[]{"DM_ZH_SWXZXKXM"}, new String[]{"swxzxkxmDm"},
                        new String[]{"SWXZXKXM_DM"}, new String[]{"swxzxkxmMc"}, licences, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> dm) {
                                AnimDialogHelper.dismiss();
                                // licenceItems is built only after the names are filled in, so
                                // each text carries swxzxkxmMc followed by the validity period.
                                for (int i = 0; i < licences.size(); i++) {
                                    Map<String, Object> item = new HashMap<String, Object>();
                                    // The code is the position as a string, for example "2" for
                                    // the third licence; next() parses it back into an index.
                                    item.put("code", String.valueOf(i));
                                    item.put("text", licences.get(i).get("swxzxkxmMc") + "（" + licences.get(i).get("xkyxqq")
                                            + "至" + licences.get(i).get("xkyxqz") + "）");
                                    licenceItems.add(item);
                                }
                            }

                            @Override
                            public void onError(RemoteServiceInvokeError error, String detail) {
                                // When the name lookup fails, the progress dialog is closed but no
                                // items are added, so the picker then reports that no licence is
                                // available.
                                AnimDialogHelper.dismiss();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yxswxzxk_xzxk:
                // The list is also empty while the licences are still loading.
                if (licenceItems.isEmpty()) {
                    toast("没有可延续的税务行政许可");
                } else {
                    PbUtils.showPickerDialog(mActivity, "税务行政许可", (TextView) v, licenceItems);
                }
                break;
            case R.id.tv_yxswxzxk_sqyxyxqq:
            case R.id.tv_yxswxzxk_sqyxyxqz:
                DateUtils.showDatePicker(mActivity, null, (TextView) v);
                break;
            case R.id.tv_yxswxzxk_dlrsfzjzl:
                PbUtils.showPickerDialog(mActivity, "证件类型", (TextView) v, sfzjlxItems);
                break;
            default:
                next();
                break;
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void next() {
        // A null tag means no licence has been picked yet.
        Object picked = rootView.findViewById(R.id.tv_yxswxzxk_xzxk).getTag();
        String yxqq = text(R.id.tv_yxswxzxk_sqyxyxqq);
        String yxqz = text(R.id.tv_yxswxzxk_sqyxyxqz);
        if (picked == null) {
            toast("请选择要延续的税务行政许可");
        } else if (yxqq.isEmpty() || yxqz.isEmpty()) {
            toast("请选择申请延续的有效期起止");
        } else if (text(R.id.et_yxswxzxk_sqly).isEmpty()) {
            toast("请填写申请理由");
        } else {
            // The copy keeps the added keys out of the licences entry, so picking again starts
            // from the unchanged row.
            Map<String, Object> xzxk = new HashMap<String, Object>(licences.get(Integer.parseInt(picked.toString())));
            xzxk.put("sqywyxqq", yxqq);
            xzxk.put("xkywyxqz", yxqz);
            xzxk.put("sqly", text(R.id.et_yxswxzxk_sqly));
            YxswxzxkActivity.XZXKXX = xzxk;
            Map<String, Object> dlr = new HashMap<String, Object>();
            // The agent fields are optional and are stored as typed, empty text included.
            dlr.put("dlrmc", text(R.id.et_yxswxzxk_dlrmc));
            dlr.put("dlrlxdh", text(R.id.et_yxswxzxk_dlrlxdh));
            dlr.put("dlrdz", text(R.id.et_yxswxzxk_dlrdz));
            Object sfzjlx = rootView.findViewById(R.id.tv_yxswxzxk_dlrsfzjzl).getTag();
            // With no ID type picked, both code and name are stored empty rather than the view's
            // placeholder text.
            dlr.put("dlrsfzjzlDm", sfzjlx == null ? "" : sfzjlx);
            dlr.put("dlrsfzjzlMc", sfzjlx == null ? "" : text(R.id.tv_yxswxzxk_dlrsfzjzl));
            dlr.put("dlrsfzjhm", text(R.id.et_yxswxzxk_dlrsfzjhm));
            YxswxzxkActivity.DLRXX = dlr;
            Bundle args = new Bundle();
            // Each press generates a new sxid for the page that follows.
            args.putString("sxid", PbUtils.generateId());
            args.putString("sxbt", "延续税务行政许可");
            nextFragment(new YxswxzxkPdfFragment(), args);
        }
    }
}
