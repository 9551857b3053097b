/*
 * Runs an activity flow that first checks for a stored login record and then asks TysljkUtils to
 * check the current item, finishing the activity if either fails. On success it calls
 * CkzhzhUtils.init, then either loads an existing item by the "sxid" extra or starts a new one
 * with a generated id. A new item may be seeded with entries from XbnsrtcDataUtils. Each step runs
 * in the previous step's callback, so they happen strictly in order, and the shared CkzhzhConfig
 * singleton carries the id and list forward.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;
import com.zaldavan.gxydbs.utils.CallbackHandler;

import java.util.List;
import java.util.Map;

public class MenuBSFW_CkzhzhbgActivity extends BaseActivity {

    /**
     * Shared singleton, so values set on it here remain visible to later loads and to the
     * fragment.
     */
    private CkzhzhConfig config = CkzhzhConfig.getInstance();

    // Loads the page data, then shows the fragment
    private void loadPageDataAndShowFragment() {
        // Both branches of onCreate call this only after setting sxid on config. The callback
        // dismisses the progress dialog opened in onCreate and then adds the fragment.
        CkzhzhUtils.loadPageData(mContext, new CallbackHandler() {

            @Override
            public void onCallback() {
                AnimDialogHelper.dismiss();
                CkzhzhUtils.finishLoading();
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.add(R.id.contanier, new MenuBSFW_CkzhzhbgFragment());
                // Unlike commit, this does not throw if the async callback arrives after the
                // activity has saved its state.
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        // With no login record, onCreate returns before any loading, and tapping the error dialog
        // finishes the activity.
        if (GlobalVar.getInstance().getNsrdjxx() == null) {
            AnimDialogHelper.alertErrorMessage(mContext, "用户登录超时,请重新登录...",
                    new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dailog) {
                            finish();

                        }
                    });
            return;
        }
        // The progress dialog stays up through every chained load below until
        // loadPageDataAndShowFragment dismisses it.
        AnimDialogHelper.alertProgressMessage(mContext);
        TysljkUtils.check(this, GlobalVar.getInstance().getNsrdjxx().getDjxh(),
                config.getSxDm(), config.getSxMc(), new TysljkUtils.onJkResultListener() {

                    @Override
                    public void onResult(boolean jkresult) {
                        // A false result finishes the activity without loading anything.
                        if (!jkresult) {
                            finish();
                            return;
                        }
                        CkzhzhUtils.init(mContext, new CallbackHandler() {

                            @Override
                            public void onCallback() {
                                // An "sxid" extra selects an existing item, whose data is loaded
                                // before the page data.
                                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("sxid")) {
                                    String sxId = getIntent().getExtras()
                                            .getString("sxid");
                                    config.setSxid(sxId);
                                    CkzhzhUtils.loadSxData(mContext, new CallbackHandler() {

                                        @Override
                                        public void onCallback() {
                                            loadPageDataAndShowFragment();

                                        }
                                    });
                                } else {
                                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(
                                            "xbnsrtc")) {
                                        Map<String, Object> xbnsrs = (Map<String, Object>) XbnsrtcDataUtils
                                                .getInstance().getData().get("ckzhzhbg");
                                        // The yhzhxx list is copied into config only when it is
                                        // non-empty, so an empty list leaves config's current
                                        // value unchanged.
                                        if (((List) xbnsrs.get("yhzhxx")).size() > 0) {
                                            config.setYhzhxx((List) xbnsrs
                                                    .get("yhzhxx"));
                                        }
                                    }
                                    // A fresh id is generated for a new item whenever no "sxid"
                                    // extra was passed.
                                    config.setSxid(PbUtils.generateId());
                                    loadPageDataAndShowFragment();

                                }

                            }
                        });

                    }
                });

    }
}
