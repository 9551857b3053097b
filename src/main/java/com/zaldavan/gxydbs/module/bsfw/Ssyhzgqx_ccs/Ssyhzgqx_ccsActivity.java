/*
 * Loads the logged-in taxpayer's vehicle and vessel tax preferences and then the vehicles and
 * vessels under them. It attaches to each preference, as "ccxx", the rows that share its yhpzuuid,
 * and puts the list in the Ssyhzgqx_ccsConfig that the form fragment reads. The two queries run
 * one after the other, each callback starting the next step, so the fragment is added only after
 * both have answered. With a saved application id, the saved form is fetched and put in the intent
 * before the fragment opens; otherwise the form opens empty under a newly generated id.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 税收优惠资格取消（车船税）：查出纳税人的车船税优惠资格及各资格下的车船（"ccxx"），放入 Ssyhzgqx_ccsConfig，
 * 再打开填写页 Ssyhzgqx_ccsFragment。从我的申请进入（wdysq_sxid）时先载入该申请，作为 extra "data" 交给填写页，
 * 以同一事项 ID 修改后重新保存。
 */
public class Ssyhzgqx_ccsActivity extends BaseActivity {

    /**
     * onCreate sets its id, refresh flag and edit type before any query, so the fragment sees this
     * opening's values.
     */
    private final Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle(config.getTitle());
        String saved = getIntent().getStringExtra("wdysq_sxid");
        // The saved application's id is kept so the change is saved under it again; a new form
        // gets a fresh id.
        config.setSxid(saved == null ? PbUtils.generateId() : saved);
        config.setNeedRefresh(false);
        config.setEditType(0);
        // On recreation the fragment manager brings the fragment back itself, so the queries and
        // the add run only on first creation.
        if (savedInstanceState == null) {
            query("SWZJ.HXZG.YH.CXCCSYHZGXX", "yhzgGrid", "yhzgGridlb", new Step() {
                @Override
                public void next(final List<Map<String, Object>> yhxx) {
                    query("SWZJ.HXZG.YH.CXCCSYHCCXX", "ccxxGrid", "ccxxGridlb", new Step() {
                        @Override
                        public void next(List<Map<String, Object>> ccxx) {
                            // Each preference gets its own list, empty if nothing matches.
                            // Example: preferences A and B, vehicles with yhpzuuid A, A, B → A
                            // gets two rows and B one; a vehicle whose yhpzuuid matches no
                            // preference is left out.
                            for (Map<String, Object> yh : yhxx) {
                                List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
                                for (Map<String, Object> cc : ccxx) {
                                    if (String.valueOf(yh.get("yhpzuuid")).equals(cc.get("yhpzuuid"))) {
                                        own.add(cc);
                                    }
                                }
                                yh.put("ccxx", own);
                            }
                            config.setYhxxList(yhxx);
                            // Branches on whether the extra exists, not on the config's sxid,
                            // which onCreate always fills.
                            if (getIntent().hasExtra("wdysq_sxid")) {
                                loadSaved();
                            } else {
                                open();
                            }
                        }
                    });
                }
            });
        }
    }

    private interface Step {
        void next(List<Map<String, Object>> rows);
    }

    /**
     * Shows the progress dialog, asks service D6666 for tranId with the logged-in taxpayer's djxh,
     * and passes the rows found at data[grid][rows] to step; on error step is never called, so the
     * chain stops there.
     */
    private void query(String tranId, final String grid, final String rows, final Step step) {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", tranId);
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                // The dialog is closed before step runs, so the next query can show its own.
                step.next(JSONUtils.getList(((Map) data).get(grid), rows));
            }

            @Override
            public void onError(RemoteServiceInvokeError e, String message) {
                AnimDialogHelper.dismiss();
                // The dialog is closed first so it does not stay over the error that super.onError
                // reports.
                super.onError(e, message);
            }
        });
    }

    private void loadSaved() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        params.put("s", "<sxid>" + config.getSxid() + "</sxid>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                Map saved = (Map) ((Map) ((Map) ((Map) data).get("DzswjYspXmlsjbVO")).get("yspzXmlsj")).get("SsyhzgqxVO");
                // 填写页以键是否存在区分车辆（clsbdh）和船舶（cbshb）：空的字段不算
                for (Map<String, Object> row : JSONUtils.getList(saved.get("ccsyhzgqxsqspbGrid"), "ccsyhzgqxsqspbGridlb")) {
                    // removeAll on values() drops every entry whose value is the empty string; for
                    // example {clsbdh: "X", cbshb: ""} keeps only clsbdh.
                    row.values().removeAll(Collections.singleton(""));
                }
                // A HashMap copy makes the extra Serializable; the copy is shallow, so nested rows
                // are the same objects.
                getIntent().putExtra("data", (Serializable) new HashMap(saved));
                open();
            }
        });
    }

    private void open() {
        // This runs from a network callback, which may arrive after the state was saved, when a
        // plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.contanier, new Ssyhzgqx_ccsFragment()).commitAllowingStateLoss();
    }
}
