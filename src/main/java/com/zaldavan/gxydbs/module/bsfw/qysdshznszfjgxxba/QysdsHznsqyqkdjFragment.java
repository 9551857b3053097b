/*
 * Reopens a saved filing in this fragment. load fetches the stored filing by the intent's sxid,
 * pulls out its general section and project rows, and installs them on the host twice: once as the
 * editable working copy and once as the baseline. The inherited screen then edits and saves them
 * exactly as it does for a new filing. show runs only after the response arrives, so the views
 * stay blank until then.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总纳税总分机构信息备案的登记页（宿主带 sxid 时，如从我的申请进入）：载入该事项所存的备案作为原始信息
 * （oldztxxListMap；项目部各行状态置为 0 未变，所存中已删去的行不再载入），再如新备案一样修改，以同一事项 ID
 * 重新保存。
 */
public class QysdsHznsqyqkdjFragment extends QysdshznszfjgxxbaFragment {

    @Override
    protected void load() {
        // Reuses the incoming ID instead of generating one, so the later save writes under the
        // same ID.
        host.setSxid(mActivity.getIntent().getStringExtra("sxid"));
        host.setXg(true);
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        // The request parameter is a hand-built XML fragment that carries only the sxid.
        params.put("s", "<sxid>" + host.getSxid() + "</sxid>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                // Walks DzswjYspXmlsjbVO, then yspzXmlsj, then hznszfjgxxbaVO. Any missing level
                // throws here, because nothing is null-checked.
                Map<String, Object> saved = (Map) ((Map) ((Map) data).get("DzswjYspXmlsjbVO")).get("yspzXmlsj");
                Map<String, Object> vo = (Map<String, Object>) saved.get("hznszfjgxxbaVO");
                // Copies the general section so later edits do not write back into the response
                // map.
                Map<String, Object> ztxx = new HashMap<String, Object>((Map<String, Object>) vo.get("ztxx"));
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                // Rows already marked deleted in the saved filing are dropped. Every other row is
                // copied into its own map.
                for (Map<String, Object> row : JSONUtils.getList(vo.get("zjgxmbxxGrid"), "zjgxmbxxGridlb")) {
                    if (!host.DATA_DETELE.equals(row.get(host.DATA_STATE))) {
                        rows.add(new HashMap<String, Object>(row));
                    }
                }
                // Marks every remaining row as unchanged. Later edits then flag only what the user
                // actually adds or changes against this baseline.
                host.setDataState(host.DATA_STATE, host.DATA_NONE, rows);
                ztxx.put("zjgxmbxx", rows);
                host.setZtxxListMap(single(ztxx));
                Map<String, Object> old = new HashMap<String, Object>(ztxx);
                // The baseline gets its list through PbUtils.copyList, not the same list object
                // that the working copy holds.
                old.put("zjgxmbxx", PbUtils.copyList(rows));
                host.setOldztxxListMap(single(old));
                // Draws the loaded values and the project count, once the host has both lists.
                show();
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // Closes the progress dialog before the default error handling runs.
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }
}
