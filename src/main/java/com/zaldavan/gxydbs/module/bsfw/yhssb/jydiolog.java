/*
 * Builds a dialog that reports what is still missing from a filing: a header line built from the
 * tip text, an optional notice with an icon, and a list of per-row errors. The constructor reads
 * the title and tip to choose which views show. It then hands the error strings to an inner
 * adapter that formats each one and reuses row views through a holder kept in each view's tag.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.List;

public class jydiolog extends BaseDialog{
    String tip;
    public jydiolog(final Context context, final String title, String tip, final List<String> list_jy) {
        super(context, title);
        setContentLayout(R.layout.fragment_yhsjy);
        this.tip = tip;
        TextView tv_tbrjbxx = (TextView) this.findViewById(R.id.tv_tbrjbxx);
        TextView tv_tsxx = (TextView) this.findViewById(R.id.tv_tsxx);
        ListView lv_yhslb = (ListView) this.findViewById(R.id.lv_yhslb);
        ImageView iv_ts = (ImageView) this.findViewById(R.id.iv_ts);
        // The hint icon starts hidden for either tax named here; the land-tax check below may show
        // it again, and that later call wins.
        if(title.contains("印花税")||title.contains("车船税")){
            iv_ts.setVisibility(View.INVISIBLE);}
        // An empty list gets no adapter and so stays blank, and a 车船税 title never gets one.
        if(list_jy.size() > 0 && !title.contains("车船税") ) {
            lv_yhslb.setAdapter(new jyadapter(list_jy));
        }
        if(tip.contains("土地增值税")){
            tv_tsxx.setText("纳税人行业为非房地产开发相关专业，本表适用于从事房地产开发的纳税人");
            iv_ts.setVisibility(View.VISIBLE);
            // Stripped before the header text is built below, so the marker word never appears in
            // the shown tip; the field keeps the stripped copy.
            this.tip =tip.replace("土地增值税","");
        }
        if(!title.contains("车船税")){
            tv_tbrjbxx.setText("填报人基本信息中还有如下需要填写：" + this.tip);
        }else{
            tv_tbrjbxx.setText(this.tip);
            lv_yhslb.setVisibility(View.INVISIBLE);
        }
    }

    private class jyadapter extends BaseAdapter {

        private List<String> list_jy;

        public jyadapter(List<String> list_jy) {
           this.list_jy = list_jy;
        }

        @Override
        public int getCount() {
            return list_jy.size();
        }

        @Override
        public Object getItem(int position) {
            return list_jy.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myviewhodler = null;
            if(convertView == null){
                myviewhodler = new MyViewhodler();
                convertView = View.inflate(jydiolog.this.mContext, R.layout.list_jyview,null);
                myviewhodler.tv = (TextView) convertView.findViewById(R.id.tv_view);
                convertView.setTag(myviewhodler);
            }else{
                myviewhodler= (MyViewhodler) convertView.getTag();
            }
            // the first character of each entry is the zero-based detail row index
            int x = Integer.valueOf(list_jy.get(position).substring(0,1));
            // Only the first character is parsed, so the index must be a single digit 0 to 9, and
            // a non-digit there throws NumberFormatException; e.g. "0abc" shows as 申报明细1有如下错误:abc.
            myviewhodler.tv.setText("申报明细"+(x+1)+"有如下错误:"+list_jy.get(position).substring(1));
            return convertView;
        }
    }
    private class MyViewhodler {
        TextView tv;
    }
}
