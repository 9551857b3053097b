/*
 * Shows a read-only summary of a saved pre-filled item taken entirely from the fragment's
 * arguments; nothing is loaded or edited here.
 */
package com.zaldavan.gxydbs.module.bsfw.ytdhzcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;

/**
 * 预填单的办理结果：参数 ytdobj 为税务端保存后的事项，isFromYtdSave 为刚提交时 true；
 * 列出事项标题、纳税人、事项编号与保存时间。
 */
public class YtdhzcxFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_ytdhzcx, container, false);
        setTitle("办理结果");
        // The arguments must hold ytdobj; the 提交成功 line is added only when isFromYtdSave is true.
        DzswjYtdSxxxlb ytd = (DzswjYtdSxxxlb) getArguments().getSerializable("ytdobj");
        view.setText((getArguments().getBoolean("isFromYtdSave") ? "提交成功\n" : "")
                + "事项：" + ytd.getSxbt() + "\n纳税人：" + ytd.getNsrmc()
                + "\n事项编号：" + ytd.getSxid() + "\n保存时间：" + ytd.getXgrq());
        return view;
    }
}
