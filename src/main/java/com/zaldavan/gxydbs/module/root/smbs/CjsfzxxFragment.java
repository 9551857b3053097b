package com.zaldavan.gxydbs.module.root.smbs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.base.BaseFragment;

/**
 * 实名采集：身份证信息（识别结果与证件照片），供实名信息补充页读取。
 */
public class CjsfzxxFragment extends BaseFragment {

    public static String xm = "";
    public static String xb = "";
    public static String mz = "";
    public static String dz = "";
    public static String sfzh = "";
    public static String csrq = "";
    public static String fzjg = "";
    public static String signDate = "";
    public static String expiryDate = "";
    /** 人像照片 */
    public static Bitmap bitmap;
    /** 身份证正面、反面照片 */
    public static Bitmap sfzzmbitmap;
    public static Bitmap sfzfmbitmap;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new LinearLayout(getActivity());
    }
}
