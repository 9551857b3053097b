/*
 * Collects ID-card data for real-name capture by photographing both sides of the card through
 * OcrUtils. The host activity routes each camera result back into showIdCard, which overwrites the
 * static fields and both card images and shows the data on screen. next then checks that the front
 * (name and number) and the back (issue date) were read and that the number matches the expected
 * person. If so it opens the follow-up page through the overridable next(Intent). The static
 * fields outlive the fragment so later pages can read them.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.OcrUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 实名采集：身份证信息。拍摄身份证两面，OCR 识别出的信息与证件照片放在静态字段里，供实名信息补充页读取；
 * 参数（宿主页的 extras）sfzjhm 为待采集人员时，证件须是此人的；下一步把 rysf 作为 rysfDm 交给补充页。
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

    private TextView infoText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjsfzxx, container, false);
        // Cleared every time the view is created, so data from an earlier capture cannot reach the
        // follow-up page or pass the checks in next.
        xm = xb = mz = dz = sfzh = csrq = fzjg = signDate = expiryDate = "";
        bitmap = sfzzmbitmap = sfzfmbitmap = null;
        infoText = (TextView) view.findViewById(R.id.tv_sfzxx);
        view.findViewById(R.id.btn_sfzzm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Z" and "F" choose which side the OCR camera shoots. The result comes back
                // through the host's onActivityResult, not through this listener.
                OcrUtils.getInstance().startCamera(getActivity(), "Z");
            }
        });
        view.findViewById(R.id.btn_sfzfm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcrUtils.getInstance().startCamera(getActivity(), "F");
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        return view;
    }

    /** 身份证一面的识别结果（OcrUtils 的 xm、sfzh、xb、mz、dz、csrq、fzjg、signDate、expiryDate） */
    public void showIdCard(Object result) {
        // Every field is reassigned from the map on each call. A key the map lacks becomes null,
        // which the TextUtils.isEmpty checks in next treat as empty.
        Map<String, String> card = (Map<String, String>) result;
        xm = card.get("xm");
        sfzh = card.get("sfzh");
        xb = card.get("xb");
        mz = card.get("mz");
        dz = card.get("dz");
        csrq = card.get("csrq");
        fzjg = card.get("fzjg");
        signDate = card.get("signDate");
        expiryDate = card.get("expiryDate");
        sfzzmbitmap = picture(OcrUtils.getInstance().getFrontImageFile(getActivity()));
        sfzfmbitmap = picture(OcrUtils.getInstance().getBackImageFile(getActivity()));
        // The whole front-side image serves as the portrait photo.
        bitmap = sfzzmbitmap;
        infoText.setText("姓名：" + xm + "\n性别：" + xb + "\n民族：" + mz + "\n出生日期：" + csrq + "\n住址：" + dz
                + "\n公民身份号码：" + sfzh + "\n签发机关：" + fzjg + "\n有效期限：" + signDate + "至" + expiryDate);
    }

    private static Bitmap picture(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** 下一步：证件齐全、是待采集人员的，到实名信息补充页 */
    protected void next() {
        String wanted = getArguments() == null ? null : getArguments().getString("sfzjhm");
        if (TextUtils.isEmpty(xm) || TextUtils.isEmpty(sfzh)) {
            toast("请拍摄身份证人像面");
        } else if (TextUtils.isEmpty(signDate)) {
            toast("请拍摄身份证国徽面");
        } else if (!TextUtils.isEmpty(wanted) && !wanted.equalsIgnoreCase(sfzh)) {
            toast("身份证与待采集人员不一致");
        } else {
            if (!TextUtils.isEmpty(getArguments().getString("djxh"))) {
                // Only overwritten when djxh is given; otherwise the follow-up page keeps whatever
                // djxh it already held.
                SmxxbcActivity.djxh = getArguments().getString("djxh");
            }
            next(new Intent(getActivity(), SmxxbcActivity.class).putExtra("rysfDm", getArguments().getString("rysf")));
        }
    }

    /** 证件齐全后打开的页面 */
    protected void next(Intent intent) {
        // Subclasses override this to open a different follow-up page.
        startActivity(intent);
    }
}
