/*
 * Drives the main screen of a tax reduction refund application. It shows the taxpayer name, the
 * taxpayer id and today's date, tracks whether the basic-info and detail sub-pages are complete,
 * and on submit passes a PDF form map and an XML request to RkjmtssqPdfFragment. On view creation,
 * one progress dialog covers a chain of remote calls run in order: a reduction-filing check, an
 * arrears check and a TysljkUtils check. When the host intent carries an sxid, the chain goes on
 * to fetch saved data and then look up code-name dictionaries, the tax office and voucher types.
 * The sub-pages and this page share data through the static RkjmdtssqCode holder, which initView
 * creates, onHiddenChanged rereads and onDestroy clears.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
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

/**
 * 入库减免退税申请 主页面
 */
public class RkjmtssqFragment_main extends BaseFragment {

	/**
	 * Header labels filled once in initView from the global registration record. buildSubmitPdf
	 * later reads their on-screen text back as the form values.
	 */
	@ViewInject(R.id.tv_nsrsbh)
	private TextView tv_nsrsbh;
	@ViewInject(R.id.tv_nsrmc)
	private TextView tv_nsrmc;
	/**
	 * Shows DateUtils.getCurrentDate(). buildHxzg turns every "/" in this text into "-" for lrrq,
	 * and the text is also passed on as sqrq.
	 */
	@ViewInject(R.id.tv_sqrq)
	private TextView tv_sqrq;
	/** 基本信息状态 **/
	@ViewInject(R.id.tv_tsjbxx)
	private TextView tv_tsjbxx;
	/**
	 * Row that opens the basic-info sub-page. The label above it holds the status text that the
	 * detail row and the submit button check.
	 */
	@ViewInject(R.id.ll_tsjbxx)
	private LinearLayout ll_tsjbxx;
	/** 退税明细状态 **/
	@ViewInject(R.id.tv_tsmx)
	private TextView tv_tsmx;
	/**
	 * Row that opens the detail sub-page. It only opens after tv_tsjbxx stops reading "未完成".
	 */
	@ViewInject(R.id.ll_tsmx)
	private LinearLayout ll_tsmx;
	/**
	 * Runs the checks in addListener, then builds the submission and moves to the PDF page.
	 */
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	/** 业务流水号 */
	private String sxid = "";

	/** 登记序号 */
	protected String djxh;
	/**
	 * Global taxpayer registration record, read once in the constructor. It supplies djxh, names,
	 * ids and office codes to every request and XML body here.
	 */
	private Nsrdjxx nsrdjxx;
	/**
	 * 资料id
	 */
	private String dzbzdszlDm = "BDA0710122";
	/**
	 * 事项id
	 */
	private String sx_id = "SLSXA071008004";
	/**
	 * 流程事项id
	 */
	private String lcsxid = "LCSXA071008001";
	/**
	 * 信息代号单例
	 */
	private static RkjmdtssqCode dataCode;

	/**
	 * Local copy of the shared basic info, keyed by the field names that RkjmdtssqCode exposes.
	 * onHiddenChanged replaces it from dataCode, and fetchSubmitData rebuilds it from a saved
	 * application.
	 */
	private Map<String, Object> baseInfodata = new HashMap<>();
	/**
	 * Detail rows, one map per tax receipt. Both buildListxml and buildSubmitPdf read the keys se,
	 * bctsfe, dzsphm, skssqq and the *Mc names that loadDictionaries adds.
	 */
	private List<Map<String, Object>> infolist = new ArrayList<>();
	/**
	 * Sum of the se values over infolist. buildSubmitPdf resets and recomputes it each time, and
	 * buildHxzg writes it into sqtdse.
	 */
	private double sumSe = 0.00;
	/**
	 * Holds the bctsfe text of the last row that buildSubmitPdf visited, or "0.00" when that row
	 * has none. It serves only as a parse buffer for sumsbtsfe.
	 */
	private String sbtsfe = "0.00";// 本次退税费额
	/** 是否通过校验 */
	private boolean isPass = true;
	/** 是否接口校验 通过 */
	private boolean tysljkPass = true;

	/**
	 * Reads the global registration record at construction, so GlobalVar must already hold it
	 * before this fragment is created.
	 */
	public RkjmtssqFragment_main() {
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		djxh = nsrdjxx.getDjxh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs each time this page becomes visible again after a sub-page, so the status labels
		// reflect whatever the sub-pages stored in dataCode.
		if (!hidden) {
			// Takes the shared map itself, not a copy, so later reads here see any edits the
			// sub-pages make to the same map.
			baseInfodata = dataCode.getBaseInfo();
			if (baseInfodata != null && baseInfodata.size() > 0) {
				// Basic info counts as done only when the map is non-empty and holds a non-null
				// tdsfyjwszg entry. fetchSubmitData stores "" rather than null there, so a
				// restored application always counts as done.
				if (baseInfodata.get(dataCode.tdsfyjwszg) != null) {
					tv_tsjbxx.setText("已完成");
					tv_tsjbxx.setTextColor(getResources().getColor(R.color.T5));
				} else {
					tv_tsjbxx.setText("未完成");
					tv_tsjbxx.setTextColor(getResources().getColor(R.color.T1));
				}
			} else {
				tv_tsjbxx.setText("未完成");
				tv_tsjbxx.setTextColor(getResources().getColor(R.color.T1));
			}
			infolist = dataCode.getDetailList();
			// Details count as done only when there is at least one row and the basic info is also
			// non-empty. For example, three rows with an empty base map still show "未完成".
			if (infolist != null && infolist.size() > 0) {
				if (baseInfodata != null && baseInfodata.size() > 0) {
					tv_tsmx.setText("已完成");
					tv_tsmx.setTextColor(getResources().getColor(R.color.T5));
				} else {
					tv_tsmx.setText("未完成");
					tv_tsmx.setTextColor(getResources().getColor(R.color.T1));
				}
			} else {
				tv_tsmx.setText("未完成");
				tv_tsmx.setTextColor(getResources().getColor(R.color.T1));
			}
		}
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must be injected before initView and addListener run, because both use the
		// annotated view fields.
		View v = inflater.inflate(R.layout.fragment_rkjmtssq_mian, container,
				false);
		ViewUtils.inject(this, v);
		setTitle("入库减免退税申请");
		initView();
		addListener();
		setupHelpIcon();
		return v;
	}

	private void setupHelpIcon() {
		// Reuses the host activity's header image as a help button. Tapping it opens YwsmFragment
		// with GNID "2088".
		ImageView mMy = mActivity.getmMy();
		mMy.setVisibility(View.VISIBLE);
		mMy.setImageResource(R.drawable.wen_hao);
		mMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("GNID", "2088");
				nextFragment(new YwsmFragment(), args);
			}
		});
	}

	private void addListener() {
		ll_tsjbxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextFragment(new RkjmtssqFragment_tsjbxx());
			}
		});
		ll_tsmx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed before the comparison, so the check depends only on the exact
				// status wording that onHiddenChanged and fetchSubmitData set.
				String jbxx = tv_tsjbxx.getText().toString().replace(" ", "");
				if (jbxx.equals("未完成")) {
					toast("请录入退税基本信息!");
					return;
				}
				nextFragment(new RkjmtssqFragment_tsfmx());
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPass and tysljkPass start true and are changed only by the remote checks. Each
				// status label must also read something other than "未完成" before anything is built.
				if (!isPass) {
					toast("校验未通过!");
					return;
				}
				if (!tysljkPass) {
					toast("校验未通过!");
					return;
				}
				String jbxx = tv_tsjbxx.getText().toString().replace(" ", "");
				if (jbxx.equals("未完成")) {
					toast("请录入退税基本信息!");
					return;
				}
				String mx = tv_tsmx.getText().toString().replace(" ", "");
				if (mx.equals("未完成")) {
					toast("请录入退税明细!");
					return;
				}
				Bundle args = new Bundle();
				// buildSubmitPdf must run before buildHxzg, because it recomputes sumSe and
				// sumsbtsfe, which buildHxzg then writes into sqtdse and bctdsfehj.
				Map<String, Object> buildSubmitPdf = buildSubmitPdf();
				// The cast relies on buildSubmitPdf returning a HashMap, which is Serializable.
				args.putSerializable("ysqpdf", (Serializable) buildSubmitPdf);
				args.putString("ysqxml", buildHxzg());
				args.putString("sxid", sxid);
				args.putString("sqrq", tv_sqrq.getText().toString());
				nextFragment(new RkjmtssqPdfFragment(), args);
			}
		});
	}

	/**
	 * Builds the submission XML from fields that earlier steps set: baseInfodata for the bank and
	 * reason fields, the totals from the last buildSubmitPdf call, and buildListxml for the detail
	 * rows. Each absent base-info value is written as an empty string.
	 */
	private String buildHxzg() {
		// This is the outer record followed by the taxML request. The request is written with &lt;
		// and &gt; so it travels as escaped text inside <request>, not as child elements. lrrq
		// takes the on-screen application date with "/" turned into "-". sxid fills lcslid, sxid,
		// the zip filename and the row uuids, so it must be set before this runs.
		String xml = "<DzswjYspSxVO>" + "<xgrq>" + DateUtils.getCurrentDate() + "</xgrq>"
				+ "<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>" + "<yshryDm/>"
				+ "<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>" + "<xtbm>"
				+ "DZSWJAPP" + "</xtbm>" + "<ywyDm>" + "A01" + "</ywyDm>"
				+ "<lrrq>" + tv_sqrq.getText().toString().replaceAll("/", "-")
				+ "</lrrq>" + "<yshsj>" + "</yshsj>" + "<djxh>"
				+ nsrdjxx.getDjxh() + "</djxh>" + "<sxblztDm>" + ""
				+ "</sxblztDm>" + "<ysbtghzzlDm>" + "" + "</ysbtghzzlDm>"
				+ "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>"
				+ "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" + "<lcslid>"
				+ sxid + "</lcslid>" + "<slswsxDm>" + sx_id + "</slswsxDm>"
				+ "<sqlsh>" + "" + "</sqlsh>" + "<filename>" + sxid
				+ ".zip</filename>" + "<sxbt>" + "入库减免退税申请"
				+ "</sxbt>" + "<slyj>" + "" + "</slyj>" + "<spjg>" + ""
				+ "</spjg>" + "<xgrDm>" + "" + "</xgrDm>" + "<cxbz>" + ""
				+ "</cxbz>" + "<lcswsxDm>" + lcsxid + "</lcswsxDm>"
				+ "<xzqhszDm>" + nsrdjxx.getScjydzxzqhszDm() + "</xzqhszDm>"
				+ "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>"
				+ "<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>" + "<xybz>"
				+ "" + "</xybz>" + "<nsrsbh>" + nsrdjxx.getNsrsbh()
				+ "</nsrsbh>" + "<sxid>" + sxid + "</sxid>" + "<scsxid>" + ""
				+ "</scsxid>" + "<url>" + "" + "</url>" + "<yhid>" + ""
				+ "</yhid>" + "<wsbjqx>" + "" + "</wsbjqx>" + "</DzswjYspSxVO>"
				+ "<DzswjYspSxNsrtzfsxxGrid>"
				+ "<DzswjYspSxNsrtzfsxxlb>" + "<xgrq>" + "" + "</xgrq>"
				+ "<xgrDm>" + "" + "</xgrDm>" + "<lrrDm>" + "" + "</lrrDm>"
				+ "<lrrq>" + "" + "</lrrq>" + "<tzhm>" + "" + "</tzhm>"
				+ "<tzfsDm>" + "" + "</tzfsDm>" + "<sxid>" + "" + "</sxid>"
				+ "<uuid>" + "" + "</uuid>" + "<sjgsdq>" + "" + "</sjgsdq>"
				+ "<yxbz>" + "" + "</yxbz>" + "</DzswjYspSxNsrtzfsxxlb>"
				+ "</DzswjYspSxNsrtzfsxxGrid>"
				+ "<DzswjYspQtxxVO><request>" + "&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;taxML xsi:type=\"HXZGZS00298Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZS_00298_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;"
				+"&lt;lrtdsfxxVO&gt;"
				+"&lt;jbxxqForm&gt;"
				+"&lt;lcslid&gt;"+ sxid+"&lt;/lcslid&gt;"
				+"&lt;lcswsxDm&gt;LCSXA071008001&lt;/lcswsxDm&gt;"
				+"&lt;yhyywdDm&gt;"+(baseInfodata.get(dataCode.yhyywdDm) == null ? "" :baseInfodata.get(dataCode.yhyywdDm))+"&lt;/yhyywdDm&gt;"
				+"&lt;zhmc&gt;"+(baseInfodata.get(dataCode.zhmc) == null ? "" :baseInfodata.get(dataCode.zhmc))+"&lt;/zhmc&gt;"
				+"&lt;yhzh&gt;"+(baseInfodata.get(dataCode.yhzh) == null ? "" :baseInfodata.get(dataCode.yhzh))+"&lt;/yhzh&gt;"
				+"&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;"
				+"&lt;ttsjlxDm&gt;02&lt;/ttsjlxDm&gt;"
				+"&lt;tdsfyylxDm&gt;"+(baseInfodata.get(dataCode.tdsfyylxDm) == null ? "" :baseInfodata.get(dataCode.tdsfyylxDm))+"&lt;/tdsfyylxDm&gt;"
				+"&lt;tdsfyjwszg&gt;"+(baseInfodata.get(dataCode.tdsfyjwszg) == null ? "" :baseInfodata.get(dataCode.tdsfyjwszg))+"&lt;/tdsfyjwszg&gt;"
				+"&lt;sqtdse&gt;"+sumSe+"&lt;/sqtdse&gt;"
				+"&lt;jslxbz&gt;Y&lt;/jslxbz&gt;"
				+"&lt;dcbz&gt;N&lt;/dcbz&gt;"
				+"&lt;djztsbz&gt;N&lt;/djztsbz&gt;"
				+"&lt;swjgDm&gt;"+nsrdjxx.getZgswjDm()+"&lt;/swjgDm&gt;"
				+"&lt;hztdsfsDm&gt;&lt;/hztdsfsDm&gt;"
				+"&lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;"
				+"&lt;zrrsbh&gt;&lt;/zrrsbh&gt;"
				+"&lt;zrrxm1&gt;&lt;/zrrxm1&gt;"
				+"&lt;zfbz1&gt;&lt;/zfbz1&gt;"
				+"&lt;zfrDm&gt;&lt;/zfrDm&gt;"
				+"&lt;zfrq1&gt;&lt;/zfrq1&gt;"
				+"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
				+"&lt;lrrq&gt;&lt;/lrrq&gt;"
				+"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
				+"&lt;xgrq&gt;&lt;/xgrq&gt;"
				+"&lt;sjgsdq&gt;"+nsrdjxx.getSjgsdq()+"&lt;/sjgsdq&gt;"
				+"&lt;nsrsbh&gt;"+nsrdjxx.getNsrsbh()+"&lt;/nsrsbh&gt;"
				+"&lt;nsrmc&gt;"+nsrdjxx.getNsrmc()+"&lt;/nsrmc&gt;"
				+"&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;"
				+"&lt;grmc&gt;&lt;/grmc&gt;"
				+"&lt;dcsxDm&gt;&lt;/dcsxDm&gt;"
				+"&lt;swryDm&gt;&lt;/swryDm&gt;"
				+"&lt;jsrDm&gt;&lt;/jsrDm&gt;"
				+"&lt;jsrq&gt;&lt;/jsrq&gt;"
				+"&lt;bctdsfehj&gt;"+sumsbtsfe+"&lt;/bctdsfehj&gt;"
				+"&lt;ktje&gt;&lt;/ktje&gt;"
				+"&lt;jzjtwsbz&gt;&lt;/jzjtwsbz&gt;"
				+"&lt;zrrdkdjbz&gt;&lt;/zrrdkdjbz&gt;"
				+"&lt;sfdkdj&gt;N&lt;/sfdkdj&gt;"
				+"&lt;wszg&gt;&lt;/wszg&gt;"
				+"&lt;/jbxxqForm&gt;"
				+"&lt;tdsfmxGrid&gt;"+buildListxml()+"&lt;/tdsfmxGrid&gt;"
				+"&lt;nsrjmxxGrid&gt;&lt;/nsrjmxxGrid&gt;"
				+"&lt;/lrtdsfxxVO&gt;"
				+"&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;"
				+"&lt;/taxML&gt;"
				+ "</request>" + "<xlhId>HWSEALDEMO**</xlhId>"
				+ "</DzswjYspQtxxVO>";

		String xml2 = "<DzswjYspSxVO>" + "				<xgrq>" + DateUtils.getCurrentDate() + "</xgrq>"
				+ "				<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>"
				+ "				<yshryDm/>" + "				<dzbzdszlDm>"
				+ dzbzdszlDm + "</dzbzdszlDm>" + "				<xtbm>"
				+ "DZSWJAPP" + "</xtbm>" + "				<ywyDm>"
				+ "A01" + "</ywyDm>" + "				<lrrq>"
				+ tv_sqrq.getText().toString().replaceAll("/", "-") + "</lrrq>" + "				<yshsj>" + "</yshsj>"
				+ "				<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
				+ "				<sxblztDm>" + ""
				+ "</sxblztDm>" + "				<ysbtghzzlDm>" + ""
				+ "</ysbtghzzlDm>" + "				<zgswskfjDm>" + nsrdjxx.getZgswskfjDm()
				+ "</zgswskfjDm>" + "				<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" + "				<lcslid>"
				+ sxid + "</lcslid>" + "				<slswsxDm>" + sx_id
				+ "</slswsxDm>" + "				<sqlsh>" + "" + "</sqlsh>"
				+ "				<filename>" + sxid + ".zip</filename>"
				+ "				<sxbt>" + "入库减免退税申请"
				+ "</sxbt>" + "				<slyj>" + ""
				+ "</slyj>" + "				<spjg>" + ""
				+ "</spjg>" + "				<xgrDm>" + ""
				+ "</xgrDm>" + "				<cxbz>" + ""
				+ "</cxbz>" + "				<lcswsxDm>" + lcsxid
				+ "</lcswsxDm>" + "				<xzqhszDm>" + nsrdjxx.getScjydzxzqhszDm()
				+ "</xzqhszDm>" + "				<zgswjDm>" + nsrdjxx.getZgswjDm()
				+ "</zgswjDm>" + "				<sjgsdq>" + nsrdjxx.getSjgsdq()
				+ "</sjgsdq>" + "				<xybz>" + ""
				+ "</xybz>" + "				<nsrsbh>" + nsrdjxx.getNsrsbh()
				+ "</nsrsbh>" + "				<sxid>" + sxid
				+ "</sxid>" + "				<scsxid>" + ""
				+ "</scsxid>" + "				<url>" + ""
				+ "</url>" + "				<yhid></yhid>" + "				<wsbjqx>" + ""
				+ "</wsbjqx>" + "			</DzswjYspSxVO>"
				+ "			<DzswjYspSxNsrtzfsxxGrid>"
				+ "				<DzswjYspSxNsrtzfsxxlb>"
				+ "					<xgrq>" + ""
				+ "</xgrq>" + "					<xgrDm>" + ""
				+ "</xgrDm>" + "					<lrrDm>" + ""
				+ "</lrrDm>" + "					<lrrq>" + ""
				+ "</lrrq>" + "					<tzhm>" + ""
				+ "</tzhm>" + "					<tzfsDm>" + ""
				+ "</tzfsDm>" + "					<sxid>" + ""
				+ "</sxid>" + "					<uuid>" + ""
				+ "</uuid>" + "					<sjgsdq>" + ""
				+ "</sjgsdq>" + "					<yxbz>" + ""
				+ "</yxbz>" + "				</DzswjYspSxNsrtzfsxxlb>"
				+ "			</DzswjYspSxNsrtzfsxxGrid>"
				+ "			<DzswjYspQtxxVO>"
				+ "				<request>"
				+ "&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;taxML xsi:type=\"HXZGZS00298Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZS_00298_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;"
				+ "    &lt;lrtdsfxxVO&gt;"
				+ "        &lt;jbxxqForm&gt;"
				+ "            &lt;tdsfuuid xsi:nil=\"true\"/&gt;"
				+ "            &lt;lcslid&gt;"+ sxid+"&lt;/lcslid&gt;"
				+ "            &lt;hdslid xsi:nil=\"true\"/&gt;"
				+ "            &lt;ywpzuuid xsi:nil=\"true\"/&gt;"
				+ "            &lt;dcxcqduuid&gt;22fef6ee07c44f7590a4ab1d6fc4c974&lt;/dcxcqduuid&gt;"
				+ "            &lt;djxh xsi:nil=\"true\"/&gt;"
				+ "            &lt;lcswsxDm&gt;LCSXA071008001&lt;/lcswsxDm&gt;"
				+ "            &lt;yhyywdDm&gt;102440600123&lt;/yhyywdDm&gt;"
				+ "            &lt;zhmc&gt;2323432&lt;/zhmc&gt;"
				+ "            &lt;yhzh&gt;234324&lt;/yhzh&gt;"
				+ "            &lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;"
				+ "            &lt;ttsjlxDm&gt;02&lt;/ttsjlxDm&gt;"
				+ "            &lt;tdsfyylxDm&gt;212&lt;/tdsfyylxDm&gt;"
				+ "            &lt;tdsfyjwszg&gt;6BF3CF5B7B7505DA4453A76352ED29F4&lt;/tdsfyjwszg&gt;"
				+ "            &lt;sqtdse&gt;1.0&lt;/sqtdse&gt;"
				+ "            &lt;jslxbz&gt;N&lt;/jslxbz&gt;"
				+ "            &lt;dcbz&gt;N&lt;/dcbz&gt;"
				+ "            &lt;djztsbz&gt;N&lt;/djztsbz&gt;"
				+ "            &lt;swjgDm xsi:nil=\"true\"/&gt;"
				+ "            &lt;hztdsfsDm xsi:nil=\"true\"/&gt;"
				+ "            &lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;"
				+ "            &lt;zrrsbh&gt;&lt;/zrrsbh&gt;"
				+ "            &lt;zrrxm1&gt;&lt;/zrrxm1&gt;"
				+ "            &lt;sjgsdq xsi:nil=\"true\"/&gt;"
				+ "            &lt;nsrsbh&gt;440606201702041&lt;/nsrsbh&gt;"
				+ "            &lt;nsrmc&gt;微信预填单专用账户&lt;/nsrmc&gt;"
				+ "            &lt;grnsrsbh xsi:nil=\"true\"/&gt;"
				+ "            &lt;grmc xsi:nil=\"true\"/&gt;"
				+ "            &lt;dcsxDm&gt;&lt;/dcsxDm&gt;"
				+ "            &lt;swryDm xsi:nil=\"true\"/&gt;"
				+ "            &lt;wszg&gt;被撤销金融机构接收债权、清偿债务签订的产权转移书据免征印花税2017-01-01至2018-12-31&lt;/wszg&gt;"
				+ "            &lt;jsrDm&gt;244dzswj_wb&lt;/jsrDm&gt;"
				+ "            &lt;jsrq&gt;2017-09-13&lt;/jsrq&gt;"
				+ "            &lt;bctdsfehj&gt;1.0&lt;/bctdsfehj&gt;"
				+ "            &lt;ktje xsi:nil=\"true\"/&gt;"
				+ "            &lt;jzjtwsbz&gt;N&lt;/jzjtwsbz&gt;"
				+ "            &lt;zrrdkdjbz&gt;0&lt;/zrrdkdjbz&gt;"
				+ "            &lt;sfzjhm&gt;&lt;/sfzjhm&gt;"
				+ "            &lt;tsfqfsdm xsi:nil=\"true\"/&gt;"
				+ "            &lt;sfdkdj&gt;N&lt;/sfdkdj&gt;"
				+ "            &lt;bkjnsrsbh&gt;&lt;/bkjnsrsbh&gt;"
				+ "            &lt;bkjnsrmc&gt;&lt;/bkjnsrmc&gt;"
				+ "            &lt;bkjdjxh xsi:nil=\"true\"/&gt;"
				+ "        &lt;/jbxxqForm&gt;"
				+ ""
				+ "        &lt;tdsfmxGrid&gt;"
				+ ""
				+ "            &lt;tdsfmxGridlb&gt;"
				+ "                &lt;ydtuuid&gt;&lt;/ydtuuid&gt;"
				+ "                &lt;tdsfmxuuid xsi:nil=\"true\"/&gt;"
				+ "                &lt;tdsfuuid xsi:nil=\"true\"/&gt;"
				+ "                &lt;ydtlyuuid&gt;65C8E1C4726B547CB3A528C720D0191B&lt;/ydtlyuuid&gt;"
				+ "                &lt;zsuuid&gt;7DC30EC7679036F0424CD201AA69BB10&lt;/zsuuid&gt;"
				+ "                &lt;yzpzxh&gt;10024417000000001626&lt;/yzpzxh&gt;"
				+ "                &lt;dzsphm&gt;320170309000000003&lt;/dzsphm&gt;"
				+ "                &lt;pzzlDm&gt;000001011&lt;/pzzlDm&gt;"
				+ "                &lt;pzzgDm&gt;2441011142&lt;/pzzgDm&gt;"
				+ "                &lt;pzhm&gt;22104434&lt;/pzhm&gt;"
				+ "                &lt;je&gt;0.0&lt;/je&gt;"
				+ "                &lt;djsjsxDm&gt;99&lt;/djsjsxDm&gt;"
				+ "                &lt;sksxDm&gt;0101&lt;/sksxDm&gt;"
				+ "                &lt;skzlDm&gt;10&lt;/skzlDm&gt;"
				+ "                &lt;jkfsrq&gt;2017-03-09&lt;/jkfsrq&gt;"
				+ "                &lt;rkrq&gt;2017-03-09&lt;/rkrq&gt;"
				+ "                &lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;"
				+ "                &lt;hzytdje xsi:nil=\"true\"/&gt;"
				+ "                &lt;zsxmDm&gt;10111&lt;/zsxmDm&gt;"
				+ "                &lt;zspmDm&gt;101110101&lt;/zspmDm&gt;"
				+ "                &lt;skssqq&gt;2017-02-01&lt;/skssqq&gt;"
				+ "                &lt;skssqz&gt;2017-02-28&lt;/skssqz&gt;"
				+ "                &lt;se&gt;33.3&lt;/se&gt;"
				+ "                &lt;djzclxDm&gt;900&lt;/djzclxDm&gt;"
				+ "                &lt;hyDm&gt;5310&lt;/hyDm&gt;"
				+ "                &lt;ljytdje&gt;2.0&lt;/ljytdje&gt;"
				+ "                &lt;syktdje&gt;31.3&lt;/syktdje&gt;"
				+ "                &lt;bctdse&gt;1.0&lt;/bctdse&gt;"
				+ "                &lt;jslxqsrq&gt;&lt;/jslxqsrq&gt;"
				+ "                &lt;yskmDm&gt;1011119&lt;/yskmDm&gt;"
				+ "                &lt;ysfpblDm&gt;24440001&lt;/ysfpblDm&gt;"
				+ "                &lt;ssjmxzdlDm&gt;08&lt;/ssjmxzdlDm&gt;"
				+ "                &lt;ssjmxzxlDm&gt;15&lt;/ssjmxzxlDm&gt;"
				+ "                &lt;ssjmxzhzDm&gt;0009081516&lt;/ssjmxzhzDm&gt;"
				+ "                &lt;jmfsDm xsi:nil=\"true\"/&gt;"
				+ "                &lt;skgkDm&gt;2440983001&lt;/skgkDm&gt;"
				+ "                &lt;skssswjgDm&gt;24406060000&lt;/skssswjgDm&gt;"
				+ "                &lt;jdxzDm&gt;440606101&lt;/jdxzDm&gt;"
				+ "                &lt;zgswskfjDm&gt;24406060700&lt;/zgswskfjDm&gt;"
				+ "                &lt;sjgsdq&gt;24406060700&lt;/sjgsdq&gt;"
				+ "                &lt;grktdsf xsi:nil=\"true\"/&gt;"
				+ "                &lt;zrrDkdjSe xsi:nil=\"true\"/&gt;"
				+ "                &lt;djfsrq&gt;&lt;/djfsrq&gt;"
				+ "                &lt;jmtse xsi:nil=\"true\"/&gt;"
				+ "                &lt;zszmDm&gt;&lt;/zszmDm&gt;"
				+ "                &lt;yhpzuuid&gt;6BF3CF5B7B7505DA4453A76352ED29F4&lt;/yhpzuuid&gt;"
				+ "                &lt;jmlxDm&gt;2&lt;/jmlxDm&gt;"
				+ "                &lt;yydtlyuuid xsi:nil=\"true\"/&gt;"
				+ "            &lt;/tdsfmxGridlb&gt;"
				+ "        &lt;/tdsfmxGrid&gt;"
				+ "        &lt;nsrjmxxGrid&gt;"
				+ "            &lt;nsrjmxxGridlb&gt;"
				+ "                &lt;zsxmDm&gt;10111&lt;/zsxmDm&gt;"
				+ "                &lt;zspmDm&gt;101110101&lt;/zspmDm&gt;"
				+ "                &lt;ssyhlxDm xsi:nil=\"true\"/&gt;"
				+ "                &lt;jmqxq&gt;2017-01-01 00:00:00&lt;/jmqxq&gt;"
				+ "                &lt;jmqxz&gt;2018-12-31 00:00:00&lt;/jmqxz&gt;"
				+ "                &lt;ssjmxzdlDm&gt;08&lt;/ssjmxzdlDm&gt;"
				+ "                &lt;ssjmxzxlDm&gt;15&lt;/ssjmxzxlDm&gt;"
				+ "                &lt;ssjmxzhzDm&gt;0009081516&lt;/ssjmxzhzDm&gt;"
				+ "                &lt;yhpzuuid&gt;6BF3CF5B7B7505DA4453A76352ED29F4&lt;/yhpzuuid&gt;"
				+ "                &lt;jmlxDm&gt;2&lt;/jmlxDm&gt;"
				+ "                &lt;jmfsDm&gt;&lt;/jmfsDm&gt;"
				+ "                &lt;jmzlxDm&gt;02&lt;/jmzlxDm&gt;"
				+ "                &lt;jzfd xsi:nil=\"true\"/&gt;"
				+ "                &lt;jzsl xsi:nil=\"true\"/&gt;"
				+ "                &lt;jzed xsi:nil=\"true\"/&gt;"
				+ "            &lt;/nsrjmxxGridlb&gt;"
				+ "        &lt;/nsrjmxxGrid&gt;"
				+ ""
				+ "    &lt;/lrtdsfxxVO&gt;"
				+ "    &lt;djxh&gt;10124406020000002350&lt;/djxh&gt;"
				+ "&lt;/taxML&gt;"
				+ "</request>"
				+ "				<xlhId>HWSEALDEMO**</xlhId>"
				+ "			</DzswjYspQtxxVO>";
		return xml;
	}

	/**
	 * Emits one escaped tdsfmxGridlb element per detail row in list order. An empty list gives "",
	 * which leaves the tdsfmxGrid element empty.
	 */
	private String buildListxml() {
		String xml = "";
		for (int i = 0; i < infolist.size(); i++) {
			Map<String, Object> infoi = infolist.get(i);
			// The three row uuids all take the current sxid. je and se both take the row's se
			// value, bctdse takes bctsfe, and djfsrq repeats rkrq. Any other null value becomes an
			// empty string.
			xml += "&lt;tdsfmxGridlb&gt;"
			+"&lt;ydtuuid&gt;"+sxid+"&lt;/ydtuuid&gt;"
			+"&lt;tdsfmxuuid&gt;"+sxid+"&lt;/tdsfmxuuid&gt;"
			+"&lt;tdsfuuid&gt;"+sxid+"&lt;/tdsfuuid&gt;"
			+"&lt;ydtlyuuid&gt;"+(infoi.get("ydtlyuuid") == null ? "" :infoi.get("ydtlyuuid"))+"&lt;/ydtlyuuid&gt;"
			+"&lt;zsuuid&gt;"+(infoi.get("zsuuid") == null ? "" :infoi.get("zsuuid"))+"&lt;/zsuuid&gt;"
			+"&lt;yzpzxh&gt;"+(infoi.get("yzpzxh") == null ? "" :infoi.get("yzpzxh"))+"&lt;/yzpzxh&gt;"
			+"&lt;dzsphm&gt;"+(infoi.get("dzsphm") == null ? "" :infoi.get("dzsphm"))+"&lt;/dzsphm&gt;"
			+"&lt;pzzlDm&gt;"+(infoi.get("pzzlDm") == null ? "" :infoi.get("pzzlDm"))+"&lt;/pzzlDm&gt;"
			+"&lt;pzzgDm&gt;"+(infoi.get("pzzgDm") == null ? "" :infoi.get("pzzgDm"))+"&lt;/pzzgDm&gt;"
			+"&lt;pzhm&gt;"+(infoi.get("pzhm") == null ? "" :infoi.get("pzhm"))+"&lt;/pzhm&gt;"
			+"&lt;je&gt;"+(infoi.get("se") == null ? "" :infoi.get("se"))+"&lt;/je&gt;"
			+"&lt;djsjsxDm&gt;"+(infoi.get("djsjsxDm") == null ? "" :infoi.get("djsjsxDm"))+"&lt;/djsjsxDm&gt;"
			+"&lt;sksxDm&gt;"+(infoi.get("sksxDm") == null ? "" :infoi.get("sksxDm"))+"&lt;/sksxDm&gt;"
			+"&lt;skzlDm&gt;"+(infoi.get("skzlDm") == null ? "" :infoi.get("skzlDm"))+"&lt;/skzlDm&gt;"
			+"&lt;jkfsrq&gt;"+(infoi.get("jkfsrq") == null ? "" :infoi.get("jkfsrq"))+"&lt;/jkfsrq&gt;"
			+"&lt;rkrq&gt;"+(infoi.get("rkrq") == null ? "" :infoi.get("rkrq"))+"&lt;/rkrq&gt;"
			+"&lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;"
			+"&lt;hzytdje&gt;&lt;/hzytdje&gt;"
			+"&lt;zsxmDm&gt;"+(infoi.get("zsxmDm") == null ? "" :infoi.get("zsxmDm"))+"&lt;/zsxmDm&gt;"
			+"&lt;zspmDm&gt;"+(infoi.get("zspmDm") == null ? "" :infoi.get("zspmDm"))+"&lt;/zspmDm&gt;"
			+"&lt;skssqq&gt;"+(infoi.get("skssqq") == null ? "" :infoi.get("skssqq"))+"&lt;/skssqq&gt;"
			+"&lt;skssqz&gt;"+(infoi.get("skssqz") == null ? "" :infoi.get("skssqz"))+"&lt;/skssqz&gt;"
			+"&lt;se&gt;"+(infoi.get("se") == null ? "" :infoi.get("se"))+"&lt;/se&gt;"
			+"&lt;djzclxDm&gt;"+(infoi.get("djzclxDm") == null ? "" :infoi.get("djzclxDm"))+"&lt;/djzclxDm&gt;"
			+"&lt;hyDm&gt;"+(infoi.get("hyDm") == null ? "" :infoi.get("hyDm"))+"&lt;/hyDm&gt;"
			+"&lt;ljytdje&gt;"+(infoi.get("ljytdje") == null ? "" :infoi.get("ljytdje"))+"&lt;/ljytdje&gt;"
			+"&lt;syktdje&gt;"+(infoi.get("syktdje") == null ? "" :infoi.get("syktdje"))+"&lt;/syktdje&gt;"
			+"&lt;bctdse&gt;"+(infoi.get("bctsfe") == null ? "" :infoi.get("bctsfe"))+"&lt;/bctdse&gt;"
			+"&lt;jslxqsrq&gt;&lt;/jslxqsrq&gt;"
			+"&lt;yskmDm&gt;"+(infoi.get("yskmDm") == null ? "" :infoi.get("yskmDm"))+"&lt;/yskmDm&gt;"
			+"&lt;ysfpblDm&gt;"+(infoi.get("ysfpblDm") == null ? "" :infoi.get("ysfpblDm"))+"&lt;/ysfpblDm&gt;"
			+"&lt;ssjmxzdlDm&gt;"+(infoi.get("ssjmxzdlDm") == null ? "" :infoi.get("ssjmxzdlDm"))+"&lt;/ssjmxzdlDm&gt;"
			+"&lt;ssjmxzxlDm&gt;"+(infoi.get("ssjmxzxlDm") == null ? "" :infoi.get("ssjmxzxlDm"))+"&lt;/ssjmxzxlDm&gt;"
			+"&lt;ssjmxzhzDm&gt;"+(infoi.get("ssjmxzhzDm") == null ? "" :infoi.get("ssjmxzhzDm"))+"&lt;/ssjmxzhzDm&gt;"
			+"&lt;jmfsDm&gt;&lt;/jmfsDm&gt;"
			+"&lt;skgkDm&gt;"+(infoi.get("skgkDm") == null ? "" :infoi.get("skgkDm"))+"&lt;/skgkDm&gt;"
			+"&lt;skssswjgDm&gt;"+(infoi.get("skssswjgDm") == null ? "" :infoi.get("skssswjgDm"))+"&lt;/skssswjgDm&gt;"
			+"&lt;jdxzDm&gt;"+(infoi.get("jdxzDm") == null ? "" :infoi.get("jdxzDm"))+"&lt;/jdxzDm&gt;"
			+"&lt;zgswskfjDm&gt;"+(infoi.get("zgswskfjDm") == null ? "" :infoi.get("zgswskfjDm"))+"&lt;/zgswskfjDm&gt;"
			+"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
			+"&lt;lrrq&gt;&lt;/lrrq&gt;"
			+"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
			+"&lt;xgrq&gt;&lt;/xgrq&gt;"
			+"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
			+"&lt;grktdsf&gt;&lt;/grktdsf&gt;"
			+"&lt;zrrDkdjSe&gt;&lt;/zrrDkdjSe&gt;"
			+"&lt;djfsrq&gt;"+(infoi.get("rkrq") == null ? "" :infoi.get("rkrq"))+"&lt;/djfsrq&gt;"
			+"&lt;/tdsfmxGridlb&gt;";
		}
		return xml;
	}

	/**
	 * Builds the map that the PDF page receives. "form" is an XML fragment of header fields, and
	 * "grid" is a list of per-row maps. XmlUtils.mapToXml turns both into one string stored under
	 * "params", with the form id "071008003".
	 */
	private Map<String, Object> buildSubmitPdf() {
		Map<String, Object> params = new HashMap<>();

		// 合计按当前明细重新计算
		sumSe = 0.00;
		sumsbtsfe = 0.00;
		List<Map<String, Object>> mxlist = new ArrayList<>();
		// Each row's keys carry a 1-based suffix, so row index 0 produces sz1, pmmc1, skssqq1,
		// sphm1 and sjje1. Each row map is wrapped under "gridlb" as its own list entry.
		for (int i = 0; i < infolist.size(); i++) {
			Map<String, Object> linemap = new HashMap<>();
			// A missing se counts as "0.00". Spaces are removed before Double.valueOf, which
			// throws NumberFormatException on any other non-numeric text. For example, se values
			// "10.00" and "5.50" give a sumSe of 15.5.
			sz = infolist.get(i).get("se") == null ? "0.00" : infolist.get(i)
					.get("se").toString().replace(" ", "");
			sumSe += Double.valueOf(sz);
			
			// The same rule applies to bctsfe. For example, values "3" and "1.5" add up to a
			// sumsbtsfe of 4.5, which both the PDF form (sqtsje) and the XML (bctdsfehj) use.
			sbtsfe = infolist.get(i).get("bctsfe") == null ? "0.00" : infolist
					.get(i).get("bctsfe").toString().replace(" ", "");
			sumsbtsfe += Double.valueOf(sbtsfe);
			linemap.put("sz" + (i + 1),
					infolist.get(i).get("zsxmDmMc") == null ? "" : infolist
							.get(i).get("zsxmDmMc").toString());

			linemap.put("pmmc" + (i + 1),
					infolist.get(i).get("zspmDmMc") == null ? "" : infolist
							.get(i).get("zspmDmMc").toString());

			// Keeps the first seven characters, so "yyyy-MM-dd" becomes "yyyy-MM". A value shorter
			// than seven characters throws StringIndexOutOfBoundsException.
			linemap.put(
					"skssqq" + (i + 1),
					infolist.get(i).get("skssqq") == null ? "" : infolist
							.get(i).get("skssqq").toString().substring(0, 7));

			linemap.put("sphm" + (i + 1),
					infolist.get(i).get("dzsphm") == null ? "" : infolist
							.get(i).get("dzsphm").toString());
			// The amount here is the raw se object, unlike the sz/sumSe path, which strips spaces
			// first.
			linemap.put("sjje" + (i + 1),
					infolist.get(i).get("se") == null ? "" : infolist.get(i)
							.get("se"));

			Map<String, Object> buildGrid = new HashMap<>();
			buildGrid.put("gridlb", linemap);
			mxlist.add(buildGrid);
		}

		Map<String, Object> form = new HashMap<>();
		// The applicant name in sqrmc is the same as the taxpayer name shown in the header.
		form.put("nsrmc", tv_nsrmc.getText().toString());
		form.put("nsrsbh", tv_nsrsbh.getText().toString());
		form.put("sqrq", tv_sqrq.getText().toString());
		form.put("sqrmc", tv_nsrmc.getText().toString());
		form.put("yhmc",
				baseInfodata.get(dataCode.yhmc) == null ? "" : baseInfodata
						.get(dataCode.yhmc));
		form.put("zhmc",
				baseInfodata.get(dataCode.zhmc) == null ? "" : baseInfodata
						.get(dataCode.zhmc));
		form.put("yhzh",
				baseInfodata.get(dataCode.yhzh) == null ? "" : baseInfodata
						.get(dataCode.yhzh));
		form.put("dtsfyylx",
				baseInfodata.get(dataCode.dtsfyylx) == null ? "" : baseInfodata
						.get(dataCode.dtsfyylx));
		// 金额
		form.put("hj", sumSe);
		// 申请退税金额
		form.put("sqtsje", sumsbtsfe);

		// Repeats the same header values as the form map, but as XML text. XmlUtils receives only
		// this string and mxlist, so the form map above does not reach the result.
		String submitForm = "<zhmc>"
				+ (baseInfodata.get(dataCode.zhmc) == null ? "" : baseInfodata
						.get(dataCode.zhmc))
				+ "</zhmc><nsrsbh>"
				+ tv_nsrsbh.getText().toString()
				+ "</nsrsbh><hj>"
				+ sumSe
				+ "</hj><yhmc>"
				+ (baseInfodata.get(dataCode.yhmc) == null ? "" : baseInfodata
						.get(dataCode.yhmc)) + "</yhmc><sqtsje>" + sumsbtsfe
				+ "</sqtsje><sqrq>" + tv_sqrq.getText().toString()
				+ "</sqrq><dtsfyylx>"
				+ (baseInfodata.get(dataCode.dtsfyylx) == null ? "" : baseInfodata
						.get(dataCode.dtsfyylx)) + "</dtsfyylx>"
				+ "<sqrmc>" + tv_nsrmc.getText().toString() + "</sqrmc><yhzh>"
				+ (baseInfodata.get(dataCode.yhzh) == null ? "" : baseInfodata
						.get(dataCode.yhzh)) + "</yhzh><nsrmc>"
				+ tv_nsrmc.getText().toString() + "</nsrmc>";
		Map<String, Object> xmlParams = new HashMap<>();
		xmlParams.put("form", submitForm);
		xmlParams.put("grid", mxlist);
		Map<String, Object> submitParmas = new HashMap<>();
		submitParmas.put("formId", "071008003");
		submitParmas.put("params", XmlUtils.mapToXml(xmlParams));
		return submitParmas;
	}

	// <<--------------------数据初始化----------------------->>

	private String sz = "0.00";
	/**
	 * Running total of bctsfe over infolist, reset at the start of each buildSubmitPdf call.
	 */
	private double sumsbtsfe = 0.00;

	private void initView() {
		// Replaces the static holder each time the view is created, so the sub-pages and getData
		// see a fresh, empty holder for this page.
		dataCode = new RkjmdtssqCode();
		tv_nsrmc.setText(nsrdjxx.getNsrmc());
		tv_nsrsbh.setText(nsrdjxx.getNsrsbh());
		tv_sqrq.setText(DateUtils.getCurrentDate());
		// This progress dialog stays up until some step of the check-and-load chain dismisses it,
		// whether on error, on a missing response part or at the final dictionary load.
		AnimDialogHelper.alertProgressMessage(getActivity());
		// 减免备案、欠税校验
		checkStaus();
	}

	/**
	 * 判断税收减免备案信息
	 */
	private void checkStaus() {
		// 纳税人税收减免备案信息查询
		Map<String, Object> params = new HashMap<>();
		// Sends the registration number as an XML fragment under "s" to gateway service D6666,
		// with the backend transaction chosen by tranId.
		params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {

						// A null response, or one without jmsspjgGrid.jmsspjgGridlb, means the
						// taxpayer has no reduction filing. isPass becomes false and the activity
						// closes after the user confirms.
						if (response == null) {

							isPass = false;
							showErrorDialog("该纳税人没有税收减免备案信息，不允许做入库减免退税申请!");
							return;
						}
						Map<String, Object> map = (Map<String, Object>) response;
						if (map.get("jmsspjgGrid") != null
								&& ((Map) map.get("jmsspjgGrid"))
										.get("jmsspjgGridlb") != null) {
							isPass = true;
							// The arrears check runs only after the filing check passes, so the
							// chain stays strictly in order.
							checkLalfs();
						} else {
							isPass = false;
							showErrorDialog("该纳税人没有税收减免备案信息，不允许做入库减免退税申请!");
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
							String customErrStr) {

						// The progress dialog must be dismissed here too. Otherwise a network
						// failure would leave it showing, because the chain stops.
						super.onError(error, customErrStr);
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * 判断欠税信息
	 */
	private void checkLalfs() {
		// 纳税人欠税信息查询
		Map<String, Object> params = new HashMap<>();
		params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		// Same gateway as the filing check, but this query asks for the taxpayer's outstanding
		// arrears.
		params.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {

						// A null response is treated as having no arrears, so it takes the same
						// path as an empty nsrwqjxxGrid.
						if (response == null) {
							isPass = true;
							TysljkUtils.check(getActivity(), djxh, lcsxid,
									sx_id, new TysljkUtils.onJkResultListener() {
										@Override
										public void onResult(boolean result) {

											// The result of the TysljkUtils check is kept for the
											// submit button rather than blocking here.
											tysljkPass = result;
											Bundle extras = mActivity
													.getIntent().getExtras();
											// An sxid in the host intent resumes a saved
											// application, so the data is fetched and the dialog
											// stays up. Otherwise a new id is generated and the
											// chain ends. Spaces are stripped from the passed id.
											if (extras != null
													&& extras.containsKey("sxid")) {
												sxid = extras.getString("sxid")
														.toString()
														.replace(" ", "");
												fetchSubmitData();
											} else {
												sxid = PbUtils.generateId();
												AnimDialogHelper.dismiss();
											}
										}
									});
							return;
						}

						Map<String, Object> map = (Map<String, Object>) response;
						// Any nsrwqjxxGridlb entry means arrears exist. The application is blocked
						// and the activity closes after the user confirms.
						if (map.get("nsrwqjxxGrid") != null
								&& ((Map) map.get("nsrwqjxxGrid"))
										.get("nsrwqjxxGridlb") != null) {
							isPass = false;
							showErrorDialog("该纳税人存在欠税信息，不允许做入库减免退税申请!");

						} else {
							isPass = true;
							// 调tysljk

							TysljkUtils.check(getActivity(), djxh, lcsxid, sx_id,
									new TysljkUtils.onJkResultListener() {
										@Override
										public void onResult(boolean result) {

											tysljkPass = result;
											Bundle extras = mActivity
													.getIntent().getExtras();
											if (extras != null
													&& extras.containsKey("sxid")) {
												sxid = extras.getString("sxid")
														.toString()
														.replace(" ", "");
												fetchSubmitData();
											} else {
												sxid = PbUtils.generateId();
												AnimDialogHelper.dismiss();
											}
										}
									});
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
							String customErrStr) {

						super.onError(error, customErrStr);
						AnimDialogHelper.dismiss();
					}
				});
	}

	/** 提示信息，确认后关闭页面 */
	private void showErrorDialog(String msg) {
		// The progress dialog is closed first so that only the confirm dialog shows. Confirming
		// finishes the whole host activity, not just this fragment.
		AnimDialogHelper.dismiss();
		AnimDialogHelper.alertConfirmMessage(getActivity(), msg,
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(final AnimAlertDialog dialog) {

						dialog.dismiss();
						getActivity().finish();
					}
				}).show();
	}

	// 获取数据
	private void fetchSubmitData() {

		Map<String, Object> params = new HashMap<>();
		// Fetches the saved XML data for the application identified by sxid. sxid must already be
		// set from the intent extras before this runs.
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {

						if (response != null) {
							Map<String, Object> map = (Map<String, Object>) response;
							// Walks DzswjYspXmlsjbVO, then yspzXmlsj, then lrtdsfxxVO. A missing
							// level dismisses the dialog and ends the chain.
							if (map.get("DzswjYspXmlsjbVO") != null) {
								Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) map
										.get("DzswjYspXmlsjbVO");
								if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
									Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO
											.get("yspzXmlsj");
									if (yspzXmlsj.get("lrtdsfxxVO") != null) {
										Map<String, Object> lrtdsfxxVO = (Map<String, Object>) yspzXmlsj
												.get("lrtdsfxxVO");
										if (lrtdsfxxVO.get("jbxxqForm") != null) {
											Map<String, Object> jbxxqForm = (Map<String, Object>) lrtdsfxxVO
													.get("jbxxqForm");

											if (jbxxqForm != null) {
												// Builds a new map, so any earlier shared base-info
												// map is left unchanged until setBaseInfo replaces
												// it. Every null field is stored as "".
												baseInfodata = new HashMap<>();
												baseInfodata
														.put(dataCode.yhyywdDm,
																jbxxqForm
																		.get("yhyywdDm") == null ? ""
																		: jbxxqForm
																				.get("yhyywdDm"));
												// 账户名称
												baseInfodata
														.put(dataCode.zhmc,
																jbxxqForm
																		.get("zhmc") == null ? ""
																		: jbxxqForm
																				.get("zhmc"));
												// 银行账号
												baseInfodata
														.put(dataCode.yhzh,
																jbxxqForm
																		.get("yhzh") == null ? ""
																		: jbxxqForm
																				.get("yhzh"));
												// 退抵税费原因类型
												baseInfodata
														.put(dataCode.tdsfyylxDm,
																jbxxqForm
																		.get("tdsfyylxDm") == null ? ""
																		: jbxxqForm
																				.get("tdsfyylxDm"));
												baseInfodata
														.put(dataCode.tdsfyjwszg,
																jbxxqForm
																		.get("tdsfyjwszg") == null ? ""
																		: jbxxqForm
																				.get("tdsfyjwszg"));
												// The refund-method and return-type codes are fixed
												// to the same constants that buildHxzg writes into
												// ttsjlxDm and tdsfsDm.
												baseInfodata.put(dataCode.ttsjlxDm, "02");// 默认02
												baseInfodata.put(dataCode.tdsfsDm, "1");// 默认1
												dataCode.setBaseInfo(baseInfodata);
												tv_tsjbxx.setText("已完成");
												tv_tsjbxx
														.setTextColor(getResources()
																.getColor(
																		R.color.T5));
											} else {
												AnimDialogHelper.dismiss();
											}

										} else {
											AnimDialogHelper.dismiss();
										}

										// The detail grid is read even when jbxxqForm was missing.
										// In that case the dialog has already been dismissed once.
										if (lrtdsfxxVO.get("tdsfmxGrid") != null) {
											Map<String, Object> tdsfmxGrid = (Map<String, Object>) lrtdsfxxVO
													.get("tdsfmxGrid");
											if (tdsfmxGrid.get("tdsfmxGridlb") != null) {
												List<Map<String, Object>> list = JSONUtils
														.getList(tdsfmxGrid,
																"tdsfmxGridlb");
												if (list != null) {
													for (int i = 0; i < list
															.size(); i++) {
														// Copies bctdse into bctsfe, because buildListxml
														// and buildSubmitPdf read bctsfe. Without this copy,
														// a restored row would report an empty refund and
														// count as 0.00 in the totals.
														list.get(i).put(
																"bctsfe",
																list.get(i).get(
																		"bctdse"));
													}

													if (list != null
															&& list.size() > 0) {
														tv_tsmx.setText("已完成");
														tv_tsmx.setTextColor(getResources()
																.getColor(
																		R.color.T5));
													}

													// The fetched list replaces infolist and is also
													// stored in dataCode. Later in-place edits made
													// through either reference are visible to both.
													infolist = list;
												}
												dataCode.setDetailList(list);
												// 进入字典查询
												loadDictionaries(list);
											} else {
												AnimDialogHelper.dismiss();
											}

										} else {
											AnimDialogHelper.dismiss();
										}
									} else {
										AnimDialogHelper.dismiss();
									}
								} else {
									AnimDialogHelper.dismiss();
								}
							} else {
								AnimDialogHelper.dismiss();
							}
						} else {
							AnimDialogHelper.dismiss();
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
							String customErrStr) {

						super.onError(error, customErrStr);
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * Translates code fields in each detail row into display names, then loads the tax office and
	 * voucher-type dictionaries before the dialog closes.
	 */
	private void loadDictionaries(final List<Map<String, Object>> list) {
		// For a null or empty list the dialog is dismissed here, and execution still goes on to
		// translateCodes.
		if (list == null || list.size() <= 0) {
			AnimDialogHelper.dismiss();
		}
		// dm_gy_zsxm:征收项目代码表
		// dm_gy_zspm:征收品目代码表
		// cs_pz_pzzgb:凭证字轨表
		// dm_gy_yskm:预算科目代码表
		// dm_gy_ysfpbl:预算分配比例值代码表
		// dm_gy_gk:国库代码表
		// dm_gy_ssjmxzdl:税收减免性质代码表 -- 大类
		// dm_gy_ssjmxzxl:税收减免性质代码表 -- 小类
		// dm_gy_ssjmxz:税收减免代码表
		// dm_yh_jmlx:减免类型代码表
		// dm_zs_sksx:税款属性代码表
		// dm_zs_skzl:税款种类代码表
		String[] names = { "dm_gy_zsxm", "dm_gy_zspm", "cs_pz_pzzgb",
				"dm_gy_yskm ", "dm_gy_ysfpbl ", "dm_gy_gk " ,
				"dm_gy_ssjmxzdl","dm_gy_ssjmxzxl",
				"dm_gy_ssjmxz","dm_yh_jmlx","dm_zs_sksx","dm_zs_skzl"};
		// The four arrays are parallel by index and hold 12 entries each. For index 0, the row's
		// zsxmDm is looked up in table dm_gy_zsxm by column zsxm_dm, and the name is stored as
		// zsxmDmMc, which buildSubmitPdf prints as sz.
		String[] keys = { "zsxmDm", "zspmDm","pzzgDm", "yskmDm", "ysfpblDm",
				"skgkDm" ,"ssjmxzdlDm","ssjmxzxlDm","ssjmxzhzDm","jmlxDm",
				"sksxDm","skzlDm"};
		String[] vnames = { "zsxm_dm", "zspm_dm", "pzzg_dm","yskm_dm", "ysfpbl_dm",
				"skgk_dm","ssjmxzdl_dm","ssjmxzxl_dm","ssjmxz_dm","jmlx_dm",
				"SKSX_dm","skzl_dm"};
		String[] toKeys = { "zsxmDmMc", "zspmDmMc","pzzgMc" ,"yskmDmMc", "ysfpblDmMc",
				"skgkDmMc","ssjmxzdlDmMc","ssjmxzxlDmMc","ssjmxzhzDmMc","jmlxDmMc",
				"sksxDmMc","skzlDmMc"};
		// 通过WdsbUtils加载字典名称
		WdsbUtils.translateCodes(mActivity, names, keys, vnames, toKeys,
				list, new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> map) {

						// The tax-office lookup starts only after the translation finishes, so the
						// dialog stays up until the end of the chain.
						loadTaxOfficeDict();
					}
					@Override
					public void onError(RemoteServiceInvokeError error,
							String customErrStr) {

						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * Queries dm_gy_swjg through service D10609, seeded with the taxpayer's zgswjDm as the value
	 * and SJSWJG_DM as the tree name. The rows it returns become the office filter for the
	 * voucher-type load.
	 */
	private void loadTaxOfficeDict() {
		Map<String, Object> params = new HashMap<>();
		params.put("tableName", "dm_gy_swjg");
		params.put("treeName", "SJSWJG_DM");
		params.put("name", "swjg_dm");
		params.put("value", nsrdjxx.getZgswjDm());
		params.put("length", "0");
		RemoteServiceInvoker.invoke("D10609", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {

						if (response != null) {
							Map<String, Object> map = (Map<String, Object>) response;
							// Without a "data" list, the voucher dictionary is never loaded and
							// the dialog closes here.
							if (map.get("data") != null) {
								List<Map<String, Object>> swjgdata = JSONUtils
										.getList(map, "data");
								// 加载凭证种类字典
								loadVoucherDict(swjgdata);

							} else {
								AnimDialogHelper.dismiss();
							}
						} else {
							AnimDialogHelper.dismiss();
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
							String customErrStr) {

						super.onError(error, customErrStr);
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * Requests the single dictionary dm_pz_pzzl with an empty parameter list. The office rows are
	 * passed separately under pzhsjg_dm.
	 */
	private void loadVoucherDict(final List<Map<String, Object>> swjgdata) {
		List<Object> dname = new ArrayList<Object>();
		dname.add("dm_pz_pzzl");
		List<RequestMapBean> listbeans = new ArrayList<RequestMapBean>();
		ArrayList<Map<String, Object>> dicnameDm = new ArrayList<Map<String, Object>>();
		RequestMapBean rmb1 = new RequestMapBean();
		rmb1.setParam(dicnameDm);
		rmb1.setDname((String) dname.get(0));
		listbeans.add(rmb1);
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("value", listbeans);

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("pzhsjg_dm", swjgdata);
		DMUtils.loadDictionary(getActivity(), req, param, new DMUtils.InitData() {
			@Override
			public void onDataLoaded(Object o) {

				// Only one dictionary is requested, so entry 0 of "value" holds its rows, and they
				// are stored as the voucher type list in dataCode. The progress dialog is
				// dismissed here whether or not the result is empty.
				Map<String, Object> ret = (Map<String, Object>) o;
				if (ret != null && ret.size() > 0) {
					// Converts the result through JSON text into plain maps and lists before the
					// casts below.
					Map<String, Object> data = JSONUtils.jsonToMap(JSONUtils
							.toJson(ret));
					List<Map<String, Object>> value = (List<Map<String, Object>>) data
							.get("value");
					List<Map<String, Object>> zspm = (List<Map<String, Object>>) value
							.get(0).get("data");
					dataCode.setPzzlList(zspm);

					AnimDialogHelper.dismiss();
				} else {
					AnimDialogHelper.dismiss();
				}
			}
		});
	}

	/**
	 * Returns the shared holder. It is null before initView runs and after onDestroy.
	 */
	public static RkjmdtssqCode getData() {
		return dataCode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static holder so it is not kept after this fragment is destroyed. getData
		// returns null from then on.
		dataCode = null;
	}
}
