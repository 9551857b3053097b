package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 承载Fragment的页面（其参数中的 "url" 另有所指时用）：extra "pageUrl" 为要显示的Fragment类名，全部extras作为它的参数
 * （"title" 为标题）
 */
public class FragmentSecondByActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        Bundle bundle = getIntent().getExtras();
        changeTitle(bundle.getString("title"));
        if (savedInstanceState == null) {
            try {
                Fragment fragment = (Fragment) Class.forName(bundle.getString("pageUrl")).newInstance();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.contanier, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                toast("页面打开失败");
                finish();
            }
        }
    }
}
