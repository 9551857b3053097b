/*
 * Hosts the ID-card capture fragment, relays camera results to it, and closes itself with
 * RESULT_OK when a FinishActivity event carrying true arrives. It registers on EventBus in
 * onCreate and unregisters in onDestroy, so whichever later page posts the event can close it.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.OcrUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 实名信息采集（extras：cj、sfzjhm、xm、rysf、djxh）：身份证信息页（CjsfzxxFragment）拍摄、识别证件，
 * 再到实名信息补充页保存；保存后（FinishActivity 事件）以 RESULT_OK 关闭。
 */
public class CjsmxxActivity extends BaseActivity {

    private CjsfzxxFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("实名信息采集");
        // The OCR token is requested before the fragment's buttons can start the camera.
        OcrUtils.getInstance().initAccessToken(getApplicationContext(), null);
        fragment = newFragment();
        // An empty Bundle replaces missing extras, so the fragment's getArguments is never null
        // when hosted here.
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.contanier, fragment).commit();
        EventBus.getDefault().register(this);
    }

    /** 拍摄、识别身份证的页面 */
    protected CjsfzxxFragment newFragment() {
        return new CjsfzxxFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OcrUtils.getInstance().onActivityResult(requestCode, resultCode, data, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                // OcrUtils parses the camera result and hands the recognized card to the current
                // fragment.
                fragment.showIdCard(result);
            }
        });
    }

    @Subscribe
    public void onFinishActivity(FinishActivity event) {
        // An event carrying false is ignored.
        if (event.isFinish()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
