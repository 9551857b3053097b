/*
 * Hosts the fill-in fragment in a single container and keeps the Intent that a child screen
 * returns for request code 100 with RESULT_OK. That Intent sits in a static field shared by every
 * instance. The fragment is added only on a fresh start, because after recreation the fragment
 * manager restores it itself.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 非居民企业选择由主要机构场所汇总缴纳企业所得税申请：承载填写页；被汇总缴纳机构场所页（BhzjnjgcsxxActivity）
 * 交回的结果存于 data，填写页显示时由 returnData() 取用。
 */
public class fjmqyxzyzyjgcshzjnqysdssqActivity extends BaseActivity {

    public static Intent data;

    public static Intent returnData() {
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        // Cleared on every create so that a result from an earlier run is never read back.
        data = null;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new fjmqyxzyzyjgcshzjnqysdssqFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            data = result;
        }
    }
}
