/*
 * Hosts GrbdczzszyfpdkFragment in the container layout after setting the static sxid from the
 * launching intent.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;

/**
 * 个人不动产出租增值税专用发票代开：承载填写页 GrbdczzszyfpdkFragment。sxid 为要打开的已保存事项（从我的申请进入时为该申请的 wdysq_sxid，"" 为新申请），
 * isBack 在填写页显示时为 true。
 */
public class ZzszyfpdkActivity extends BaseActivity {

    public static String sxid = "";
    public static Boolean isBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, and overwritten by every launch because the field is static.
        sxid = FwjgxxUtils.getInstance().toText(getIntent().getStringExtra("wdysq_sxid"));
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        // A recreated activity gets its fragment back from the fragment manager, so adding one
        // then would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new GrbdczzszyfpdkFragment()).commit();
        }
    }
}
