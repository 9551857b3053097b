/*
 * Same hosting as FragmentByActivity, but the class name comes from pageUrl, which leaves url free
 * to serve as a fragment argument.
 */
package com.zaldavan.gxydbs.module.root;

/**
 * 承载Fragment的页面（其参数中的 "url" 另有所指时用）：extra "pageUrl" 为要显示的Fragment类名，全部extras作为它的参数
 * （"title" 为标题）
 */
public class FragmentSecondByActivity extends FragmentByActivity {

    @Override
    protected String pageKey() {
        return "pageUrl";
    }
}
