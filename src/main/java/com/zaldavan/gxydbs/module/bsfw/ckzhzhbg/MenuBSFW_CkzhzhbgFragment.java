/*
 * Form for reporting changes to deposit account numbers. It lists the accounts held in
 * CkzhzhConfig, and tapping one loads it into the edit section. save writes the edited bank,
 * account number and dates back into that same bean and marks it with lastState "Y". next refuses
 * to continue until at least one account is marked, then builds two payloads from all accounts.
 * One is a form/grid map turned into XML for the PDF preview; the other is an XML request with the
 * item metadata and the escaped account list. Both go to YsqPdfFragment with sxid and sqrq.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 存款账户账号报告变更的填写页：列出纳税人的存款账户（CkzhzhConfig.getYhzhxx），点一个账户填写变更后的
 * 开户银行、账号、开户日期和变更日期（该账户的 lastState 记为 "Y"），下一步生成申请表 PDF 并可保存（YsqPdfFragment）。
 */
public class MenuBSFW_CkzhzhbgFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shared singleton, so edits made here change the account beans the config holds and remain
     * for later visits.
     */
    private final CkzhzhConfig config = CkzhzhConfig.getInstance();
    private View rootView;
    private ArrayAdapter<String> adapter;
    /**
     * The bean from the config list, not a copy, so save changes that list directly.
     */
    private yhzhxxBean editing;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ckzhzhbg, container, false);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        ((TextView) rootView.findViewById(R.id.tv_ckzhzhbg_nsr)).setText(nsrdjxx.getNsrmc() + "（" + nsrdjxx.getNsrsbh() + "）");
        adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView accounts = (ListView) rootView.findViewById(R.id.lv_ckzhzhbg_zh);
        accounts.setAdapter(adapter);
        accounts.setOnItemClickListener(this);
        for (int id : new int[]{R.id.tv_ckzhzhbg_yhyywd, R.id.tv_ckzhzhbg_khrq, R.id.tv_ckzhzhbg_bgrq,
                R.id.btn_ckzhzhbg_save, R.id.btn_ckzhzhbg_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        showAccounts();
        return rootView;
    }

    /**
     * Rebuilt from the config each time, so row order matches config.getYhzhxx() and onItemClick
     * can use the position as an index.
     */
    private void showAccounts() {
        adapter.clear();
        for (yhzhxxBean account : config.getYhzhxx()) {
            adapter.add(account.getYhyywdMc() + "\n" + account.getYhzh() + "　开户日期 " + account.getKhrq()
                    + ("Y".equals(account.getLastState()) ? "　已变更（" + account.getBgrq() + "）" : ""));
        }
        // Shown only when the config has no accounts.
        rootView.findViewById(R.id.tv_ckzhzhbg_empty).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private TextView view(int id) {
        return (TextView) rootView.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString().trim();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        // The position indexes the config list directly, because showAccounts adds rows in list
        // order.
        editing = config.getYhzhxx().get(position);
        view(R.id.tv_ckzhzhbg_yhyywd).setText(editing.getYhyywdMc());
        // The tag holds the bank code, and the bank picker replaces it with the chosen one.
        view(R.id.tv_ckzhzhbg_yhyywd).setTag(editing.getYhyywdDm());
        view(R.id.et_ckzhzhbg_yhzh).setText(editing.getYhzh());
        view(R.id.tv_ckzhzhbg_khrq).setText(editing.getKhrq());
        // An account without a change date defaults to the application date sqrq.
        view(R.id.tv_ckzhzhbg_bgrq).setText(editing.getBgrq() == null ? config.getSqrq() : editing.getBgrq());
        rootView.findViewById(R.id.ll_ckzhzhbg_bg).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ckzhzhbg_yhyywd:
                PbUtils.showPickerDialog(mActivity, "开户银行", (TextView) v, config.getYhyywd());
                break;
            case R.id.tv_ckzhzhbg_khrq:
            case R.id.tv_ckzhzhbg_bgrq:
                DateUtils.showDatePicker(mActivity, null, (TextView) v);
                break;
            case R.id.btn_ckzhzhbg_save:
                save();
                break;
            default:
                next();
                break;
        }
    }

    /** 所点账户的变更内容存入该账户 */
    private void save() {
        if (text(R.id.et_ckzhzhbg_yhzh).isEmpty()) {
            toast("请填写账号");
        } else if (text(R.id.tv_ckzhzhbg_khrq).isEmpty() || text(R.id.tv_ckzhzhbg_bgrq).isEmpty()) {
            toast("请选择开户日期和变更日期");
        } else {
            Object bank = view(R.id.tv_ckzhzhbg_yhyywd).getTag();
            // With no tag, the code is stored as an empty string, while the name is whatever text
            // the view shows.
            editing.setYhyywdDm(bank == null ? "" : bank.toString());
            editing.setYhyywdMc(text(R.id.tv_ckzhzhbg_yhyywd));
            editing.setYhzh(text(R.id.et_ckzhzhbg_yhzh));
            editing.setKhrq(text(R.id.tv_ckzhzhbg_khrq));
            editing.setBgrq(text(R.id.tv_ckzhzhbg_bgrq));
            // The "Y" mark is what makes next() put bgrq into the PDF row and count this account
            // as changed.
            editing.setLastState("Y");
            rootView.findViewById(R.id.ll_ckzhzhbg_bg).setVisibility(View.GONE);
            showAccounts();
        }
    }

    private void next() {
        List<Object> pdfRows = new ArrayList<Object>();
        StringBuilder rows = new StringBuilder();
        boolean changed = false;
        for (yhzhxxBean account : config.getYhzhxx()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("yhmc", account.getYhyywdMc());
            row.put("zhmc", account.getZhmc());
            row.put("yhzh", account.getYhzh());
            row.put("khrq", account.getKhrq());
            // changed becomes true if any account is marked. Unmarked accounts are still included,
            // with an empty bgrq in their PDF row.
            changed |= "Y".equals(account.getLastState());
            row.put("bgrq", "Y".equals(account.getLastState()) ? account.getBgrq() : "");
            // Each PDF row is placed under the key gridlb in a single-entry map, one per account.
            pdfRows.add(Collections.singletonMap("gridlb", row));
            // The request XML carries every account's full data, each inside its own ckzhbgGridlb
            // element.
            rows.append("<ckzhbgGridlb>").append(XmlUtils.mapToXml(CkzhzhUtils.toMap(account))).append("</ckzhbgGridlb>");
        }
        if (!changed) {
            toast("请点选要变更的账户，填写变更内容");
            return;
        }
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("sqrq", config.getSqrq());
        Map<String, Object> formGrid = new LinkedHashMap<String, Object>();
        formGrid.put("form", form);
        formGrid.put("grid", pdfRows);
        HashMap<String, Object> ysqpdf = new HashMap<String, Object>();
        ysqpdf.put("formId", "011009001");
        ysqpdf.put("params", XmlUtils.mapToXml(formGrid));
        // taxML is assembled first and escaped with htmlEncode only when it is embedded, so its
        // tags arrive as escaped text inside the request element.
        String taxML = "<taxML><djxh>" + nsrdjxx.getDjxh() + "</djxh><ckzhbgGrid>" + rows + "</ckzhbgGrid></taxML>";
        // The user code fills both lrrDm and xgrDm, sxid fills both sxid and lcslid, and sqrq is
        // used as lrrq while xgrq stays empty.
        String sx = "<DzswjYspSxVO><xgrq></xgrq><lrrDm>" + PbUtils.getUserCode() + "</lrrDm><xgrDm>" + PbUtils.getUserCode() + "</xgrDm>"
                + "<dzbzdszlDm>" + config.getDzbzdszlDm() + "</dzbzdszlDm><xtbm>DZSWJAPP</xtbm><lrrq>" + config.getSqrq() + "</lrrq>"
                + "<djxh>" + nsrdjxx.getDjxh() + "</djxh><nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh><nsrmc>" + TextUtils.htmlEncode(nsrdjxx.getNsrmc()) + "</nsrmc>"
                + "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm><zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>"
                + "<sxid>" + config.getSxid() + "</sxid><lcslid>" + config.getSxid() + "</lcslid>"
                + "<lcswsxDm>" + config.getSxDm() + "</lcswsxDm><slswsxDm>" + config.getSlswsxDm() + "</slswsxDm>"
                + "<sxbt>" + config.getSxMc() + "</sxbt></DzswjYspSxVO>"
                + "<DzswjYspQtxxVO><request>" + TextUtils.htmlEncode(taxML) + "</request></DzswjYspQtxxVO>";
        Bundle args = new Bundle();
        // HashMap is Serializable, so the cast lets the map go into the bundle.
        args.putSerializable("ysqpdf", (Serializable) ysqpdf);
        args.putString("ysqxml", sx);
        args.putString("sxid", config.getSxid());
        args.putString("sqrq", config.getSqrq());
        nextFragment(new YsqPdfFragment(), args);
    }
}
