/*
 * Edits the logged-in taxpayer's list of tax handlers, kept in the host BsrglActivity's bsrList.
 * Pending changes are tracked as the same map objects in the host's bsradd and bsrdelete lists.
 * load fetches the server list through BsrglUtils.queryBsrList and resets all three lists; adding
 * and deleting only change the lists locally and redraw them with showList. save sends every
 * pending delete, then every insert, as one XML grid to D6666, and on success it calls load again,
 * which clears the pending lists.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办税人管理：登录纳税人的办税人列表（BsrglActivity.bsrList），可删除、新增；删除和新增的办税人记在 bsrdelete、bsradd，
 * 保存时一并提交（DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX，opType D 删除、I 新增）后重新查询。
 */
public class BsrglFragment extends BaseFragment {

    /**
     * Role codes and their display names. addBsr stores the checked radio button's tag as rysfDm,
     * and roleName looks that code up here.
     */
    private static final String[][] ROLES = {{"01", "法定代表人"}, {"02", "财务负责人"}, {"03", "办税员"}};
    private BsrglActivity host;
    private LinearLayout listLayout;
    private EditText nameInput, idNumberInput;
    private RadioGroup roleGroup;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bsrgl, container, false);
        host = (BsrglActivity) mActivity;
        setTitle("办税人管理");
        listLayout = (LinearLayout) view.findViewById(R.id.ll_bsrgl_list);
        nameInput = (EditText) view.findViewById(R.id.et_bsrgl_xm);
        idNumberInput = (EditText) view.findViewById(R.id.et_bsrgl_sfzjhm);
        roleGroup = (RadioGroup) view.findViewById(R.id.rg_bsrgl_rysf);
        view.findViewById(R.id.bt_bsrgl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBsr();
            }
        });
        view.findViewById(R.id.bt_bsrgl_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Runs on every view creation, so any unsaved additions or deletions held by the host are
        // discarded.
        load();
        return view;
    }

    private void load() {
        BsrglUtils.queryBsrList(mActivity, new BsrglUtils.OnListener() {
            @Override
            public void onLoaded(List<Map<String, Object>> bsrList) {
                // Pending lists are cleared together with the list so save never resends changes
                // already applied. When the query fails bsrList is null, and the page shows an
                // empty list.
                host.bsrList.clear();
                host.bsradd.clear();
                host.bsrdelete.clear();
                if (bsrList != null) {
                    host.bsrList.addAll(bsrList);
                }
                showList();
            }
        });
    }

    /**
     * Uses String.equals, so a code that is not a String (for example a number) never matches. An
     * unknown or null code is shown as 授权办税人.
     */
    private static String roleName(Object rysfDm) {
        for (String[] role : ROLES) {
            if (role[0].equals(rysfDm)) {
                return role[1];
            }
        }
        return "授权办税人";
    }

    private void showList() {
        // The rows are rebuilt from scratch on each change, so every row's delete handler captures
        // the map it currently shows.
        listLayout.removeAllViews();
        for (final Map<String, Object> bsr : host.bsrList) {
            View row = View.inflate(mActivity, R.layout.list_item_xzbsr, null);
            ((TextView) row.findViewById(R.id.tv_bsrxm)).setText(String.valueOf(bsr.get("ryxm")));
            ((TextView) row.findViewById(R.id.tv_rysf)).setText(roleName(bsr.get("rysfDm")));
            ((TextView) row.findViewById(R.id.tv_zjhm)).setText(String.valueOf(bsr.get("sfzjhm")));
            row.findViewById(R.id.iv_bsr).setVisibility(View.GONE);
            Button remove = (Button) row.findViewById(R.id.bt_xz);
            remove.setText("删除");
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove matches by map equality. A handler added in this session is
                    // simply dropped from bsradd, while one that came from the server is queued in
                    // bsrdelete. Example: adding A and then deleting A leaves both pending lists
                    // unchanged, so nothing is sent for A.
                    host.bsrList.remove(bsr);
                    if (!host.bsradd.remove(bsr)) {
                        host.bsrdelete.add(bsr);
                    }
                    showList();
                }
            });
            listLayout.addView(row);
        }
    }

    private void addBsr() {
        String name = nameInput.getText().toString().trim();
        String idNumber = idNumberInput.getText().toString().trim();
        // With no button checked, getCheckedRadioButtonId is -1 and findViewById returns null,
        // which the check below rejects.
        View role = roleGroup.findViewById(roleGroup.getCheckedRadioButtonId());
        if (name.isEmpty() || idNumber.isEmpty() || role == null) {
            toast("请填写姓名、身份证号码并选择身份");
            return;
        }
        Map<String, Object> bsr = new HashMap<String, Object>();
        bsr.put("ryxm", name);
        bsr.put("sfzjhm", idNumber);
        // New entries always get certificate type 201; only the name, the number and the role come
        // from the form.
        bsr.put("sfzjlxDm", "201");
        // The role code is the checked button's tag, so the layout's tags decide which rysfDm is
        // sent.
        bsr.put("rysfDm", role.getTag());
        host.bsrList.add(bsr);
        // The same map object goes into both lists, so a later delete can find it in bsradd and
        // cancel the insert.
        host.bsradd.add(bsr);
        nameInput.setText("");
        idNumberInput.setText("");
        showList();
    }

    /**
     * Builds one XML record for the grid. Field values pass through esc, but opType and djxh are
     * inserted as given. The validity period runs from DateUtils.getCurrentDate at save time to
     * 9999-12-31.
     */
    private static String vo(String opType, String djxh, Map<String, Object> bsr) {
        return "<qybsryxxVO><opType>" + opType + "</opType><djxh>" + djxh + "</djxh><ryxm>" + esc(bsr.get("ryxm"))
                + "</ryxm><sfzjhm>" + esc(bsr.get("sfzjhm")) + "</sfzjhm><sfzjlxDm>" + esc(bsr.get("sfzjlxDm"))
                + "</sfzjlxDm><yxqq>" + DateUtils.getCurrentDate() + "</yxqq><yxqz>9999-12-31</yxqz><rysfDm>"
                + esc(bsr.get("rysfDm")) + "</rysfDm></qybsryxxVO>";
    }

    /**
     * htmlEncode escapes characters such as < and &, so a value stays inside its XML element. A
     * missing value becomes the text "null".
     */
    private static String esc(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void save() {
        // With no pending additions or deletions, no request is made.
        if (host.bsradd.isEmpty() && host.bsrdelete.isEmpty()) {
            toast("办税人没有变动");
            return;
        }
        String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        StringBuilder grid = new StringBuilder("<qybsryxxGrid>");
        // Deletes are appended before inserts. A server handler that was deleted and then
        // re-entered with the same data is therefore sent as D followed by I.
        for (Map<String, Object> bsr : host.bsrdelete) {
            grid.append(vo("D", djxh, bsr));
        }
        for (Map<String, Object> bsr : host.bsradd) {
            grid.append(vo("I", djxh, bsr));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", grid.append("</qybsryxxGrid>").toString());
        params.put("tranId", "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX");
        AnimDialogHelper.alertProgressMessage(mActivity);
        // onError is not overridden, so failures are handled by ServiceResponseHandler itself.
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) data;
                // Only cgbz equal to "Y" counts as success. Any other value shows returnmessage
                // and keeps the pending lists, so the user can save again.
                if ("Y".equals(result.get("cgbz"))) {
                    toast("保存成功");
                    load();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, String.valueOf(result.get("returnmessage")));
                }
            }
        });
    }
}
