/*
 * Shows a PDF preview of an enterprise income tax reduction filing built from previously collected
 * form data, then submits that filing as a workflow request. createViewImpl injects the views,
 * picks the process id and calls loadArguments. loadArguments reads the "mAllXX" data, requests
 * the PDF, takes the item code from QysdsjmbaDetailFragment and starts an asynchronous lookup of
 * the process code. The submit button calls submitDeclaration, which wraps an entity-escaped taxML
 * request from buildXmlRequest and buildGridXml inside a record and sends it remotely. processId
 * names the PDF and the zip, and fills lcslid and sxid, so one value ties the preview, the
 * submission and the later attachment upload together.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QysdsjmbaPdfFragment extends BaseFragment implements CallBackError{

	@ViewInject(R.id.ll_sbxx)
	public Button mSb;

	@ViewInject(R.id.ll_yhs_pdf)
	public PDFView ll_pdf;
	/**
	 * Starts as a fresh generated id and is replaced in createViewImpl when the activity already
	 * carries a non-empty sxid, so a resumed item keeps its existing id.
	 */
	private String processId = PbUtils.generateId();

	/**
	 * Index 0 holds the header/footer row and index 1 the grid rows, one per reduction item. Index
	 * 2 holds the contact row, keyed "1".."4" as financial officer, legal representative, handler
	 * and phone.
	 */
	private List<List<Map<String, Object>>> allData;

	/**
	 * Default that loadArguments overwrites from QysdsjmbaDetailFragment.slswsxDm when arguments
	 * exist.
	 */
	private String itemCode="SLSXA031900008";

	/**
	 * Default that is kept if the lookup has not returned yet, or if it finds no row matching
	 * itemCode.
	 */
	private String processCode="LCSXA031005006";

	private List<Map<String, Object>> resultList = new ArrayList<>();


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		ViewUtils.inject(this,contentView);
		if (QysdsjmbaActivity.sxid!=null && !QysdsjmbaActivity.sxid.equals("") ){
			processId = QysdsjmbaActivity.sxid ;
		}

		// Must run after ViewUtils.inject, because requestPdf hands the injected ll_pdf to the PDF
		// loader.
		loadArguments();
		//提交申报
		mSb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDeclaration();
			}
		});
		
		return contentView;
	}

	private void loadArguments() {
		// Without arguments allData stays null, no PDF is requested, and both codes keep their
		// defaults.
		if(getArguments()!=null){
			allData = (List<List<Map<String, Object>>>) getArguments().getSerializable("mAllXX");
			requestPdf();
			// Assigned after requestPdf, which does not read itemCode, but before the lookup,
			// which matches against it.
			itemCode=QysdsjmbaDetailFragment.slswsxDm;
			loadProcessCode();
		}
	}
	private void loadProcessCode() {
		// The callback scans every row and keeps the lcswsx_dm of the last row whose slswsx_dm
		// equals itemCode. For example, two matching rows leave the second one's code. A submit
		// tapped before the callback arrives uses the default processCode.
		DMUtils.queryDmList(mActivity,"CS_GY_SLSWSXYLCSWSXDZB",new CallbackWithObjectHandler() {
			@Override
			public void onResult(Object result) {
				resultList = new ArrayList<>();
				resultList = (List<Map<String, Object>>) result;
				for (int i=0;i<resultList.size();i++){
					if(resultList.get(i).get("slswsx_dm").equals(itemCode)){
						processCode=""+resultList.get(i).get("lcswsx_dm");
					}
				}
			}
		});
	}
	/**
	 * Builds a form map and a grid list, converts them to XML with XmlUtils, and asks the server
	 * to render form "031005004" into the PDF view.
	 */
	private void requestPdf() {
		Map<String, Object> map_1 =new HashMap<String, Object>();
		map_1.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
		map_1.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
		map_1.put("cwfzr", 			allData.get(2).get(0).get("1"));
		map_1.put("fddbr", 			allData.get(2).get(0).get("2"));
		map_1.put("jbr",			allData.get(2).get(0).get("3"));
		map_1.put("lxdh", 			allData.get(2).get(0).get("4"));
		map_1.put("zsxm", 			"企业所得税");
		map_1.put("slswsx", 		QysdsjmbaDetailFragment.mSlswsxmc);
		//表头
		map_1.put("ssnd",			allData.get(0).get(0).get("1"));
		map_1.put("balb",			"正常备案");
		//表尾
		map_1.put("jbxgzgdpzwj",	allData.get(0).get(0).get("3"));
		map_1.put("wjyxqq", 		allData.get(0).get(0).get("4"));
		map_1.put("wjyxqz",			allData.get(0).get(0).get("5"));
		map_1.put("sbscjysrqdrq",	allData.get(0).get(0).get("6"));
		map_1.put("schlnd",			allData.get(0).get(0).get("7"));
		//申请日期
		map_1.put("sqrq", 			DateUtils.getCurrentDate());
		List<Map<String, Object>> mapG = new ArrayList<>();

		//表格
		for (int i = 0 ; i < allData.get(1).size() ; i ++ ){
			Map<String, Object> mapSelect = new HashMap<String, Object>();
			mapSelect.put("jmsbasx"+(i + 1) ,allData.get(1).get(i).get("1"));
			mapSelect.put("zsxm"+(i + 1) ,"企业所得税减免");
			mapSelect.put("yxqq"+(i + 1) ,allData.get(1).get(i).get("2"));
			mapSelect.put("yxqz"+(i + 1) ,allData.get(1).get(i).get("3"));
			mapSelect.put("jmxzmc"+(i + 1) ,allData.get(1).get(i).get("4"));
			mapSelect.put("jmxzdl"+(i + 1) ,allData.get(1).get(i).get("5"));
			mapSelect.put("jmxzxl"+(i + 1) ,allData.get(1).get(i).get("6"));
			mapSelect.put("ssyhlx"+(i + 1) ,allData.get(1).get(i).get("7"));
			mapSelect.put("jmlx"+(i + 1) ,	allData.get(1).get(i).get("8"));
			mapSelect.put("jzsl"+(i + 1) ,	allData.get(1).get(i).get("9"));
			mapSelect.put("jzfd"+(i + 1) ,	allData.get(1).get(i).get("10"));
			mapSelect.put("jzed"+(i + 1) ,	allData.get(1).get(i).get("11"));

			Map<String, Object> map =new HashMap<String, Object>();
			map.put("gridlb", mapSelect);
			mapG.add(map);
		}
		Map<String, Object> mapAll =new HashMap<String, Object>();
		mapAll.put("form", map_1);
		mapAll.put("grid", mapG);
		Map<String, String> params = new HashMap<>();
		params.put("formId", "031005004");
		params.put("params", XmlUtils.mapToXml(mapAll));

		//生成并展示PDF
		InternewPostGet.showPdf(getActivity(),ll_pdf, processId+".pdf", "pdf", params,this);
	}

	
	//调用报文提交工作流
	private void submitDeclaration() {

		// Values are concatenated into the markup as they are, without XML escaping.
		String str = "<DzswjYspSxVO>\n"+"\t\t"+
				"<xgrq></xgrq>\n"+"\t\t"+
				"<lrrDm>"+PbUtils.getUserCode()+"</lrrDm>\n"+"\t\t"+
				"<yshryDm></yshryDm>\n"+"\t\t"+
				"<dzbzdszlDm>BDA0310126</dzbzdszlDm>\n"+"\t\t"+
				"<xtbm>DZSWJAPP</xtbm>\n"+"\t\t"+
				"<ywyDm>A03</ywyDm>\n"+"\t\t"+
				"<lrrq>"+DateUtils.getCurrentDate()+"</lrrq>\n"+"\t\t"+
				"<yshsj></yshsj>\n"+"\t\t"+
				"<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>\n"+"\t\t"+
				"<sxblztDm></sxblztDm>\n"+"\t\t"+
				"<ysbtghzzlDm></ysbtghzzlDm>\n"+"\t\t"+
				"<zgswskfjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</zgswskfjDm>\n"+"\t\t"+
				"<nsrmc>"+GlobalVar.getInstance().getNsrdjxx().getNsrmc()+"</nsrmc>\n"+"\t\t"+
				"<lcslid>"+ processId +"</lcslid>\n"+"\t\t"+
				"<slswsxDm>"+itemCode+"</slswsxDm>\n"+"\t\t"+
				"<sqlsh></sqlsh>\n"+"\t\t"+
				"<filename>"+processId+".zip</filename>\n"+"\t\t"+
				"<sxbt>企业所得税减免备案</sxbt>\n"+"\t\t"+
				"<slyj></slyj>\n"+"\t\t"+
				"<spjg></spjg>\n"+"\t\t"+
				"<xgrDm></xgrDm>\n"+"\t\t"+
				"<cxbz></cxbz>\n"+"\t\t"+
				"<lcswsxDm>"+processCode+"</lcswsxDm>\n"+"\t\t"+
				"<xzqhszDm></xzqhszDm>\n"+"\t\t"+
				"<zgswjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswjDm()+"</zgswjDm>\n"+"\t\t"+
				"<sjgsdq>"+GlobalVar.getInstance().getNsrdjxx().getSjgsdq()+"</sjgsdq>\n"+"\t\t"+
				"<xybz></xybz>\n"+"\t\t"+
				"<nsrsbh>"+GlobalVar.getInstance().getNsrdjxx().getNsrsbh()+"</nsrsbh>\n"+"\t\t"+
				"<sxid>"+ processId +"</sxid>\n"+"\t\t"+
				"<scsxid></scsxid>\n"+"\t\t"+
				"<url></url>\n"+"\t\t"+
				"<yhid></yhid>\n"+"\t\t"+
				"<wsbjqx></wsbjqx>\n"+
				"</DzswjYspSxVO>";
		// The inner request is entity-escaped (&lt; &gt;), so it travels as text inside this XML
		// rather than as child elements.
		String xml = "<DzswjYspQtxxVO><request>"+buildXmlRequest()+"</request></DzswjYspQtxxVO>";
		// The wrapped request is appended after the closing DzswjYspSxVO tag, so the string sent
		// as "s" holds two top-level elements one after the other.
		str +=xml;

		Map<String, Object> map =new HashMap<String, Object>();

		// Tax office routing is added only for non-natural-person users, and swry only when a
		// manager code exists; otherwise this map is sent empty.
		if( !GlobalVar.getInstance().isZrr()){
			map.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
			if(GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null){
				map.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
			}
		}
		Map<String, Object> map_2 =new HashMap<String, Object>();
		map_2.put("s", str);
		map_2.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");


		RemoteServiceInvoker.invoke( "D6666", map,map_2,new ServiceResponseHandler(mActivity) {

			@Override
			public void onSuccess(Object result) {

				// The converted JSON is discarded; reaching onSuccess is what triggers the dialog.
				JSONUtils.toJson(result);
				// The first listener opens the attachment upload screen for this same item; the
				// second closes the activity.
				AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						{
							//上传附列资料
							SerializableMap ysqMap = new SerializableMap();
							// Carries the same processId, itemCode and processCode that were
							// submitted, so the upload attaches to that record.
							Map<String, Object> mapSelectInfo = new HashMap<String, Object>();
							mapSelectInfo.put("sxbt", "企业所得税减免备案");
							mapSelectInfo.put("sxid",processId);
							mapSelectInfo.put("slswsx_dm",itemCode);
							mapSelectInfo.put("lcswsx_dm",processCode);
							mapSelectInfo.put("dzbzdszlDm", "BDA0310126");
							mapSelectInfo.put("sftjysq", true);
							mapSelectInfo.put("sqrq", DateUtils.getCurrentDate());
							ysqMap.setMap(mapSelectInfo);
							Bundle data = new Bundle();
							data.putSerializable("ysqMap", ysqMap);

							mActivity.nextActivity(WdysqFlzlUpActivity.class,true,data);
						}
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						// 关闭页面
						mActivity.finish();
					}
				});
			}
			@Override
			public void onError(RemoteServiceInvokeError error, String responseBodyAsString) {
				//报错
				super.onError(error,responseBodyAsString);
			}
		});

	}
	/**
	 * 拼接xml请求
	 */
	private String buildXmlRequest(){
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// All markup is entity-escaped so it survives as text inside the request element, while
		// field values are inserted unescaped. hdslid is generated anew on each call, unlike
		// lcslid, which reuses processId.
		String xmlStr = "&lt;?xml version=\"1.0\"" + " "+ "encoding=\"utf-8\"?&gt;\n" +
				"&lt;taxML"+ " " +
				"xmlns=\"http://www.chinatax.gov.cn/dataspec/\""+ " " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-"+
				"instance"+ "\" " +
				"xsi:type=\"HXZGYH00132Request\""+ " " +
				"xmlmc=\"企业所得税减免税备案\""+ " " +
				"xmlbh=\"hxzgyh00132request\"&gt;\n" +
				"  &lt;djxh&gt;"+ nsrdjxx.getDjxh() +"&lt;/djxh&gt;\n" +
				"  &lt;qysdsjmbaVO&gt;\n" +
				"    &lt;jbr&gt;"+allData.get(2).get(0).get("3")+"&lt;/jbr&gt;\n" +
				"    &lt;sqrq&gt;"+ DateUtils.getCurrentDate() +"&lt;/sqrq&gt;\n" +
				"    &lt;YHJmssqspbVO&gt;\n" +
				"      &lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;\n" +
				"      &lt;lcslid&gt;"+processId+"&lt;/lcslid&gt;\n" +
				"      &lt;hdslid&gt;"+PbUtils.generateId()+"&lt;/hdslid&gt;\n" +
				"      &lt;qddybscjysrrq&gt;"+allData.get(0).get(0).get("6")+"&lt;/qddybscjysrrq&gt;\n" +
				"      &lt;schlnd&gt;"+allData.get(0).get(0).get("7")+"&lt;/schlnd&gt;\n" +
				"      &lt;jbxgzgdpzwj&gt;"+allData.get(0).get(0).get("3")+"&lt;/jbxgzgdpzwj&gt;\n" +
				"      &lt;wjyxqq&gt;"+allData.get(0).get(0).get("4")+"&lt;/wjyxqq&gt;\n" +
				"      &lt;wjyxqz&gt;"+allData.get(0).get(0).get("5")+"&lt;/wjyxqz&gt;\n" +
				"      &lt;ssnd&gt;"+allData.get(0).get(0).get("1")+"&lt;/ssnd&gt;\n" +
				"      &lt;balbDm&gt;01&lt;/balbDm&gt;\n" +
				"      &lt;qtqksm/&gt;\n" +
				"    &lt;/YHJmssqspbVO&gt;\n" +
				"    &lt;YHJmsspjgGrid&gt;\n" +
				buildGridXml()+
				"    &lt;/YHJmsspjgGrid&gt;\n" +
				"    &lt;slswsxDm&gt;"+ itemCode.substring(2,itemCode.length()) +"&lt;/slswsxDm&gt;\n" +
				"    &lt;lxdh&gt;"+allData.get(2).get(0).get("4")+"&lt;/lxdh&gt;\n" +
				"  &lt;/qysdsjmbaVO&gt;\n" +
				"&lt;/taxML&gt;\n";
		return xmlStr;
	}
	/**
	 * Emits one escaped YHJmsspjgGridlb block per grid row and returns "" when there are no rows.
	 * Code fields are read by keys counted back from the row's size: a row with 14 entries maps
	 * key "8" to jmsspsxDm, "9".."11" to the reduction nature codes, "12" to jmzlxDm and "13" to
	 * jmlxDm. jzfd, jzsl and jzed use the fixed keys "10", "9" and "11", and an empty value
	 * becomes "0.0".
	 */
	private String buildGridXml(){
		String xmlStr="";
		int go=allData.get(1).size();
		for (int i = 0 ; i < go ; i ++ ) {
			xmlStr+=
					"      &lt;YHJmsspjgGridlb&gt;\n" +
							"        &lt;djxh&gt;"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"&lt;/djxh&gt;\n" +
							"        &lt;lcslid&gt;"+processId+"&lt;/lcslid&gt;\n" +
							"        &lt;jmsspsxDm&gt;"+allData.get(1).get(i).get(""+(allData.get(1).get(i).size()-6))+"&lt;/jmsspsxDm&gt;\n" +
							"        &lt;zsxmDm&gt;10104&lt;/zsxmDm&gt;\n" +
							"        &lt;zspmDm/&gt;\n" +
							"        &lt;jmlxDm&gt;"+allData.get(1).get(i).get(""+(allData.get(1).get(i).size()-1))+"&lt;/jmlxDm&gt;\n" +
							"        &lt;jmzlxDm&gt;"+allData.get(1).get(i).get(""+(allData.get(1).get(i).size()-2))+"&lt;/jmzlxDm&gt;\n" +
							"        &lt;jmqxq&gt;"+allData.get(1).get(i).get("2")+"&lt;/jmqxq&gt;\n" +
							"        &lt;jmqxz&gt;"+allData.get(1).get(i).get("3")+"&lt;/jmqxz&gt;\n" +
							"        &lt;ssjmxzhzDm&gt;"+allData.get(1).get(i).get(""+(allData.get(1).get(i).size()-5))+"&lt;/ssjmxzhzDm&gt;\n" +
							"        &lt;ssjmxzdlDm&gt;"+allData.get(1).get(i).get(""+(allData.get(1).get(i).size()-4))+"&lt;/ssjmxzdlDm&gt;\n" +
							"        &lt;ssjmxzxlDm&gt;"+allData.get(1).get(i).get(""+(allData.get(1).get(i).size()-3))+"&lt;/ssjmxzxlDm&gt;\n" +
							"        &lt;jzfd&gt;"+(allData.get(1).get(i).get("10").equals("")?"0.0":allData.get(1).get(i).get("10"))+"&lt;/jzfd&gt;\n" +
							"        &lt;jzsl&gt;"+(allData.get(1).get(i).get("9").equals("")?"0.0":allData.get(1).get(i).get("9"))+"&lt;/jzsl&gt;\n" +
							"        &lt;jzed&gt;"+(allData.get(1).get(i).get("11").equals("")?"0.0":allData.get(1).get(i).get("11"))+"&lt;/jzed&gt;\n" +
							"      &lt;/YHJmsspjgGridlb&gt;\n";
		}
		return xmlStr;
	}

	@Override
	public void callBackError(String errMsg, String errCode) {

	}
}
