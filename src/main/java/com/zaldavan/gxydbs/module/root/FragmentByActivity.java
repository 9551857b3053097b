/*
 * Generic host activity. It reads a Fragment class name from the extra chosen by pageKey, creates
 * the Fragment by reflection, passes all extras as its arguments and adds it to the container.
 * Subclasses override pageKey to read the class name from another key.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 承载Fragment的页面：extra "url" 为要显示的Fragment类名，其余extras作为它的参数（"title" 为标题）
 */
public class FragmentByActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (bundle.getString("title") != null) {
            changeTitle(bundle.getString("title"));
        }
        // The Fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            try {
                Fragment fragment = (Fragment) Class.forName(bundle.getString(pageKey())).newInstance();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.contanier, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                toast("页面打开失败");
                finish();
            }
        }
    }

    /** 哪个 extra 为Fragment类名 */
    protected String pageKey() {
        return "url";
    }
}
