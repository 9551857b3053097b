/*
 * Runs a refund-application screen: it collects the applicant's basic information and detail rows,
 * checks that both are complete, and builds the XML that is passed on to the PDF step. When the
 * intent carries no "sxid", a chain of remote checks runs in order: verify, then checkTaxArrears,
 * then loadCancelAccounts, and each step starts only after the previous one succeeds. When "sxid"
 * is present, loadExistingApplication restores a saved application instead. State is shared
 * through public static fields and TssmxFragment.mxList/isShow, which onHiddenChanged reads to
 * refresh status labels and onDestroy resets. The submit button builds buildFormXml and
 * buildSubmitXml (which embeds buildTsfmxXml) into a Bundle for MenuTwoWbnsrjydbydjPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* @ClassName: WstsfsqFragment 
* @Description: 网上退税费申请 
*
 */
public class WstsfsqFragment extends BaseFragment {
	//本次退抵税费额合计
	public static String bctsfehj=null;
	/**
	 * Application date text. It is filled from server time for a new application, or from the
	 * saved jsrq when resuming. It is written into both XML payloads and the "sqrq" bundle entry,
	 * and onDestroy sets it to null.
	 */
	public static String newTime = "";
	//判断退税费明细是否填写完成
	public static Boolean IsTsfmx = false;
	//判断退税费基本信息是否填写完成
	public static Boolean IsTsfjbxx = false;
	/**
	 * Reason name and code. tsfyyDm is written as tdsfyylxDm in the submit XML. Because they are
	 * static, they outlive this instance until onDestroy clears them.
	 */
	public static String tsfyyMc =null;
	public static String tsfyyDm =null;
	//jslxbz标志是否为Y
	public static Boolean sfjslx = false;
	/**
	 * Reason dictionary rows, appended by loadReasonDictionary and passed to WstsfjbxxFragment as
	 * "tsfyylx". addAll never dedupes, so only the clear in onDestroy empties the list.
	 */
	public static List<Map<String, Object>> dm_zs_tdsfyylx = new ArrayList<Map<String, Object>>();
	/**
	 * Voucher-type dictionary rows. loadPzzlDictionary replaces this reference with the first
	 * dictionary's data list, and onDestroy clears it.
	 */
	public static List<Map<String, Object>> dm_pz_pzzl = new ArrayList<Map<String, Object>>();
	/**
	 * View fields are bound by ViewUtils.inject in createViewImpl, so they are null until the
	 * layout is inflated.
	 */
	@ViewInject(R.id.tv_nsrmc)
	TextView tvNsrmc;
	@ViewInject(R.id.tv_nsrsbh)
	TextView tvNsrsbh;
	@ViewInject(R.id.tv_sqrq)
	TextView tvSqrq;
	@ViewInject(R.id.tv_wstsfjbxx_state)
	TextView tvWstsfjbxxState;
	@ViewInject(R.id.tv_wstsfmx_state)
	TextView tvWstsfmxState;
    @ViewInject(R.id.btn_wstsf)
    Button btnWstsf;
    /**
     * Read once when the instance is created. It may be null, which is why verify,
     * loadCancelAccounts, canSubmit and loadTaxOfficeTree check it before use.
     */
    Nsrdjxx nsrdjxx=GlobalVar.getInstance().getNsrdjxx();
    //校验是否通过
	Boolean checkPassed = false;
	//账号信息列表
	List<Map<String, Object>> zhxxList = new ArrayList<Map<String, Object>>();
	//是否有退税账号
	Boolean hasTsAccount = false;
	//设置事项代码
	String slswsxDm = "SLSXA071008006";
	/**
	 * Both item codes are passed to TysljkUtils.check, written into the submit XML and put into
	 * the PDF bundle, so all three must stay in step.
	 */
	String lcswsxDm = "LCSXA071008001";
	//设置流程事项ID
	String sxId = "";
    /**
     * Inflates and injects the layout, then picks the resume path or the new-application path. It
     * always starts the top bar and both dictionary loads, whichever path runs.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_wstsfsq, null);
        ViewUtils.inject(this, mRoot);
        // With no extras, neither branch runs and checkPassed stays false, so the submit button
        // will refuse the application.
        if (mActivity.getIntent().getExtras() != null) {
        	Bundle bundle = mActivity.getIntent().getExtras();
        	setTitle(bundle.getString("title"));
        	//判断是否续办
        	boolean isread = bundle.containsKey("sxid");
        	// Resuming skips the remote checks and sets checkPassed directly. Keeping the incoming
        	// sxid means the submit handler will not generate a new id, so the saved application
        	// is updated rather than duplicated.
        	if(isread){
        		checkPassed = true;
        		btnWstsf.setText("修改");
				sxId = bundle.getString("sxid");
        		loadExistingApplication(bundle.getString("sxid"));
        	}else {
        		// A new application must pass the item check and the arrears check before account
        		// data loads.
        		verify();
			}
        }
        setupTopBar();
        loadReasonDictionary();
		loadTaxOfficeTree();
        return mRoot;
    }
    /**
     * 事项受理校验
     */
    private void verify() {
    	// The progress dialog opened here is dismissed by whichever later step ends the chain.
    	AnimDialogHelper.alertProgressMessage(mActivity);
        if (nsrdjxx != null) {
			// Only a passing result moves on to the arrears query. A failing result stores false
			// in checkPassed and the chain stops.
			TysljkUtils.check(mActivity, nsrdjxx.getDjxh(), lcswsxDm, slswsxDm,
					new TysljkUtils.onJkResultListener() {

						@Override
						public void onResult(boolean passed) {
							checkPassed = passed;
							if (checkPassed) {
								checkTaxArrears();
							}
						}

					});
		} else {
			AnimDialogHelper.dismiss();
		}
    }
    /**
     * 检查纳税人欠税情况
     */
    private void checkTaxArrears() {
    	// Queries the taxpayer's arrears by djxh. The outcome decides checkPassed and whether
    	// accounts load.
    	Map<String, Object> params2 = new HashMap<String, Object>();
    	params2.put("s", "<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
    	params2.put("tranId","SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
    	RemoteServiceInvoker.invoke("D6666",params2,new ServiceResponseHandler(mActivity){
    		@Override
    		public void onSuccess(Object responseData) {
    			// A null response counts as no arrears: checkPassed keeps the true value set by
    			// verify, and the account step runs.
    			if(responseData==null){
    				loadCancelAccounts();
    				return;
    			}
    			Map rspMap = (Map) responseData;
    			// Any non-null arrears grid blocks the refund: checkPassed becomes false, and
    			// confirming the error dialog finishes the activity.
    			if(rspMap.containsKey("nsrwqjxxGrid") && rspMap.get("nsrwqjxxGrid")!=null) {
    				checkPassed = false;
    				AnimDialogHelper.alertErrorMessage(mActivity, "纳税人有欠税，不能退税",new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							mActivity.finish();
						}
					});
    			} else {
    				checkPassed = true;
    				loadCancelAccounts();
    			}
    		}
    		
    		@Override
    		public void onError(RemoteServiceInvokeError error, String detailInfo) {
    			// A failed query also blocks submission by clearing checkPassed.
    			super.onError(error, detailInfo);
    			checkPassed = false;
    		}
    	});
    	
    }
    /**
     * 加载已保存的申请数据
     * @param sxid
     */
    private void loadExistingApplication(final String sxid) {
    	// Fetches the saved XML data for this sxid and restores basic info, account data and
    	// detail rows from it.
    	AnimDialogHelper.alertProgressMessage(mActivity);
    	Map<String, Object> param = new HashMap<String, Object>();
        param.put("s", "<sxid>" + sxid + "</sxid>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", param,
                new ServiceResponseHandler(mActivity) {
    		@Override
    		public void onSuccess(Object responseData) {
    			Map rspToMap = (Map) responseData;
    			// The JSON round-trip turns the response into plain maps before descending
    			// DzswjYspXmlsjbVO, then yspzXmlsj.
    			rspToMap = JSONUtils.jsonToMap(JSONUtils.toJson(rspToMap));
    			rspToMap = (Map) rspToMap.get("DzswjYspXmlsjbVO");
    			rspToMap = (Map) rspToMap.get("yspzXmlsj");
               	// Nothing is restored unless both lrtdsfxxVO and its jbxxqForm exist. Otherwise
               	// only the progress dialog is closed.
               	if(rspToMap.containsKey("lrtdsfxxVO") && rspToMap.get("lrtdsfxxVO")!=null) {
               		Map jbxxList123 = (Map) rspToMap.get("lrtdsfxxVO");
               		if(jbxxList123.containsKey("jbxxqForm") && jbxxList123.get("jbxxqForm")!=null) {
               			Map jbxxList = (Map) jbxxList123.get("jbxxqForm");
               			if(jbxxList123.containsKey("tdsfmxGrid") && jbxxList123.get("tdsfmxGrid")!=null) {
               				// Saved detail rows replace the static list that TssmxFragment and the
               				// XML builders read.
               				TssmxFragment.mxList = JSONUtils.getList((Map) jbxxList123.get("tdsfmxGrid"),"tdsfmxGridlb");
               				
               				// The four arrays are parallel by index. For example, zsxmDm is looked
               				// up in dictionary dm_gy_zsxm on column ZSXM_DM, and the name is
               				// stored as zsxmMc on each row. Both callbacks are empty, so nothing
               				// waits for the names.
               				DMUtils.fillNames(mActivity,new String[] {"dm_gy_zsxm","dm_gy_zspm", "dm_pz_pzzl", "CS_PZ_PZZGB", "dm_gy_yskm", "DM_GY_YSFPBL", "DM_GY_GK","dm_zs_sksx","dm_zs_skzl"},
        							new String[] {"zsxmDm", "zspmDm", "pzzlDm", "pzzgDm", "yskmDm", "ysfpblDm", "skgkDm","sksxDm","skzlDm"},
        							new String[] {"ZSXM_DM", "ZSPM_DM", "PZZL_DM", "PZZG_DM", "YSKM_DM", "YSFPBL_DM", "SKGK_DM","SKSX_DM","SKZL_DM"},
                                 	new String[] {"zsxmMc", "zspmMc", "pzzlMc", "pzzgMc", "yskmMc", "ysfpblMc", "skgkMc","sksxMc","skzlMc"}, TssmxFragment.mxList, new DMUtils.OnDmFinishListener() {
										
										@Override
										public void onFinish(Map<String, Object> initedData) {
											
										}

										@Override
										public void onError(RemoteServiceInvokeError errorCode,
												String errorMessage) {
											
										}
									});
               				
               				
               				// Adds one isShow entry {"key": true} per restored row, so isShow and
               				// mxList have the same length.
               				for(Map<String, Object> map : TssmxFragment.mxList){
               					Map<String,Boolean> show = new HashMap<String, Boolean>();
               					show.put("key", true);
               					TssmxFragment.isShow.add(show);
               				}
               			}
           				// A saved reason code is enough to mark basic info as complete.
           				if(jbxxList.containsKey("tdsfyylxDm") && jbxxList.get("tdsfyylxDm")!=null) {
           					tsfyyDm = (String) jbxxList.get("tdsfyylxDm");
           					IsTsfjbxx=true;
               	            tvWstsfjbxxState.setText("已完成");
               	            tvWstsfjbxxState.setTextColor(getResources().getColor(R.color.T4));
           				}
           				
           				// The saved form becomes entry 0 of zhxxList, the slot that buildSubmitXml
           				// and the basic-info page read account fields from.
           				zhxxList.add(jbxxList);
						// Resolves the reason and bank names. The screen is filled only after
						// these names arrive.
						DMUtils.fillNames(mActivity,new String[] {"dm_zs_tdsfyylx", "dm_gy_yhyywd"},
								new String[] {"tdsfyylxDm", "yhyywdDm"},
								new String[] {"tdsfyylx_dm", "YHYYWD_DM"},
								new String[] {"tdsfyylxMc", "yhyywdMc"}, zhxxList, new DMUtils.OnDmFinishListener() {
									
									@Override
									public void onFinish(Map<String, Object> initedData) {
										AnimDialogHelper.dismiss();
										//给界面显示纳税人信息
										if(zhxxList.get(0).get("jslxbz").equals("Y")){
											sfjslx = true;
										}else {
											sfjslx = false;
										}
										//退税费原因
										if(zhxxList.get(0).containsKey("tdsfyylxMc")){
										tsfyyMc = zhxxList.get(0).get("tdsfyylxMc").toString();
										}
										//本次退抵税费额合计
										bctsfehj = zhxxList.get(0).get("bctdsfehj").toString();
										tvNsrmc.setText(nsrdjxx.getNsrmc());
										tvNsrsbh.setText(nsrdjxx.getNsrsbh());
										tvSqrq.setText(zhxxList.get(0).get("jsrq").toString());
										// Reusing jsrq keeps the original application date instead
										// of taking server time.
										newTime = zhxxList.get(0).get("jsrq").toString();
										// The detail label turns complete only when rows exist and
										// every row passes checkTsfmxList.
										if(TssmxFragment.mxList.size()>0){
											//明细填写不是初始状态
											if(checkTsfmxList(TssmxFragment.mxList)){
												IsTsfmx = true;
												tvWstsfmxState.setText("已完成");
												tvWstsfmxState.setTextColor(getResources().getColor(R.color.T4));
											}
										}
									}

									@Override
									public void onError(RemoteServiceInvokeError errorCode,
											String errorMessage) {
										AnimDialogHelper.dismiss();
									}
								});
               		} else {
               			AnimDialogHelper.dismiss();
               		}
           		} else {
           			AnimDialogHelper.dismiss();
           		}
    		}
    		
    		@Override
    		public void onError(RemoteServiceInvokeError error, String detailInfo) {
    			super.onError(error, detailInfo);
    		}
    	});
    }
    /**
     * 加载退税账号信息和纳税人信息
     */
	private void loadCancelAccounts() {
		// Without taxpayer data, the chain ends with the dialog closed and no account loaded.
		if(null==nsrdjxx){
			AnimDialogHelper.dismiss();
			return;
		}
		//给界面显示纳税人信息
		tvNsrmc.setText(nsrdjxx.getNsrmc());
		tvNsrsbh.setText(nsrdjxx.getNsrsbh());
		// Server time arrives asynchronously, so newTime keeps its previous value until the
		// callback fires.
		DateUtils.getServerTime(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				newTime = time;
				tvSqrq.setText(newTime);
			}
		});
    	Map<String, Object> params2 = new HashMap<String, Object>();
    	params2.put("s", "<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
    	// Queries the taxpayer's bank account history. This is the last step of the
    	// new-application chain.
    	params2.put("tranId","SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
    	RemoteServiceInvoker.invoke("D6666",params2,new ServiceResponseHandler(mActivity){
    		@Override
    		public void onSuccess(Object responseData) {
    			if(responseData==null){
    				AnimDialogHelper.dismiss();
    				return;
    			}
    			Map rspMap = (Map) responseData;
    			// Without an account grid, the dialog closes and no account is stored, so the
    			// basic-info page opens without "zhxx".
    			if(rspMap.containsKey("nsrckzhzhlsxxGrid") && rspMap.get("nsrckzhzhlsxxGrid")!=null) {
    				List<Map<String, Object>> zhList = JSONUtils.getList((Map) rspMap.get("nsrckzhzhlsxxGrid"), "nsrckzhzhlsxxGrid");
    				for(Map<String, Object> nzhzh : zhList) {
    					// Rows missing either flag are skipped, and the dialog is dismissed for
    					// each of them.
    					if(nzhzh.containsKey("yxbz") && nzhzh.containsKey("tszhbz")) {
    						// Only rows with tszhbz and yxbz both "Y" (any case) qualify. Each
    						// match is appended and triggers its own name lookup, but later code
    						// reads only entry 0.
    						if(nzhzh.get("tszhbz").toString().equalsIgnoreCase("Y") && nzhzh.get("yxbz").toString().equalsIgnoreCase("Y")) {
    							hasTsAccount = true;
    							zhxxList.add(nzhzh);
    							DMUtils.fillNames(mActivity,new String[] {"dm_gy_yhyywd"},
            							new String[] {"yhyywdDm"},
            							new String[] {"YHYYWD_DM"},
            							new String[] {"yhyywdMc"}, zhxxList, new DMUtils.OnDmFinishListener() {
    										
    										@Override
    										public void onFinish(Map<String, Object> initedData) {
    											AnimDialogHelper.dismiss();
    										}

    										@Override
    										public void onError(RemoteServiceInvokeError errorCode,
    												String errorMessage) {
    											AnimDialogHelper.dismiss();
    										}
    									});
    						} else {
    							continue;
    						}
    					} else {
    						AnimDialogHelper.dismiss();
    						continue;
    					}
    				}
    				// When no row qualifies, an error message is shown, but checkPassed is left as
    				// it was.
    				if(!hasTsAccount) {
	    				AnimDialogHelper.alertErrorMessage(mActivity, "纳税人没有退税账号信息");
    				}
    			}else{
    				AnimDialogHelper.dismiss();
    			}
    		}
    	});
	}
	/**
	 * Routes taps on the basic-info row, the detail row and the submit button.
	 */
	@OnClick({R.id.btn_wstsf,R.id.ll_wstsfmx,R.id.ll_tsfjbxx,R.id.btn_wstsf})
	public void onbtnClick(View v){
		switch (v.getId()) {
		//跳转到退税费基本信息页面
		case R.id.ll_tsfjbxx:
			Bundle bundle = new Bundle();
			// The first account entry and the reason dictionary are passed only when they are
			// loaded, so the next page gets whatever is ready at tap time.
			if(zhxxList.size()>0){
				bundle.putSerializable("zhxx", (Serializable)zhxxList.get(0));
			}
			if(dm_zs_tdsfyylx.size()>0){
				bundle.putSerializable("tsfyylx", (Serializable)dm_zs_tdsfyylx);
			}
			nextFragment(new WstsfjbxxFragment(), bundle);
			break;
		//跳转到退税费明细页面
		case R.id.ll_wstsfmx:
			//判断是否已有明细数据
			if(TssmxFragment.mxList.size()>0){
				nextFragment(new TssmxFragment());
			}else {
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isTz", true);
				nextFragment(new KtsfCxFragment(), bundle1, true, false);
			}
			break;
		case R.id.btn_wstsf:
			// A failed or missing check closes the activity after the dialog, so no submission can
			// happen from this screen.
			if(!checkPassed) {
    			AnimDialogHelper.alertErrorMessage(mActivity, "校验未通过，不能申请", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						dialog.dismiss();
						mActivity.finish();
					}
				});
    			return;
    		}
			//验证数据的完整性
			if(!canSubmit()){
				return;
			}
			//生成sxid
			if(this.sxId.isEmpty()){
				this.sxId = PbUtils.generateId();
			}
			Bundle param = new Bundle();
			// "ysqpdf" carries the form XML and "saveysqxx" the submission XML. The item codes and
			// the date go with them.
			param.putString("formid", "071008001");
			try {
				param.putString("ysqpdf", this.buildFormXml());
				param.putString("sxid", this.sxId);
				param.putString("saveysqxx", this.buildSubmitXml());
				param.putString("sxbt", "误收退税（费）申请");
				param.putString("slswsx_dm", this.slswsxDm);
				param.putString("lcswsx_dm", this.lcswsxDm);
				param.putString("dzbzdszlDm", "BDA0710121");
				param.putString("sqrq", newTime);
				
				nextFragment(new MenuTwoWbnsrjydbydjPdfFragment(), param);
			} catch (Exception e) {
				e.printStackTrace();
				AnimDialogHelper.alertErrorMessage(mActivity, "PDF报文拼接异常");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 判断是否可以提交申请
	 * @return
	 */
	private Boolean canSubmit() {
		// Checks taxpayer data, then basic info, then details. Only the first failure is reported
		// by toast.
		if(this.nsrdjxx==null){
			toast("当前纳税人信息为空");
			return false;
		}
		if(!IsTsfjbxx){
			toast("请填写退税(费)基本信息");
			return false;
		}
		if(!IsTsfmx){
			toast("请填写退税(费)明细");
			return false;
		}
		return true;
	}
	/**
	 * fragment显示状态变化时被调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs when the screen becomes visible again, for example after returning from a child
		// page. It restores the top bar and recomputes the status labels.
		if(!hidden) {
			setupTopBar();
			//判断退税基本信息模块填写情况
			if(IsTsfjbxx){
				tvWstsfjbxxState.setText("已完成");
				tvWstsfjbxxState.setTextColor(getResources().getColor(R.color.T4));
			}else {
				tvWstsfjbxxState.setText("未完成");
				tvWstsfjbxxState.setTextColor(getResources().getColor(R.color.T2));
			}
			//判断退税明细模块填写情况
			if(TssmxFragment.mxList.size()>0){
				// checkTsfmxList also rewrites IsTsfmx from the current rows. With no rows, or
				// with an invalid row, the detail label keeps its previous text.
				if(checkTsfmxList(TssmxFragment.mxList)){
					if(IsTsfmx){
						tvWstsfmxState.setText("已完成");
						tvWstsfmxState.setTextColor(getResources().getColor(R.color.T4));
					}else {
						tvWstsfmxState.setText("未完成");
						tvWstsfmxState.setTextColor(getResources().getColor(R.color.T2));
					}
				}
			}
		}
	}
	//退税原因字典
	private void loadReasonDictionary() {
    	// Requests reason codes matching "4%" that have yxbz "Y". The results are appended to
    	// dm_zs_tdsfyylx.
    	DMUtils.loadDictionary(
                getActivity(),
                "{\"value\":[{\"dname\":\"dm_zs_tdsfyylx\",\"param\":[{\"tdsfyylx_dm\":[\"4%\"]},{\"yxbz\":[\"Y\"]}],\"operation\":\"like\"}]}",
                new DMUtils.InitData() {
                    @Override
                    public void onDataLoaded(Object responseData) {
                    	Map<String, Object> dict = JSONUtils.jsonToMap(JSONUtils
                                .toJson((Map<String, String>) responseData));
                        List<Map<String, Object>> dmList = (ArrayList<Map<String, Object>>) dict
                                .get("value");
                        // Only the entry named dm_zs_tdsfyylx is kept. Other dictionaries in the
                        // response are ignored.
                        for (Map<String, Object> dm : dmList) {
                            String dname = dm.get("dname").toString();
                            List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dm
                                    .get("data");
                            if (dname.equalsIgnoreCase("dm_zs_tdsfyylx")) {
                                dm_zs_tdsfyylx.addAll(data);
                            }
                        }
                    }
                });
    }
	/**
	 * Builds the display XML: a grid with numbered tags per row, then a form with applicant data
	 * and two totals. For example, rows with se 100.5 and 50 and bctdse 30 and 20 give sjjehj
	 * 150.5 and sqtsje 50.
	 */
	private String buildFormXml() {
    	StringBuffer stringBuilder = new StringBuffer();
    	BigDecimal sjjehj = BigDecimal.ZERO;
		BigDecimal sqtsje = BigDecimal.ZERO;
	    stringBuilder.append("<grid>");
		if(TssmxFragment.mxList.size()>0){
			// Tags are 1-based. For the first row, sz and pmmc use i+1 while i is 0, and the tags
			// after the increment use i, which is now 1, so every tag of that row ends in 1.
			int i=0;
			for(Map<String, Object> map : TssmxFragment.mxList){
				stringBuilder.append("<gridlb>");
				if(map.containsKey("zsxmMc")){
					stringBuilder.append("<sz"+ (i+1) +">"+map.get("zsxmMc")+"</sz"+ (i+1) +">");
				}
				if(map.containsKey("zspmMc")){
					stringBuilder.append("<pmmc"+ (i+1) +">"+map.get("zspmMc")+"</pmmc"+ (i+1) +">");
				}
				i++;
				// The tax period is written as formatted start, a dash, then formatted end.
				stringBuilder.append("<sksssq"+ i +">"+DateUtils.formatDate(map.get("skssqq"))+"-"+DateUtils.formatDate(map.get("skssqz"))+"</sksssq"+ i +">");
				if(map.containsKey("pzhm")){
					stringBuilder.append("<sphm"+ i +">"+map.get("pzhm")+"</sphm"+ i +">");
				}
				// sjje is always emitted. The totals below add only rows that have the key.
				stringBuilder.append("<sjje"+ i +">"+NumberUtils.format(NumberUtils.toDouble(map.get("se")))+"</sjje"+ i +">");
				if(map.containsKey("se")){//实缴金额
					// Parsing the value as a double throws NumberFormatException on non-numeric
					// text, and the submit handler catches it.
					sjjehj = sjjehj.add(new BigDecimal(Double.valueOf(map.get("se").toString())));
				}
				if(map.containsKey("bctdse")){//申请退税金额
					sqtsje = sqtsje.add(new BigDecimal(Double.valueOf(map.get("bctdse").toString())));
				}
				stringBuilder.append("</gridlb>");
			}
		}
		stringBuilder.append("</grid>");
		stringBuilder.append("<form>");
		// nullToEmpty keeps null or "null" values out of the form. The date is written without
		// that guard.
		stringBuilder.append("<sqrmc>" + nullToEmpty(GlobalVar.getInstance().getExtras().getJbrmc()) + "</sqrmc>")
  	      .append("<lxrxm>" + nullToEmpty(nsrdjxx.getBsrxm()) + "</lxrxm>")
  	      .append("<lxdh>" + nullToEmpty(nsrdjxx.getZcdlxdh()) + "</lxdh>")
  	      .append("<nsrmc>" + nullToEmpty(nsrdjxx.getNsrmc()) + "</nsrmc>")
  	      .append("<nsrsbh>" + nullToEmpty(nsrdjxx.getNsrsbh()) + "</nsrsbh>")
  	      .append("<sjjehj>" + NumberUtils.format(NumberUtils.toDouble(Double.valueOf(sjjehj.doubleValue()))) + "</sjjehj>")
  	      .append("<sqtsje>" + NumberUtils.format(NumberUtils.toDouble(Double.valueOf(sqtsje.doubleValue()))) + "</sqtsje>")
  	      .append("<jbr></jbr>")
  	      .append("<tssqrq>" + newTime + "</tssqrq>")
  	      .append("<tssqly></tssqly>");
        stringBuilder.append("</form>"); 
        return stringBuilder.toString();
    }
	private String buildSubmitXml() {
    	StringBuffer strbuf = new StringBuffer();
    	// The first part is the item metadata: sxId fills both lcslid and sxid, and the user code
    	// fills lrrDm and xgrDm. Account fields come from zhxxList entry 0 and are empty when the
    	// list is empty. A null static such as tsfyyDm or bctsfehj is written as the text null by
    	// string concatenation.
    	strbuf.append("<DzswjYspSxVO>"
    	  	      +"<xgrq></xgrq>\n"
    	  	      +"<lrrDm>"+PbUtils.getUserCode()+"</lrrDm>\n"
    	  	      +"<yshryDm></yshryDm>\n"
    	  	      +"<dzbzdszlDm>BDA0710121</dzbzdszlDm>\n"
    	  	      +"<xtbm>"+"DZSWJAPP"+"</xtbm>\n"
    	  	      +"<ywyDm>A07</ywyDm>\n"
    	  	      +"<lrrq>"+newTime+"</lrrq>\n"
    	  	      +"<yshsj></yshsj>\n"
    	  	      +"<djxh>"+nsrdjxx.getDjxh()+"</djxh>\n"
    	  	      +"<sxblztDm></sxblztDm>\n"
    	  	      +"<ysbtghzzlDm></ysbtghzzlDm>\n"
    	  	      +"<zgswskfjDm>"+nsrdjxx.getZgswskfjDm()+"</zgswskfjDm>\n"
    	  	      +"<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>\n"
    	  	      +"<lcslid>"+sxId+"</lcslid>\n"
    	  	      +"<slswsxDm>"+ this.slswsxDm +"</slswsxDm>\n"
    	  	      +"<sqlsh></sqlsh>\n"
    	  	      +"<filename></filename>\n"
    	  	      +"<sxbt>误收多缴退税(费)申请</sxbt>\n"
    	  	      +"<slyj></slyj>\n"
    	  	      +"<spjg></spjg>\n"
    	  	      +"<xgrDm>"+PbUtils.getUserCode()+"</xgrDm>\n"
    	  	      +"<cxbz></cxbz>\n"
    	  	      +"<lcswsxDm>"+ lcswsxDm +"</lcswsxDm>\n"
    	  	      +"<xzqhszDm></xzqhszDm>\n"
    	  	      +"<zgswjDm>"+nsrdjxx.getZgswjDm()+"</zgswjDm>\n"
    	  	      +"<sjgsdq></sjgsdq>\n"
    	  	      +"<xybz></xybz>\n"
    	  	      +"<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>\n"
    	  	      +"<sxid>"+sxId+"</sxid>\n"
    	  	      +"<scsxid></scsxid>\n"
    	  	      +"<url></url>\n"
    	  	      +"<yhid></yhid>\n"
    	  	      +"<wsbjqx></wsbjqx>\n"
    	  	      +"</DzswjYspSxVO>");
    	// The inner request is carried as escaped text (&lt; … &gt;) inside <request>, not as
    	// child elements. buildTsfmxXml must use the same escaping.
    	strbuf.append("<DzswjYspQtxxVO>\n"
    	        +"<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n"
    	        +"&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n"
    	        +"&lt;taxML xsi:type=\"HXZGZS00298Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n"
    	        +"&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;"
    	        +"&lt;lrtdsfxxVO&gt;\n"
    	        +"&lt;jbxxqForm&gt;\n"
    	        +"&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;"
    	        +"&lt;lcslid&gt;"+sxId+"&lt;/lcslid&gt;\n"
    	        +"&lt;hdslid&gt;&lt;/hdslid&gt;\n"
    	        +"&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n"
    	        +"&lt;dcxcqduuid&gt;&lt;/dcxcqduuid&gt;\n"
    	        +"&lt;djxh&gt;"+nsrdjxx.getDjxh()+"&lt;/djxh&gt;\n"
    	        +"&lt;lcswsxDm&gt;"+ lcswsxDm +"&lt;/lcswsxDm&gt;\n"
    			+"&lt;yhyywdDm&gt;"+(zhxxList.size()>0?zhxxList.get(0).get("yhyywdDm"):"")+"&lt;/yhyywdDm&gt;\n"
    			+"&lt;zhmc&gt;"+(zhxxList.size()>0?zhxxList.get(0).get("zhmc"):"")+"&lt;/zhmc&gt;\n"
    			+"&lt;yhzh&gt;"+(zhxxList.size()>0?zhxxList.get(0).get("yhzh"):"")+"&lt;/yhzh&gt;\n"
    	        +"&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;\n"
    	        +"&lt;ttsjlxDm&gt;04&lt;/ttsjlxDm&gt;\n"
    	        +"&lt;tdsfyylxDm&gt;"+ tsfyyDm +"&lt;/tdsfyylxDm&gt;\n"
    	        +"&lt;tdsfyjwszg&gt;&lt;/tdsfyjwszg&gt;\n"
    	        +"&lt;sqtdse&gt;"+ bctsfehj +"&lt;/sqtdse&gt;\n"
    	        +"&lt;jslxbz&gt;"+ (sfjslx ? "Y" : "N") +"&lt;/jslxbz&gt;\n"
    	        +"&lt;dcbz&gt;N&lt;/dcbz&gt;\n"
    	        +"&lt;djztsbz&gt;N&lt;/djztsbz&gt;\n"
    	        +"&lt;swjgDm&gt;&lt;/swjgDm&gt;\n"
    	        +"&lt;hztdsfsDm&gt;&lt;/hztdsfsDm&gt;\n"
    	        +"&lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;\n"
    	        +"&lt;zrrsbh&gt;&lt;/zrrsbh&gt;\n"
    	        +"&lt;zrrxm1&gt;&lt;/zrrxm1&gt;\n"
    	        +"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n"
    	        +"&lt;nsrsbh&gt;"+nsrdjxx.getNsrsbh()+"&lt;/nsrsbh&gt;\n"
    	        +"&lt;nsrmc&gt;"+nsrdjxx.getNsrmc()+"&lt;/nsrmc&gt;\n"
    	        +"&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;\n"
    	        +"&lt;grmc&gt;&lt;/grmc&gt;\n"
    	        +"&lt;dcsxDm&gt;&lt;/dcsxDm&gt;\n"
    	        +"&lt;swryDm&gt;&lt;/swryDm&gt;\n"
    	        +"&lt;wszg&gt;&lt;/wszg&gt;\n"
    	        +"&lt;jsrDm&gt;&lt;/jsrDm&gt;\n"
    	        +"&lt;jsrq&gt;"+ newTime +"&lt;/jsrq&gt;\n"
    	        +"&lt;bctdsfehj&gt;"+ bctsfehj +"&lt;/bctdsfehj&gt;\n"
    	        +"&lt;ktje&gt;&lt;/ktje&gt;\n"
    	        +"&lt;jzjtwsbz&gt;&lt;/jzjtwsbz&gt;\n"
    	        +"&lt;zrrdkdjbz&gt;0&lt;/zrrdkdjbz&gt;\n"
    	        +"&lt;sfzjhm&gt;&lt;/sfzjhm&gt;\n"
    	        +"&lt;tsfqfsdm&gt;&lt;/tsfqfsdm&gt;\n"
    	        +"&lt;sfdkdj&gt;N&lt;/sfdkdj&gt;\n"
    	        +"&lt;bkjnsrsbh&gt;&lt;/bkjnsrsbh&gt;\n"
    	        +"&lt;bkjnsrmc&gt;&lt;/bkjnsrmc&gt;\n"
    	        +"&lt;bkjdjxh&gt;&lt;/bkjdjxh&gt;\n"
    	        +"&lt;/jbxxqForm&gt;"
    	        +buildTsfmxXml()
    	        +"&lt;/lrtdsfxxVO&gt;"
    	        +"&lt;/taxML&gt;\n"
    	        +"</request>"
    	        +"</DzswjYspQtxxVO>");
    	// The two VO elements are returned side by side, with no enclosing element.
    	return strbuf.toString();
    }
	/**
	 * Emits one escaped tdsfmxGridlb per row of TssmxFragment.mxList, in list order. A missing key
	 * is written as null, except jslxqsrq, which becomes empty. je is fixed at 0.0, and djfsrq
	 * repeats the formatted jkfsrq.
	 */
	private String buildTsfmxXml() {
    	StringBuffer strbuf = new StringBuffer();
    	try {
    		strbuf.append("&lt;tdsfmxGrid&gt;");
    		for(Map<String, Object> mxl:TssmxFragment.mxList){
    			strbuf.append("&lt;tdsfmxGridlb&gt;\n"
    					+"&lt;ydtuuid&gt;&lt;/ydtuuid&gt;\n"
    					+"&lt;tdsfmxuuid&gt;&lt;/tdsfmxuuid&gt;\n"
    					+"&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;\n"
    					+"&lt;ydtlyuuid&gt;"+ mxl.get("ydtlyuuid") +"&lt;/ydtlyuuid&gt;\n"
    					+"&lt;zsuuid&gt;"+ mxl.get("zsuuid") +"&lt;/zsuuid&gt;\n"
    					+"&lt;yzpzxh&gt;&lt;/yzpzxh&gt;\n"
    					+"&lt;dzsphm&gt;&lt;/dzsphm&gt;\n"
    					+"&lt;pzzlDm&gt;"+ mxl.get("pzzlDm") +"&lt;/pzzlDm&gt;\n"
    					+"&lt;pzzgDm&gt;"+ mxl.get("pzzgDm") +"&lt;/pzzgDm&gt;\n"
    					+"&lt;pzhm&gt;"+ mxl.get("pzhm") +"&lt;/pzhm&gt;\n"
    					+"&lt;je&gt;0.0&lt;/je&gt;\n"
    					+"&lt;djsjsxDm&gt;"+ mxl.get("djsjsxDm") +"&lt;/djsjsxDm&gt;\n"
    					+"&lt;sksxDm&gt;"+ mxl.get("sksxDm") +"&lt;/sksxDm&gt;\n"
    					+"&lt;skzlDm&gt;"+ mxl.get("skzlDm") +"&lt;/skzlDm&gt;\n"
    					+"&lt;jkfsrq&gt;"+ mxl.get("jkfsrq") +"&lt;/jkfsrq&gt;\n"
    					+"&lt;rkrq&gt;"+ mxl.get("rkrq") +"&lt;/rkrq&gt;\n"
    					+"&lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;\n"
    					+"&lt;hzytdje&gt;&lt;/hzytdje&gt;\n"
    					+"&lt;zsxmDm&gt;"+ mxl.get("zsxmDm") +"&lt;/zsxmDm&gt;\n"
    					+"&lt;zspmDm&gt;"+ mxl.get("zspmDm") +"&lt;/zspmDm&gt;\n"
    					+"&lt;skssqq&gt;"+ DateUtils.formatDate(mxl.get("skssqq")) +"&lt;/skssqq&gt;\n"
    					+"&lt;skssqz&gt;"+ DateUtils.formatDate(mxl.get("skssqz")) +"&lt;/skssqz&gt;\n"
    					+"&lt;se&gt;"+ mxl.get("se") +"&lt;/se&gt;\n"
    					+"&lt;djzclxDm&gt;"+ mxl.get("djzclxDm") +"&lt;/djzclxDm&gt;\n"
    					+"&lt;hyDm&gt;"+ mxl.get("hyDm") +"&lt;/hyDm&gt;\n"
    					+"&lt;ljytdje&gt;"+ mxl.get("ljytdje") +"&lt;/ljytdje&gt;\n"
    					+"&lt;syktdje&gt;"+ mxl.get("syktdje") +"&lt;/syktdje&gt;\n"
    					+"&lt;bctdse&gt;"+ mxl.get("bctdse") +"&lt;/bctdse&gt;\n"
    					+"&lt;jslxqsrq&gt;"+ (mxl.containsKey("jslxqsrq")?mxl.get("jslxqsrq"):"") +"&lt;/jslxqsrq&gt;\n"
    					+"&lt;yskmDm&gt;"+ mxl.get("yskmDm") +"&lt;/yskmDm&gt;\n"
    					+"&lt;ysfpblDm&gt;"+ mxl.get("ysfpblDm") +"&lt;/ysfpblDm&gt;\n"
    					+"&lt;ssjmxzdlDm&gt;&lt;/ssjmxzdlDm&gt;\n"
    					+"&lt;ssjmxzxlDm&gt;&lt;/ssjmxzxlDm&gt;\n"
    					+"&lt;ssjmxzhzDm&gt;&lt;/ssjmxzhzDm&gt;\n"
    					+"&lt;jmfsDm&gt;&lt;/jmfsDm&gt;\n"
    					+"&lt;skgkDm&gt;"+ mxl.get("skgkDm") +"&lt;/skgkDm&gt;\n"
    					+"&lt;skssswjgDm&gt;"+ mxl.get("skssswjgDm") +"&lt;/skssswjgDm&gt;\n"
    					+"&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n"
    					+"&lt;zgswskfjDm&gt;"+ mxl.get("zgswskfjDm") +"&lt;/zgswskfjDm&gt;\n"
    					+"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n"
    					+"&lt;grktdsf&gt;&lt;/grktdsf&gt;\n"
    					+"&lt;zrrDkdjSe&gt;&lt;/zrrDkdjSe&gt;\n"
    					+"&lt;djfsrq&gt;"+ DateUtils.formatDate(mxl.get("jkfsrq")) +"&lt;/djfsrq&gt;\n"
    					+"&lt;jmtse&gt;&lt;/jmtse&gt;\n"
    					+"&lt;zszmDm&gt;&lt;/zszmDm&gt;\n"
    					+"&lt;yhpzuuid&gt;&lt;/yhpzuuid&gt;\n"
    					+"&lt;jmlxDm&gt;&lt;/jmlxDm&gt;\n"
    					+"&lt;yydtlyuuid&gt;&lt;/yydtlyuuid&gt;\n"
    					+ "&lt;/tdsfmxGridlb&gt;");
    		}
    		// If a row throws, the exception is printed and the returned text stops at that row
    		// without this closing tag.
    		strbuf.append("&lt;/tdsfmxGrid&gt;");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return strbuf.toString();
    }
	
	/**
	 * 
	 *  @Title: loadTaxOfficeTree
	 *  @Description: 获得税务机关treecode树
	 *  @return void 返回类型
	 */
	private void loadTaxOfficeTree(){
		// Without taxpayer data there is no tax-office code to start from, so the voucher
		// dictionary is never loaded.
		if(this.nsrdjxx==null){
			return;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
        // Asks D10609 for the dm_gy_swjg tree, starting from the taxpayer's zgswjDm. The returned
        // data list feeds loadPzzlDictionary.
        map.put("tableName", "dm_gy_swjg");
        map.put("treeName", "SJSWJG_DM");
        map.put("name", "swjg_dm");
        map.put("value", nsrdjxx.getZgswjDm());
        map.put("length", "0");
        RemoteServiceInvoker.invoke("D10609", map,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(Object responseData) {
                    	if (responseData != null) {
                            Map rspMap = (Map<String, Object>) responseData;
                            // With no data, dm_pz_pzzl keeps its previous contents.
                            if (rspMap.get("data") == null) {
                                return;
                            }
                            List<Map<String, Object>> dm = JSONUtils.getList(rspMap, "data");
                            loadPzzlDictionary(dm);
                        }
                    }
                });
		
	}
	
	/**
	 * 
	 *  @Title: loadPzzlDictionary
	 *  @Description: 凭证种类字典
	 *  @param @param swjList  税务机关代码树集合
	 *  @return void 返回类型
	 */
	private void loadPzzlDictionary(List<Map<String, Object>> swjList){
		String gridJson = JSONUtils.toJson(swjList);
	    // The whole office list, serialised as JSON, is the match value for a.pzhsjg_dm under the
	    // "=" operation.
	    String json = "{\"value\":[{\"dname\":\"zdy_dm_pz_pzzl\",\"param\":[{\"a.pzhsjg_dm\":"+gridJson+"}],\"operation\":\"=\"}]}";
	    Map pjson = JSONUtils.jsonToMap(json);
	    RemoteServiceInvoker.invoke("D1055", pjson,
	            new ServiceResponseHandler(getActivity()) {
	                @Override
	                public void onSuccess(Object responseData) {
	                    // The old list is cleared before the field is pointed at a new list, so
	                    // any holder of the old reference sees it empty.
	                    dm_pz_pzzl.clear();
	                    Map<String, Object> dict = JSONUtils.jsonToMap(JSONUtils
	                            .toJson((Map<String, String>) responseData));
	                    List<Map<String, Object>> dmList = (ArrayList<Map<String, Object>>) dict
	                            .get("value");
	                    //取第一个字典的数据
	                    dm_pz_pzzl = (List<Map<String, Object>>) dmList.get(0).get("data");
	                }
	                @Override
					public void onError(RemoteServiceInvokeError error, String detailInfo) {
						super.onError(error, detailInfo);
						// A failed load only closes any open dialog. dm_pz_pzzl is left unchanged.
						AnimDialogHelper.dismiss();
					}
	            });
	}
	/**
	 * 
	 *  @Title: setupTopBar
	 *  @Description: 配置top状态栏
	 *  @return void 返回类型
	 */
	private void setupTopBar() {
        // Hides the right-hand text and shows a help icon that opens YwsmFragment with the
        // intent's "id" extra as GNID. It runs again each time the fragment is shown.
        mActivity.loadDataSuccess();
        ImageView mMy = mActivity.getmMy();// 帮助
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.wen_hao);
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle3 = new Bundle();
                bundle3.putString("GNID", mActivity.getIntent()
                        .getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle3);
            }
        });
    }
	
	/**
	 * 
	 * @Title: nullToEmpty
	 * @Description: 将null空转换成空字符串
	 * @param @param obj Object对象
	 * @return String String
	 */
	private String nullToEmpty(Object obj) {
		// Returns empty text for null, for an empty string, or for a value equal to the string
		// "null". Anything else gives its toString, so Integer 0 becomes "0".
		if (obj == null || obj.toString().isEmpty()
				|| obj.equals("null"))
			return "";
		return obj.toString();
	}
	/**
	 * 判断退税明细数据是否完整
	 * @param list
	 * @return
	 */
	private Boolean checkTsfmxList(List<Map<String, Object>> list){
		//判断申请退（抵)税额
		for(Map<String, Object> map:list){
			// Every row needs a bctdse above zero, and a non-empty jslxqsrq when sfjslx is set.
			// For example, rows with "12.5" and "0" fail at the second row. An empty list passes,
			// and each outcome is also stored in IsTsfmx.
			if(map.containsKey("bctdse")){
				// A non-numeric bctdse throws NumberFormatException out of this method.
				double tsje = Double.valueOf(map.get("bctdse").toString());
				if(tsje<=0){
					IsTsfmx = false;
					return false;
				}
				if(sfjslx){
					//jslxbz为Y时必须有jslxqsrq
					if(!map.containsKey("jslxqsrq") || map.get("jslxqsrq").toString().isEmpty()){
						IsTsfmx = false;
						return false;
					}
				}
			}else {
				IsTsfmx = false;
				return false;
			}
		}
		IsTsfmx = true;
		return true;
	}
	
	
	@Override
    public void onDestroy() {
        // Resets the shared static state, including TssmxFragment's lists, so the next application
        // through this screen starts empty.
        super.onDestroy();
        //数据清空
        bctsfehj=null;
        TssmxFragment.mxList.clear();
        TssmxFragment.isShow.clear();
        dm_pz_pzzl.clear();
		dm_zs_tdsfyylx.clear();
		IsTsfmx=false;
		IsTsfjbxx=false;
		tsfyyMc=null;
		tsfyyDm=null;
		sfjslx=false;
		newTime=null;
    }

    /**
     * 凭证种类字典的加载
     */
    static class PzzlDictionaryInitData implements DMUtils.InitData {

        /**
         * Clears dm_pz_pzzl, then appends the data of every response entry named dm_pz_pzzl.
         */
        @Override
        public void onDataLoaded(Object responseData) {
        	WstsfsqFragment.dm_pz_pzzl.clear();
            Map<String, Object> dict = JSONUtils.jsonToMap(JSONUtils
                    .toJson((Map<String, String>) responseData));
            List<Map<String, Object>> dmList = (ArrayList<Map<String, Object>>) dict
                    .get("value");
            for (Map<String, Object> dm : dmList) {
                String dname = dm.get("dname").toString();
                List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dm
                        .get("data");
                if (dname.equalsIgnoreCase("dm_pz_pzzl")) {
                	WstsfsqFragment.dm_pz_pzzl.addAll(data);
                }
            }
        }
    }
}
