/*
 * Shows the taxpayer's registration details, a list of preferential-item rows and their attached
 * entries, and turns the user's choices into a submission for the next screen. createViewImpl must
 * run first: it fills the header views, starts two asynchronous lookups (server date, manager
 * name), builds the list adapter, and in modify mode restores a saved application through
 * restoreSavedData. Other screens record edits in the shared Ssyhzgqx_ccsConfig singleton, and
 * onHiddenChanged merges them back into the adapter rows through syncDataFromConfig. On submit,
 * buildSubmitParams and buildXml read the adapter's rows and put a parameter map and an XML
 * request into the bundle for Ssyhzgqx_ccsPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc) private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh) private TextView taxNoText;
    @ViewInject(R.id.tv_sqrq) private TextView applyDateText;
    @ViewInject(R.id.tv_scjyd) private TextView businessAddressText;
    @ViewInject(R.id.tv_lxdh) private TextView phoneText;
    @ViewInject(R.id.tv_ssgly) private TextView managerText;
    @ViewInject(R.id.lv_ssyhzgqx) private MyListview taxItemListView;
    @ViewInject(R.id.btn_submit) private Button submitButton;

    /**
     * Row maps taken from config.getYhxxList(). Restore and sync add keys to each row: clyhxx
     * holds a list of entries that have clsbdh and clyhjm holds its size; cbyhxx and cbyhjm do the
     * same for entries that have cbmc.
     */
    private List<Map<String,Object>> dataList;
    private Ssyhzgqx_ccsLvAdapter adapter;
    /**
     * Both singletons are read once, when the fragment object is created, and this instance keeps
     * using them.
     */
    private Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Stays empty until createViewImpl copies config.getSxid(). buildXml writes it as lcslid, sxid
     * and the zip filename, and buildYhItemsXml writes it as lcslid.
     */
    private String processId = "";
    /**
     * Stays an empty map unless the launching intent carries a "data" extra. In that case it holds
     * the saved application that restoreSavedData reads.
     */
    private Map<String,Object> savedData = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ssyhzgqx_css, container, false);

        // Must run before any of the @ViewInject fields is used; until then they are null and the
        // setText calls below would throw.
        ViewUtils.inject(this,view);

        this.processId = config.getSxid();
        taxNoText.setText(taxpayerInfo.getNsrsbh());
        nsrmcText.setText(taxpayerInfo.getNsrmc());
        businessAddressText.setText(taxpayerInfo.getScjydz());
        phoneText.setText(taxpayerInfo.getFddbryddh());

        // The server time arrives asynchronously, so applyDateText and config's sqrq stay unset
        // until the callback runs. A submit made earlier sends whatever text the view shows at
        // that moment.
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                applyDateText.setText(time);
                config.setSqrq(time);
            }
        });

        // When the taxpayer has no manager code, no lookup is made and managerText keeps its
        // layout text.
        if(taxpayerInfo.getSsglyDm() != null) {
            DMUtils.getNameByCode(mActivity, "dm_gy_swry", "SWRY_DM", taxpayerInfo.getSsglyDm(), new CallbackWithObjectHandler() {
                @Override
                public void onResult(Object result) {
                    managerText.setText(result.toString());
                }
            });
        }

        setTitle(config.getTitle());
        dataList = config.getYhxxList();
        // A serializable "data" extra means a saved application is being modified rather than a
        // new one entered.
        Serializable serializable = getActivity().getIntent().getSerializableExtra("data");
        if(serializable != null) {
            savedData = (Map<String,Object>)serializable;
            config.setModifyMode(true);
            // The adapter is set before the restore so rows appear at once; restoreSavedData later
            // replaces it once the saved entries have been attached.
            adapter = new Ssyhzgqx_ccsLvAdapter(mActivity, this, dataList);
            taxItemListView.setAdapter(adapter);
            restoreSavedData();
        } else {
            config.setModifyMode(false);
            adapter = new Ssyhzgqx_ccsLvAdapter(mActivity, this, dataList);
            taxItemListView.setAdapter(adapter);
        }

        bindSubmitListener();
        return view;
    }

    /**
     * Runs only when the saved map has ccsyhzgqxsqspbGrid containing ccsyhzgqxsqspbGridlb. It
     * loads the code table first, because the reason names written into each entry need it. It
     * then marks every saved entry as checked and copies ssyhzgqxyyDm to qxyjDm and sjjzrq to
     * tzxsrq, so the entries use the keys the rest of this class reads. Finally it sorts the
     * entries into rows by yhpzuuid.
     */
    private void restoreSavedData() {
        Log.i("mapData", "mapData :  " + savedData);
        //车船税
        if (savedData.get("ccsyhzgqxsqspbGrid") != null) {
            final Map<String,Object> ccsGridMap = (Map<String, Object>) savedData.get("ccsyhzgqxsqspbGrid");
            if (ccsGridMap.get("ccsyhzgqxsqspbGridlb") != null) {
                DMUtils.loadCodeTables(getActivity(), new String[]{"dm_yh_ssyhzgqxyy "}, new CallbackWithObjectHandler() {
                    @Override
                    public void onResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> mapData = (Map<String, Object>)result;
                        // The reason list must be stored in config before the loop: getNameByCode
                        // below, and getCodeByText in buildItemXml when submitting, both look
                        // codes up in it.
                        config.setQxyyList(DMUtils.getCodeList(mapData, "dm_yh_ssyhzgqxyy "));

                        List<Map<String, Object>> ccsGrid = JSONUtils.getList(ccsGridMap, "ccsyhzgqxsqspbGridlb");
                        List<Map<String, Object>> mulCb1 = new ArrayList<>();
                        List<Map<String, Object>> mulCb = new ArrayList<>();
                        List<Map<String, Object>> singleCl = new ArrayList<>();
                        List<Map<String, Object>> singleCl1 = new ArrayList<>();

                        for (int i = 0; i < ccsGrid.size(); i++) {
                            ccsGrid.get(i).put("checked", true);
                            ccsGrid.get(i).put("qxyjDm", ccsGrid.get(i).get("ssyhzgqxyyDm"));
                            ccsGrid.get(i).put("tzxsrq", ccsGrid.get(i).get("sjjzrq"));
                            ccsGrid.get(i).put("qxyjMc",
                                    YsqjmUtils.getNameByCode(config.getQxyyList(),
                                            ccsGrid.get(i).get("ssyhzgqxyyDm") == null ? "" : "" + ccsGrid.get(i).get("ssyhzgqxyyDm")));

                            // An entry that has both clsbdh and cbshb with cbmc goes into both
                            // singleCl and mulCb1, and so is attached to its row twice.
                            if(ccsGrid.get(i).get("clsbdh") != null) {
                                singleCl.add(ccsGrid.get(i));
                            }

                            // The saved entry stores the value under cbshb; it is copied to cbsbh
                            // because buildSubmitParams and buildItemXml read cbsbh.
                            Object cbsbh = ccsGrid.get(i).get("cbshb");
                            Object cbmc = ccsGrid.get(i).get("cbmc");
                            if (cbsbh != null && cbmc != null) {
                                ccsGrid.get(i).put("cbsbh", cbsbh);
                                mulCb1.add(ccsGrid.get(i));
                            }
                        }

                        // Each row gets fresh lists and is matched by yhpzuuid with all spaces
                        // removed on both sides, so "ab c" matches "abc". Entries with a null uuid
                        // are skipped. Because the key is written again after each add, the row
                        // ends holding the full list and its size. Rows with no match keep
                        // whatever values they had.
                        for (int i = 0; i < dataList.size(); i++) {
                            List<Map<String, Object>> tempSingleCdx = new ArrayList<Map<String, Object>>();
                            List<Map<String, Object>> tempCb = new ArrayList<Map<String, Object>>();
                            for(int j = 0; j < singleCl.size(); j++) {
                                if (dataList.get(i).get("yhpzuuid") != null && singleCl.get(j).get("yhpzuuid") != null) {
                                    if (dataList.get(i).get("yhpzuuid").toString().replace(" ", "")
                                            .equals(singleCl.get(j).get("yhpzuuid").toString().replace(" ", ""))) {
                                        if(singleCl.get(j).get("clsbdh") != null) {
                                            tempSingleCdx.add(singleCl.get(j));
                                            dataList.get(i).put("clyhxx", tempSingleCdx);
                                            dataList.get(i).put("clyhjm", tempSingleCdx.size());
                                        }
                                    }
                                }
                            }
                            for (int z = 0; z < mulCb1.size(); z++) {
                                if (dataList.get(i).get("yhpzuuid") != null && mulCb1.get(z).get("yhpzuuid") != null) {
                                    if (dataList.get(i).get("yhpzuuid").toString().replace(" ", "")
                                            .equals(mulCb1.get(z).get("yhpzuuid").toString().replace(" ", ""))) {
                                        Object cbb = mulCb1.get(z).get("cbshb");
                                        Object cz = mulCb1.get(z).get("cbmc");
                                        if (cbb != null && cz != null) {
                                            tempCb.add(mulCb1.get(z));
                                            dataList.get(i).put("cbyhxx", tempCb);
                                            dataList.get(i).put("cbyhjm", tempCb.size());
                                        }
                                    }
                                }
                            }
                        }
                        // In modify mode the adapter is recreated once this callback runs, so the
                        // restored entries appear only after the code tables arrive.
                        adapter = new Ssyhzgqx_ccsLvAdapter(mActivity, Ssyhzgqx_ccsFragment.this, dataList);
                        taxItemListView.setAdapter(adapter);
                    }});
            }
        }
    }

    private void bindSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!config.isCheckPassed()) {
                    toast("校验不通过!");
                    return;
                }
                // Reads the adapter's rows, not the field, because syncDataFromConfig pushes its
                // merged rows into the adapter.
                List<Map<String, Object>> dataList = adapter.getDataList();
                if(dataList == null) {
                    toast("无法提交申请!");
                    return;
                }

                // Counts rows that have at least one entry. For example, rows with counts (clyhjm,
                // cbyhjm) of (2,0), (0,0) and (0,1) give 2. A result of 0 blocks submission.
                int dataCounts = 0;

                for(int i = 0; i < dataList.size(); i++) {
                    Map<String, Object> data = dataList.get(i);
                    // The cast needs an Integer in the map. The sizes stored by restoreSavedData
                    // and syncDataFromConfig are ints, which are boxed as Integer.
                    int mulCb = data.get("cbyhjm") != null ? (int) data.get("cbyhjm") : 0;
                    int singleCl = data.get("clyhjm") != null ? (int) data.get("clyhjm") : 0;
                    if(singleCl != 0 || mulCb != 0) {
                        dataCounts += 1;
                    }
                }

                if(dataCounts == 0) {
                    toast("请至少录一项税收优惠资格取消的信息!");
                    return;
                } else if(dataList.size() >= 8) {
                    toast("车辆或船舶信息过多，建议到大厅进行处理!");
                }

                Log.i("testtag", "sxid: " + processId);
                Bundle bundle = new Bundle();
                // buildSubmitParams and buildXml both read adapter.getDataList(), so they describe
                // the same rows that were just counted.
                bundle.putSerializable("ysqpdf", (Serializable)buildSubmitParams());
                bundle.putString("ysqxml", buildXml());
                bundle.putString("sxid", processId);
                bundle.putString("slswsxDm", config.getSlswsxDm());
                bundle.putString("lcswsxDm", config.getLcswsxDm());
                bundle.putString("sqrq", applyDateText.getText().toString());

                Ssyhzgqx_ccsPdfFragment ssyhzgqx_ccsPdfFragment = new Ssyhzgqx_ccsPdfFragment();
                nextFragment(ssyhzgqx_ccsPdfFragment, bundle);
            }
        });
    }

    /**
     * Collects every entry from every row into one list, clyhxx before cbyhxx within each row.
     * Each entry is tagged with "index", the position of its row. One numbered block of fields is
     * then emitted per entry. For example, two entries in row 0 and one in row 2 give keys zspm1
     * to zspm3, and ssyhsx3 is taken from row 2's jmsspsxMc. The "index" key is written into the
     * entry maps the rows hold, so it stays on them after this call.
     */
    private Map<String,Object> buildSubmitParams() {
        Map<String,Object> form = new HashMap<String, Object>();
        form.put("nsrsmc", nsrmcText.getText().toString());
        form.put("nsrsbh", taxNoText.getText().toString());

        List<Map<String, Object>> dataL = adapter.getDataList();
        List<Map<String, Object>> newDataL = new ArrayList<Map<String, Object>>();
        for(int i = 0; i < dataL.size(); i++) {
            Object temp = dataL.get(i).get("clyhxx");
            if(temp != null) {
                List<Map<String, Object>> clyhxx = (List<Map<String, Object>>)temp;
                for(int j = 0; j < clyhxx.size(); j++) {
                    clyhxx.get(j).put("index", i);
                }
                newDataL.addAll(clyhxx);
            }
            temp = dataL.get(i).get("cbyhxx");
            if(temp != null) {
                List<Map<String, Object>> cbyhxx = (List<Map<String, Object>>)temp;
                for(int j = 0; j < cbyhxx.size(); j++) {
                    cbyhxx.get(j).put("index", i);
                }
                newDataL.addAll(cbyhxx);
            }
        }

        List<Map<String , Object>> gridList = new ArrayList<Map<String, Object>>();
        // newDataL is created just above, so this check always passes; only an empty list skips
        // the loop.
        if(newDataL != null) {
            for (int i = 0; i < newDataL.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Every numbered key ends in i+1, so the first entry's fields end in 1, the
                // second's in 2, and so on.
                map.put("zspm"+(i+1), "车船税");
                // "index" points back to the adapter row this vehicle or ship belongs to
                int idx = (int)(newDataL.get(i).get("index") == null ? "0" : newDataL.get(i).get("index"));
                map.put("ssyhsx"+(i+1), dataL.get(idx).get("jmsspsxMc") == null ? "" : dataL.get(idx).get("jmsspsxMc").toString() );
                map.put("clzl"+(i+1), newDataL.get(i).get("clzl") == null ? "" : newDataL.get(i).get("clzl").toString());
                map.put("cphm"+(i+1),  newDataL.get(i).get("hphm") == null ? "" : newDataL.get(i).get("hphm").toString());
                map.put("cpxh"+(i+1), newDataL.get(i).get("cpxh") == null ? "" : newDataL.get(i).get("cpxh").toString());
                map.put("clsbdmcjh"+(i+1), newDataL.get(i).get("clsbdh")== null ? "" : newDataL.get(i).get("clsbdh").toString());
                map.put("fdjhm"+(i+1), newDataL.get(i).get("fdjhm")== null ? "" : newDataL.get(i).get("fdjhm").toString());
                map.put("cbzl"+(i+1), newDataL.get(i).get("cbzl")== null ? "" : newDataL.get(i).get("cbzl").toString());
                map.put("cbmc"+(i+1), newDataL.get(i).get("cbmc")== null ? "" : newDataL.get(i).get("cbmc").toString());
                map.put("cbsbh"+(i+1), newDataL.get(i).get("cbsbh") == null ? "" : newDataL.get(i).get("cbsbh").toString());
                map.put("yyxqq"+(i+1), newDataL.get(i).get("jmqxq") == null ? "" : newDataL.get(i).get("jmqxq").toString());
                map.put("yyxqz"+(i+1), newDataL.get(i).get("jmqxz") == null ? "" : newDataL.get(i).get("jmqxz").toString());
                map.put("qqyx"+(i+1), newDataL.get(i).get("qxyjMc") == null ? "" : newDataL.get(i).get("qxyjMc").toString());
                map.put("yzxsssyhrq"+(i+1), newDataL.get(i).get("tzxsrq") == null ? "" : newDataL.get(i).get("tzxsrq").toString());

                Map<String,Object> m = new HashMap<String,Object>();
                m.put("gridlb", map);
                gridList.add(m);
            }
        }

        // The form and grid are wrapped under "form" and "grid", converted by XmlUtils.mapToXml,
        // and sent together with a fixed formId.
        Map<String,Object> t = new HashMap<String, Object>();
        t.put("form", form);
        t.put("grid", gridList);
        Map<String,Object> m = new HashMap<String, Object>();
        m.put("formId", "031001003");
        m.put("params", XmlUtils.mapToXml(t));
        return m;
    }

    /**
     * The outer elements are plain XML. The whole inner request is written with &lt; and &gt;
     * entities, so it travels as text inside <request>. The inner parts are appended in a fixed
     * order: the two grids built by buildYhItemsXml and buildCcsItemsXml, then jmsspsxDm. Taxpayer
     * and config values are appended unchecked; StringBuilder writes a null reference as the text
     * "null".
     */
    private String buildXml() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<DzswjYspSxVO>").append("<xgrq>").append(DateUtils.getCurrentDate()).append("</xgrq>").append("<lrrDm>")
                .append(PbUtils.getUserCode()).append("</lrrDm>").append("<yshryDm/>").append("<dzbzdszlDm>")
                .append(config.getDzbzdszlDm()).append("</dzbzdszlDm>").append("<xtbm>DZSWJAPP</xtbm>")
                .append("<ywyDm>A01</ywyDm>").append("<lrrq></lrrq>").append("<yshsj></yshsj>")
                .append("<djxh>").append(taxpayerInfo.getDjxh()).append("</djxh>").append("<sxblztDm></sxblztDm>")
                .append("<ysbtghzzlDm></ysbtghzzlDm>").append("<zgswskfjDm>").append(taxpayerInfo.getZgswskfjDm()).append("</zgswskfjDm>")
                .append("<nsrmc>").append(taxpayerInfo.getNsrmc()).append("</nsrmc>").append("<lcslid>")
                .append(processId).append("</lcslid>").append("<slswsxDm>")
                .append(config.getSlswsxDm()).append("</slswsxDm>").append("<sqlsh></sqlsh>")
                .append("<filename>").append(processId).append(".zip")
                .append("</filename>").append("<sxbt>").append("税收优惠资格取消-车船税").append("</sxbt>")
                .append("<slyj></slyj>").append("<spjg></spjg>").append("<xgrDm></xgrDm>")
                .append("<cxbz></cxbz>").append("<lcswsxDm>").append(config.getLcswsxDm()).append("</lcswsxDm>")
                .append("<xzqhszDm>").append(taxpayerInfo.getScjydzxzqhszDm()).append("</xzqhszDm>").append("<zgswjDm>")
                .append(taxpayerInfo.getZgswjDm()).append("</zgswjDm>").append("<sjgsdq>").append(taxpayerInfo.getSjgsdq()).append("</sjgsdq>")
                .append("<xybz></xybz>").append("<nsrsbh>").append(taxpayerInfo.getNsrsbh()).append("</nsrsbh>")
                .append("<sxid>").append(processId).append("</sxid>").append("<scsxid></scsxid>").append("<url></url>")
                .append("<yhid></yhid>").append("<wsbjqx></wsbjqx>").append("</DzswjYspSxVO>").append("<DzswjYspQtxxVO>")
                .append("<request>")
                .append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;")
                .append("&lt;taxML xsi:type=\"HXZGYH00038Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;")
                .append("&lt;SsyhzgqxVO&gt;");

        //优惠项目
        strBuilder.append("&lt;yhssyhzgqxsqspbGrid&gt;");
        // Depends on adapter being set, as it reads the adapter's rows.
        strBuilder.append(buildYhItemsXml());
        strBuilder.append("&lt;/yhssyhzgqxsqspbGrid&gt;");

        //取消税收优惠申请数据
        strBuilder.append("&lt;ccsyhzgqxsqspbGrid&gt;");
        strBuilder.append(buildCcsItemsXml());
        strBuilder.append("&lt;/ccsyhzgqxsqspbGrid&gt;");

        strBuilder.append("&lt;jmsspsxDm&gt;").append("SXA031900251").append("&lt;/jmsspsxDm&gt;");

        strBuilder.append("&lt;/SsyhzgqxVO&gt;").append("&lt;/taxML&gt;").append("</request>").append("</DzswjYspQtxxVO>");

        return strBuilder.toString();
    }

    /**
     * Gathers entries in row order, clyhxx before cbyhxx within each row, and emits one grid item
     * per entry through buildItemXml. It returns an empty string when no row has entries. Unlike
     * buildSubmitParams, it adds no "index" key.
     */
    private String buildCcsItemsXml() {
        List<Map<String, Object>> allLists = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> dataList = adapter.getDataList();

        for(int i = 0; i < dataList.size(); i++) {
            Object temp = dataList.get(i).get("clyhxx");
            if(temp != null) {
                List<Map<String, Object>> clyhxx = (List<Map<String, Object>>)temp;
                allLists.addAll(clyhxx);
            }
            temp = dataList.get(i).get("cbyhxx");
            if(temp != null) {
                List<Map<String, Object>> cbyhxx = (List<Map<String, Object>>)temp;
                allLists.addAll(cbyhxx);
            }
        }

        String temp = "";
        if(allLists != null) {
            for (int i = 0; i < allLists.size(); i++) {
                temp += buildItemXml(allLists.get(i));
            }
        }
        return temp;
    }

    /**
     * Null values become empty elements, except cbshb, which is left out entirely when the entry
     * has no cbsbh. The output tag cbshb takes the cbsbh key, and sjjzrq takes tzxsrq; this
     * reverses the key copies made in restoreSavedData. ssyhzgqxyyDm is looked up again from the
     * reason name qxyjMc, with spaces removed, in config's reason list.
     */
    private String buildItemXml(Map<String, Object> map) {
        return
                "&lt;ccsyhzgqxsqspbGridlb&gt;" + "&lt;bamxuuid&gt;" + (map.get("bamxuuid") == null ? "" : map.get("bamxuuid")) + "&lt;/bamxuuid&gt;"
                        + "&lt;yhpzuuid&gt;" + (map.get("yhpzuuid") == null ? "" : map.get("yhpzuuid")) + "&lt;/yhpzuuid&gt;"
                        + "&lt;djxh&gt;" + (map.get("djxh") == null ? "" : map.get("djxh")) + "&lt;/djxh&gt;"
                        + "&lt;clsbdh&gt;" + (map.get("clsbdh") == null ? "" : map.get("clsbdh")) + "&lt;/clsbdh&gt;"
                        + "&lt;lcslid&gt;&lt;/lcslid&gt;"
                        + "&lt;cpxh1&gt;" + (map.get("cpxh1") == null ? "" : map.get("cpxh1")) + "&lt;/cpxh1&gt;"
                        + (map.get("cbsbh") == null ? "" :"&lt;cbshb&gt;" + (map.get("cbsbh") == null ? "" : map.get("cbsbh")) + "&lt;/cbshb&gt;")
                        + "&lt;fdjhm&gt;" + (map.get("fdjhm") == null ? "" : map.get("fdjhm")) + "&lt;/fdjhm&gt;"
                        + "&lt;hphm&gt;" + (map.get("hphm") == null ? "" : map.get("hphm")) + "&lt;/hphm&gt;"
                        + "&lt;cbmc&gt;" + (map.get("cbmc") == null ? "" : map.get("cbmc")) + "&lt;/cbmc&gt;"
                        + "&lt;jmqxq&gt;" + (map.get("jmqxq") == null ? "" : map.get("jmqxq")) + "&lt;/jmqxq&gt;"
                        + "&lt;jmqxz&gt;" + (map.get("jmqxz") == null ? "" : map.get("jmqxz")) + "&lt;/jmqxz&gt;"
                        + "&lt;njmse&gt;" + (map.get("njmse") == null ? "" : map.get("njmse")) + "&lt;/njmse&gt;"
                        + "&lt;nynse&gt;" + (map.get("nynse") == null ? "" : map.get("nynse")) + "&lt;/nynse&gt;"
                        + "&lt;ssyhzgqxyyDm&gt;"
                        + YsqjmUtils.getCodeByText(config.getQxyyList(), map.get("qxyjMc") == null ? "" : map.get("qxyjMc").toString().replace(" ", ""))
                        + "&lt;/ssyhzgqxyyDm&gt;" + "&lt;sjjzrq&gt;" + (map.get("tzxsrq")== null ? "" : map.get("tzxsrq")) + "&lt;/sjjzrq&gt;"
                        + "&lt;/ccsyhzgqxsqspbGridlb&gt;";
    }

    /**
     * Emits one grid item per config row that has at least one entry attached in the adapter. A
     * row is added once for each matching entry, so a row with three entries is added three times,
     * and removeDuplicate then reduces it to one. It returns an empty string when config's list is
     * null.
     */
    private String buildYhItemsXml() {
        List<Map<String, Object>> list = config.getYhxxList();

        List<Map<String, Object>> allLists = new ArrayList<Map<String, Object>>();
        String temp = "";
        if(list != null) {

            List<Map<String, Object>> newList1 = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> dataList = adapter.getDataList();

            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i).get("clyhxx");
                if(obj != null) {
                    List<Map<String, Object>> clyhxx = (List<Map<String, Object>>) obj;
                    newList1.addAll(clyhxx);
                }
                obj = dataList.get(i).get("cbyhxx");
                if(obj != null) {
                    List<Map<String, Object>> cbyhxx = (List<Map<String, Object>>)obj;
                    newList1.addAll(cbyhxx);
                }
            }

            for (int i = 0; i < list.size(); i++){
                // This comparison is exact, unlike the space-insensitive yhpzuuid matching in
                // restoreSavedData and syncDataFromConfig, and it requires the row's yhpzuuid to
                // be a String.
                String uuid = (String) list.get(i).get("yhpzuuid");
                for (int j = 0; j < newList1.size(); j++){
                    if (uuid.equals(newList1.get(j).get("yhpzuuid"))){
                        allLists.add(list.get(i));
                    }
                }
            }

            // Removes rows whose maps are equal by content, not only repeated references to the
            // same row.
            allLists = removeDuplicate(allLists);

            Log.i("testtag", "allLists : " + allLists.toString());

            for(int i = 0; i < allLists.size(); i++) {
                Map<String,Object> map = allLists.get(i);
                temp +=
                        "&lt;yhssyhzgqxsqspbGridlb&gt;"
                                + "&lt;qxuuid&gt;" + (map.get("bamxuuid") == null ? "" : map.get("bamxuuid")) + "&lt;/qxuuid&gt;"
                                + "&lt;yhpzuuid&gt;" + (map.get("yhpzuuid") == null ? "" : map.get("yhpzuuid")) + "&lt;/yhpzuuid&gt;"
                                + "&lt;lcslid&gt;" + processId + "&lt;/lcslid&gt;"
                                + "&lt;djxh&gt;" + taxpayerInfo.getDjxh() + "&lt;/djxh&gt;"
                                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                                + "&lt;lrrq&gt;&lt;/lrrq&gt;"
                                + "&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                                + "&lt;xgrq&gt;&lt;/xgrq&gt;"
                                + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
                                + "&lt;zsxmDm&gt;10114&lt;/zsxmDm&gt;"
                                + "&lt;jmsspsxDm&gt;" + (map.get("jmsspsxDm") == null ? "" : map.get("jmsspsxDm")) + "&lt;/jmsspsxDm&gt;"
                                + "&lt;jmqxq&gt;" + (map.get("jmqxq") == null ? "" : map.get("jmqxq")) + "&lt;/jmqxq&gt;"
                                + "&lt;jmqxz&gt;" + (map.get("jmqxz") == null ? "" : map.get("jmqxz")) + "&lt;/jmqxz&gt;"
                                + "&lt;sjjzrq&gt;&lt;/sjjzrq&gt;"
                                + "&lt;zfrDm&gt;&lt;/zfrDm&gt;"
                                + "&lt;zfrq1&gt;&lt;/zfrq1&gt;"
                                + "&lt;zfbz1&gt;" + (map.get("zfbz1") == null ? "" : map.get("zfbz1")) + "&lt;/zfbz1&gt;"
                                + "&lt;ssyhzg&gt;" + "LCSXA031005003" + "&lt;/ssyhzg&gt;"
                                + "&lt;ztrq&gt;&lt;/ztrq&gt;"
                                + "&lt;/yhssyhzgqxsqspbGridlb&gt;";
            }
        }
        return temp;

    }

    /**
     * The right action-bar text is hidden on every visibility change. The merge runs only when the
     * fragment becomes visible and another screen has set needRefresh in config.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        if(!hidden && config.isNeedRefresh()) {
            syncDataFromConfig();
        }
    }

    /**
     * Merges the edit recorded in config into the adapter rows. editType 1 refers to the clyhxx
     * list and 2 to the cbyhxx list. The row whose space-stripped yhpzuuid equals config's
     * yhpzuuid is handled first. Then every entry in the edited list copies four fields from its
     * matching row, and that row takes the edited list and its size. Finally editType is reset to
     * 0 and needRefresh to false, so the same edit is not applied again the next time the fragment
     * is shown.
     */
    private void syncDataFromConfig() {
        dataList = new ArrayList<Map<String, Object>>();
        dataList = adapter.getDataList();

        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).get("yhpzuuid") != null && dataList.get(i).get("yhpzuuid").toString()
                    .replace(" ", "").equals(config.getYhpzuuid())) {
                if(dataList.get(i).get("clyhxx") != null) {
                    if(config.getEditType() == 1) {
                        // An edited list that is now empty has to be handled here: the loop
                        // further down iterates over that list, so it would never clear the row.
                        if(config.getClyhxxList().size() == 0) {
                            dataList.get(i).put("clyhjm", config.getClyhxxList().size());
                            dataList.get(i).put("clyhxx", config.getClyhxxList());
                        }
                    }
                } else {
                    // A matching row that has no clyhxx list gets an explicit count of 0, so the
                    // submit count and the adapter find a number there instead of null.
                    dataList.get(i).put("clyhjm", 0);
                }

                if(dataList.get(i).get("cbyhxx") != null) {
                    if(config.getEditType() == 2) {
                        if (config.getCbyhxxList().size() == 0) {
                            dataList.get(i).put("cbyhjm", config.getCbyhxxList().size());
                            dataList.get(i).put("cbyhxx", config.getCbyhxxList());
                        }
                    }
                } else {
                    dataList.get(i).put("cbyhjm", 0);
                }
            }

            if(config.getEditType() == 1) {
                for(int j = 0; j < config.getClyhxxList().size(); j++) {
                    if(dataList.get(i).get("yhpzuuid") != null && dataList.get(i).get("yhpzuuid").toString()
                            .replace(" ", "").equals(config.getClyhxxList().get(j).get("yhpzuuid").toString().replace(" ", ""))) {
                        // The entry inherits its row's identifying fields, so the row data stays
                        // consistent with its entries whichever screen made the edit.
                        config.getClyhxxList().get(j).put("ssjmxzhzDm", dataList.get(i).get("ssjmxzhzDm"));
                        config.getClyhxxList().get(j).put("ssyhzgMc", dataList.get(i).get("ssyhzgMc"));
                        config.getClyhxxList().get(j).put("jmsspsxMc", dataList.get(i).get("jmsspsxMc"));
                        config.getClyhxxList().get(j).put("jmsspsxDm", dataList.get(i).get("jmsspsxDm"));
                        dataList.get(i).put("clyhjm", config.getClyhxxList().size());
                        dataList.get(i).put("clyhxx", config.getClyhxxList());
                    }
                }
            }

            if(config.getEditType() == 2) {
                for(int j = 0; j < config.getCbyhxxList().size(); j++) {
                    if(dataList.get(i).get("yhpzuuid") != null && dataList.get(i).get("yhpzuuid").toString()
                            .replace(" ", "").equals(config.getCbyhxxList().get(j).get("yhpzuuid").toString().replace(" ", ""))) {
                        config.getCbyhxxList().get(j).put("ssjmxzhzDm", dataList.get(i).get("ssjmxzhzDm"));
                        config.getCbyhxxList().get(j).put("ssyhzgMc", dataList.get(i).get("ssyhzgMc"));
                        config.getCbyhxxList().get(j).put("jmsspsxMc", dataList.get(i).get("jmsspsxMc"));
                        config.getCbyhxxList().get(j).put("jmsspsxDm", dataList.get(i).get("jmsspsxDm"));
                        dataList.get(i).put("cbyhjm", config.getCbyhxxList().size());
                        dataList.get(i).put("cbyhxx", config.getCbyhxxList());
                    }
                }
            }
        }

        // Pushes the merged rows back into the adapter. The flags are reset only after the merge
        // has been fully applied.
        adapter.setDataList(dataList);
        config.setEditType(0);
        config.setNeedRefresh(false);
    }

    //去除重复数据
    public List<Map<String, Object>> removeDuplicate(List<Map<String, Object>> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

}
