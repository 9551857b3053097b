/*
 * Shows a form for one taxpayer, taken from GlobalVar's registration record, with two lists of
 * branch rows, and turns the user's edits into a submission for the next screen. loadData runs a
 * chain of callbacks in a fixed order: TysljkUtils.check, then the server time, then queryXzxk,
 * and then loadYspXml when the launch intent carries an sxid. Those calls fill ypzList,
 * originalList and addList, which back ypzAdapter and bhzAdapter. Rows added or edited in
 * BhzjnjgcsxxActivity come back through the host activity's returnData() in onResume. On submit,
 * each row is sorted by its czlxDm code, and the result is sent on as PDF parameters plus an XML
 * string to fjmqyxzyzyjgcshzjnqysdssqPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非居民企业选择由主要机构场所汇总缴纳企业所得税申请
 */
public class fjmqyxzyzyjgcshzjnqysdssqFragment extends BaseFragment  {

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;//纳税人识别号
    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;//纳税人名称
    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;//申请日期
    @ViewInject(R.id.btn_submit)
    private ColorButton btnSubmit;//提交
    /**
     * Bound to ypzAdapter. It shows the records returned by queryXzxk, after any draft changes
     * from loadYspXml have been applied.
     */
    @ViewInject(R.id.lv_ypzdbhzjnjgcs)
    private ScrollListView lvYpzdbhzjnjgcs;//已批准的被汇总缴纳机构场所
    /**
     * Bound to bhzAdapter. It shows rows rebuilt from a saved draft or returned from
     * BhzjnjgcsxxActivity.
     */
    @ViewInject(R.id.lv_bhzjnhgcs)
    private ScrollListView lvBhzjnhgcs;//被汇总缴纳机构场所
    /**
     * Built with the flag false. At submit, its current data is compared with originalList to find
     * rows the user dropped.
     */
    private BhzjnjgcsAdapter ypzAdapter;//已批准的被汇总缴纳机构场所适配器
    @ViewInject(R.id.ll_zjbhzjnjgcs)
    private LinearLayout zjLayout;//增加被汇总缴纳机构场所
    /**
     * Built with the flag true. Submit is refused while its data is empty, and all of its rows go
     * into both the PDF list and the XML list.
     */
    private BhzjnjgcsAdapter bhzAdapter;//被汇总缴纳机构场所适配器

    //查询能用的数据
    private List<Map<String, Object>> ypzList = new ArrayList<Map<String, Object>>();
    /**
     * Holds every row queryXzxk returned, and the same map objects that ypzList holds. Submit
     * compares its size and djxh values with ypzAdapter's data, so it must keep the rows as first
     * loaded. It is also sent to the add screen as listDataPDF.
     */
    private List<Map<String, Object>> originalList = new ArrayList<Map<String, Object>>();//提交时保存的数据
    //传给子类的数据
    private List<Map<String, Object>> addList = new ArrayList<Map<String, Object>>();//增加的数据
    /**
     * Read once, when the fragment is constructed. The djxh field below reads it at once, so a
     * null registration record here would make construction throw.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    protected String djxh = nsrdjxx.getDjxh();
    /**
     * Set to the server time string in loadData. Submit writes it as the BhzjnjgcsCode.XKYXQZ
     * value of every row marked for removal.
     */
    private String currentDate = "";
    /**
     * The three codes below are passed to TysljkUtils.check in loadData and written into the XML
     * header by buildXml.
     */
    private String slswsxDm = "SLSXA131001007";
    private String dzbzdszlDm = "BDA1310003";
    private String lcswsxDm = "LCSXA131001005";
    /**
     * The id that ties one application together. It is sent as sxid to fetch a draft, written
     * several times into the XML, used as the zip file name and passed on in the submit bundle.
     */
    private String lcslid="";
    /**
     * Only the swxzxkuuid entry is read, and it goes into the xzxkuuid element in buildXml.
     */
    private Map<String, Object> swxzxkMap = new HashMap<String, Object>();//查询接口拿到的数据传给保存，便于保存时获取相关参数信息
    /**
     * Starts as true, so submit is not blocked by the check until its answer arrives and
     * overwrites this value.
     */
    private boolean checkPassed = true;
    private boolean hasSxid = false;//启动参数中是否有sxid，true表示有,false没有。

    /**
     * Builds the screen and starts the asynchronous load. Both adapters must exist before loadData
     * runs, because its callbacks call setData on them.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fjmqyxzyzyjgcshzjnqysdssq, null);
        // Must run before any @ViewInject field is used, because loadData writes to tvNsrmc and
        // tvNsrsbh straight away.
        ViewUtils.inject(this,view);
        setTitle("非居民企业选择由主要机构场所汇总缴纳企业所得税申请");
        //设置被汇总缴纳机构场所适配器
        bhzAdapter = new BhzjnjgcsAdapter(getActivity(), true);
        lvBhzjnhgcs.setAdapter(bhzAdapter);
        //设置已批准的被汇总缴纳机构场所适配器
        ypzAdapter = new BhzjnjgcsAdapter(getActivity(), false);
        lvYpzdbhzjnjgcs.setAdapter(ypzAdapter);
        // A first id, so lcslid is never empty. loadData replaces it once the server time arrives,
        // using either the launch sxid or a newly generated id.
        lcslid = PbUtils.generateId();
        loadData();
        bindListeners();
        initHelpIcon();
        return  view;
    }

    /**
     * Applies the result of the add or edit screen, which the host activity keeps and exposes
     * through returnData(). onDestroy clears that shared data, so a new fragment instance does not
     * pick up an earlier result.
     */
    @Override
    public void onResume() {
        super.onResume();
        Intent data = fjmqyxzyzyjgcshzjnqysdssqActivity.returnData();
        if(data==null){
            return;
        }else {
            // The operation name is compared with spaces removed. A missing or empty value leaves
            // both adapters as they are.
            String xzOyx = data.getStringExtra("xzOyx");
            if(!TextUtils.isEmpty(xzOyx)){
                // "新增" and "修改" replace bhzAdapter's rows, and only "新增" also resets addList. "延续"
                // replaces ypzAdapter's rows instead. In every case the extra must be a List of
                // maps, or the cast throws ClassCastException.
                if(xzOyx.replace(" ","").equals("新增")){
                    Serializable mymap = data.getSerializableExtra("mymap");
                    if(mymap!=null){
                        List<Map<String, Object>> list = (List<Map<String, Object>>) mymap;
                        bhzAdapter.setData(list);
                        //更新完成后初始化addList，便于再次增加
                        addList = new ArrayList<Map<String, Object>>();
                    }
                }else if(xzOyx.replace(" ","").equals("修改")){
                    Serializable mymap = data.getSerializableExtra("mymap");
                    if(mymap!=null){
                        List<Map<String, Object>> list = (List<Map<String, Object>>) mymap;
                        bhzAdapter.setData(list);
                    }
                }else if(xzOyx.replace(" ","").equals("延续")){
                    Serializable mymap = data.getSerializableExtra("mymap");
                    if(mymap!=null){
                        List<Map<String, Object>> list = (List<Map<String, Object>>) mymap;
                        ypzAdapter.setData(list);
                    }
                }
            }
        }
    }

    //添加帮助
    private void initHelpIcon() {
        // Reuses the host activity's mMy image view as a help button. Clicking it opens
        // YwsmFragment with GNID set to 2104.
        ImageView imageView = mActivity.getmMy();
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.wen_hao);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", "2104");
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }


    /**
     * Also runs when the activity fires onRetry, so the three lists are reset first; otherwise
     * rows from a failed attempt would be added to again. The progress dialog shown here is
     * dismissed only inside queryXzxk or loadYspXml.
     */
    private void loadData() {
        //初始化addList和originalList
        addList = new ArrayList<Map<String, Object>>();
        originalList = new ArrayList<Map<String, Object>>();
        ypzList = new ArrayList<Map<String, Object>>();
        //纳税人信息
        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Each step starts the next one from inside its callback, which gives the fixed order:
        // check, then time, then query. The result of the check does not stop the load; it is only
        // stored for submit.
        TysljkUtils.check(getActivity(), djxh, lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean checkResult) {
                checkPassed = checkResult;
                DateUtils.getServerTime(getActivity(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String dateTimeStr) {
                        tvSqrq.setText(dateTimeStr);
                        currentDate = dateTimeStr;
                        //启动参数中带有sxid时使用它
                        Bundle b = mActivity.getIntent().getExtras();
                        // When the launch extras contain sxid, that value, with spaces removed,
                        // becomes lcslid and hasSxid is set, so queryXzxk then goes on to fetch
                        // the saved draft.
                        if(b != null && b.containsKey("sxid")) {
                            lcslid=b.getString("sxid").toString().replace(" ","");
                            hasSxid = true;
                            queryXzxk();
                        }else {
                            //否则生成新的sxid
                            lcslid = PbUtils.generateId();
                            hasSxid = false;
                            queryXzxk();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the saved draft for lcslid and applies it on top of ypzList, which queryXzxk must
     * already have filled. It is only called from queryXzxk, after the query succeeds with rows
     * and hasSxid is true. The response is read as nested maps, and each level is checked for
     * null. If a level is missing, the method only dismisses the progress dialog.
     */
    private void loadYspXml() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("s", "<sxid>" + lcslid + "</sxid>");
        paramsMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invoke("D6666", paramsMap,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(Object data) {
                        // Dismissed first, so every outcome of this response closes the progress
                        // dialog started in loadData.
                        AnimDialogHelper.dismiss();
                        if (data != null) {
                            Map<String, Object> result = (Map<String, Object>) data;
                            if (result.get("DzswjYspXmlsjbVO") != null) {
                                Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                                if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                                    Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                                    if (yspzXmlsj.get("fpSwxzxkHzjnqysdsSqspGrid") != null) {
                                        Map<String, Object> zjbhzjngcs = (Map<String, Object>) yspzXmlsj.get("fpSwxzxkHzjnqysdsSqspGrid");
                                        if(zjbhzjngcs.get("fpSwxzxkHzjnqysdsSqspGridlb")!=null){
                                            List<Map<String, Object>> list_add = JSONUtils.getList(zjbhzjngcs, "fpSwxzxkHzjnqysdsSqspGridlb");
                                            if(list_add!=null){
                                                Map<String,Object> ypzdata = new HashMap<String, Object>();
                                                for(int i=0;i<list_add.size();i++){
                                                    // Each draft row must carry czlxDm and djxh, because
                                                    // calling toString on a missing value throws. Spaces
                                                    // are removed before comparing, so "1001 " matches a
                                                    // ypzList djxh of "1001".
                                                    String czlxDm = list_add.get(i).get("czlxDm").toString().replace(" ","");
                                                    String djxh = list_add.get(i).get("djxh").toString().replace(" ","");
                                                    /**
                                                     * 处理原数据
                                                     */
                                                    for(int t=0;t<ypzList.size();t++){
                                                        String djxhData = ypzList.get(t).get("djxh").toString().replace(" ","");
                                                        // A draft row with code 03 marks the ypzList row
                                                        // that has the same djxh. That row gets code 03, the
                                                        // draft's xkyxqz value and a ZT of "延续". Example: a
                                                        // draft row with djxh 1001 and code 03 updates the
                                                        // listed record 1001 in place and adds nothing to
                                                        // addList.
                                                        if(djxhData.equals(djxh)&&czlxDm.equals("03")){
                                                            //原始数据中对时间做了延续操作
                                                            ypzList.get(t).put("czlxDm","03");
                                                            ypzList.get(t).put(BhzjnjgcsCode.XKYXQZ,list_add.get(i).get("xkyxqz"));
                                                            ypzList.get(t).put(BhzjnjgcsCode.ZT,"延续");
                                                        }
                                                    }
                                                    /**
                                                     * 增加待办数据
                                                     */
                                                    Map<String, Object> mData = new HashMap<String, Object>();
                                                    // Only code 01 rows become new bhzAdapter rows. The
                                                    // draft's field names are copied to the
                                                    // BhzjnjgcsCode keys; for example, bhzrscjydz
                                                    // becomes SCJYDZ. Rows with any other code add
                                                    // nothing here.
                                                    if (czlxDm.equals("01")) {
                                                        mData.put("czlxDm", "01");
                                                        mData.put(BhzjnjgcsCode.XKYXQZ, list_add.get(i).get("xkyxqz"));
                                                        mData.put(BhzjnjgcsCode.ZT, "新增");
                                                        mData.put("djxh", djxh);
                                                        mData.put(BhzjnjgcsCode.NSRMC,list_add.get(i).get("nsrmc"));
                                                        mData.put(BhzjnjgcsCode.NSRSBH, list_add.get(i).get("nsrsbh"));
                                                        mData.put(BhzjnjgcsCode.XKYXQQ, list_add.get(i).get("xkyxqq"));
                                                        mData.put(BhzjnjgcsCode.SCJYDZ,list_add.get(i).get("bhzrscjydz"));
                                                        mData.put(BhzjnjgcsCode.ZGSWJGMC, list_add.get(i).get("bhzrqysdszgswjgmc"));
                                                        mData.put("bhzrqysdszgswjgDm", list_add.get(i).get("bhzrqysdszgswjgDm"));
                                                        mData.put("sjgsdq", list_add.get(i).get("sjgsdq"));
                                                        addList.add(mData);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (yspzXmlsj.get("delfpSwxzxkHzjnqysdsSqspGrid") != null) {
                                        Map<String, Object> delFinhzjngcs = (Map<String, Object>) yspzXmlsj.get("delfpSwxzxkHzjnqysdsSqspGrid");
                                        if(delFinhzjngcs.get("delfpSwxzxkHzjnqysdsSqspGridlb")!=null){
                                            List<Map<String, Object>> listDel_add = JSONUtils.getList(delFinhzjngcs, "delfpSwxzxkHzjnqysdsSqspGridlb");
                                            if(listDel_add!=null){
                                                // Matches are gathered first and removed after both
                                                // loops end, so ypzList is not changed while it is
                                                // being walked by index.
                                                List<Map<String, Object>> delData = new ArrayList<Map<String, Object>>();
                                                for(int i=0;i<listDel_add.size();i++){
                                                    String czlxDm = listDel_add.get(i).get("czlxDm").toString().replace(" ","");
                                                    String djxh = listDel_add.get(i).get("djxh").toString().replace(" ","");
                                                    /**
                                                     * 处理原始数据
                                                     */
                                                    for(int m=0;m<ypzList.size();m++){
                                                        String djxhData = ypzList.get(m).get("djxh").toString().replace(" ","");
                                                        if(djxhData.equals(djxh)&&czlxDm.equals("04")){
                                                            //存在撤销操作，对原始数据集合进行删除操作
                                                            delData.add(ypzList.get(m));
                                                        }
                                                    }
                                                }
                                                // Removed only from ypzList. originalList still
                                                // holds the same maps, so at submit it has more rows
                                                // than ypzAdapter, and submit takes its deletion
                                                // branch for those rows.
                                                ypzList.removeAll(delData);
                                            }
                                        }
                                    }
                                    // Both adapters are refreshed only when the yspzXmlsj level
                                    // was present in the response.
                                    bhzAdapter.setData(addList);
                                    ypzAdapter.setData(ypzList);
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(RemoteServiceInvokeError error, String exception) {
                        // Runs the base handler's error handling and then closes the progress
                        // dialog, so a failed draft fetch does not leave the dialog open.
                        super.onError(error, exception);
                        AnimDialogHelper.dismiss();
                    }
                });
    }




    /**
     * Asks for the taxpayer's existing records for item code 10 over fixed validity bounds. It
     * fills originalList and ypzList with the same row maps, and it keeps fpSwxzxkVO for buildXml.
     * Every path through the response either dismisses the progress dialog or passes it on to
     * loadYspXml.
     */
    private void queryXzxk() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("s", "<djxh>"+djxh+"</djxh><swxzxkxmDm>10</swxzxkxmDm><xkyxqq>2017-12-01</xkyxqq><xkyxqz>2017-12-31</xkyxqz>");
        paramsMap.put("tranId", "SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ");
        RemoteServiceInvoker.invoke("D6666", paramsMap, new ServiceResponseHandler(mActivity) {

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    Map<String, Object> result = (Map<String, Object>) data;
                    if(result.get("fpfpSwxzxkVO")!=null){
                        Map<String, Object> fpfpSwxzxkVO = (Map<String, Object>) result.get("fpfpSwxzxkVO");
                        if(fpfpSwxzxkVO.get("fpSwxzxkHzjnqysdsVosGrid")!=null) {
                            Map<String, Object> Grid = (Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkHzjnqysdsVosGrid");
                            if(Grid.get("fpSwxzxkHzjnqysdsVosGridlb")!=null){
                                List<Map<String, Object>> lists = JSONUtils.getList(Grid, "fpSwxzxkHzjnqysdsVosGridlb");
                                if(lists!=null){
                                    for(int i=0;i<lists.size();i++){
                                        // Dates keep only their first ten characters, so a value
                                        // of the form yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd. A
                                        // null value becomes "", but a non-null value shorter than
                                        // ten characters throws from substring.
                                        String xkyxqq = lists.get(i).get(BhzjnjgcsCode.XKYXQQ)==null?"":lists.get(i).get(BhzjnjgcsCode.XKYXQQ).toString().trim().substring(0,10);
                                        lists.get(i).put(BhzjnjgcsCode.XKYXQQ,xkyxqq);
                                        String xkyxqz = lists.get(i).get(BhzjnjgcsCode.XKYXQZ)==null?"":lists.get(i).get(BhzjnjgcsCode.XKYXQZ).toString().trim().substring(0,10);
                                        lists.get(i).put(BhzjnjgcsCode.XKYXQZ,xkyxqz );
                                        // Never null, because a missing code becomes "". Codes
                                        // other than 01, 03 and 04 leave BhzjnjgcsCode.ZT unset.
                                        String type = lists.get(i).get("czlxDm")==null?"":lists.get(i).get("czlxDm").toString().trim();
                                        if(type!=null){
                                            if(type.equals("01")){
                                                lists.get(i).put(BhzjnjgcsCode.ZT,"新增");
                                            }else if(type.equals("03")){
                                                lists.get(i).put(BhzjnjgcsCode.ZT,"修改");
                                            }else if(type.equals("04")){
                                                lists.get(i).put(BhzjnjgcsCode.ZT,"删除");
                                            }
                                        }
                                        // The same map object is added to originalList and kept in
                                        // lists, so changes that loadYspXml makes to a ypzList row
                                        // also show in originalList.
                                        originalList.add(lists.get(i));
                                    }
                                    ypzList = lists;
                                    // With a draft id, the dialog stays up until loadYspXml has
                                    // applied the draft and filled both adapters.
                                    if(hasSxid){
                                        loadYspXml();
                                    }else {
                                        AnimDialogHelper.dismiss();
                                        ypzAdapter.setData(ypzList);
                                    }
                                }else {
                                    AnimDialogHelper.dismiss();
                                }
                            }else {
                                AnimDialogHelper.dismiss();
                            }
                        }else {
                            AnimDialogHelper.dismiss();
                        }
                        // Read whether or not the grid was present, so buildXml can still find
                        // swxzxkuuid when there are no rows.
                        if(fpfpSwxzxkVO.get("fpSwxzxkVO")!=null){
                            swxzxkMap = (Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkVO");
                        }
                    }else {
                        AnimDialogHelper.dismiss();
                    }
                }else {
                    AnimDialogHelper.dismiss();
                }
            }
            @Override
            public void onError(RemoteServiceInvokeError error, String exception) {
                super.onError(error, exception);
                AnimDialogHelper.dismiss();
            }
        });
    }





    /**
     * Resets the lists and clears the activity's static data field, so a later instance's onResume
     * finds no result left over from this one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        addList = new ArrayList<Map<String, Object>>();
        originalList = new ArrayList<Map<String, Object>>();
        ypzList = new ArrayList<Map<String, Object>>();
        fjmqyxzyzyjgcshzjnqysdssqActivity.data = null;
    }

    /**
     * Sets up retry, submit and add. The listeners read the fields at click time, so they always
     * see the latest lists.
     */
    private void bindListeners() {
        // 错误加载重试事件
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        //提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submit only after the check has reported a failure.
                if(!checkPassed){
                    toast("校验不通过!");
                    return ;
                }
                // At least one row must be present in bhzAdapter, whether it came from a draft or
                // from the add screen.
                if(bhzAdapter.getData().size()==0){
                    toast("至少录入一条被汇总人信息");
                    return ;
                }
                // The rows the user kept on screen. Each must carry czlxDm and djxh, because their
                // toString calls below throw on a missing value.
                List<Map<String, Object>> list = ypzAdapter.getData();
                //保存所有的数据
                List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> delList = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> yanxuList = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> xinzengList = new ArrayList<Map<String, Object>>();
                // Equal sizes are taken to mean nothing was removed. Rows are then sorted by code:
                // 01 goes to xinzengList with flag "未改动", and 03 goes to yanxuList with flag "延续".
                // Rows with any other code are left out of the submission.
                if(originalList.size()==list.size()){
                    for(int i=0;i<list.size();i++){
                        String czlxCommit = list.get(i).get("czlxDm").toString().replace(" ","");
                        if(czlxCommit.equals("01")){
                            list.get(i).put("czlxDm","01");
                            list.get(i).put("flag","未改动");
                            xinzengList.add(list.get(i));
                        }else if(czlxCommit.equals("03")){
                            list.get(i).put("czlxDm","03");
                            list.get(i).put("flag","延续");
                            yanxuList.add(list.get(i));
                        }
                    }
                }else {
                    //说明存在删除操作
                    List<Map<String, Object>> delData = new ArrayList<Map<String, Object>>();
                    //备份originalList数据，对其进行删除操作
                    delData.addAll(originalList);
                    // Starts from a copy of every original row and takes out each one whose djxh
                    // matches a kept row with code 01 or 03. Whatever is left was dropped by the
                    // user. Example: originals A, B and C with djxh 1, 2 and 3, and kept rows A
                    // (01) and C (03). delData goes from [A, B, C] to [B].
                    for(int i=0;i<originalList.size();i++){
                        String djxh = originalList.get(i).get("djxh").toString();
                        String djxhData = djxh.replace(" ","");
                        for(int m =0;m<list.size();m++){
                            String czlxCommit = list.get(m).get("czlxDm").toString().replace(" ","");
                            String djxhCommit = list.get(m).get("djxh").toString().replace(" ","");
                            /*判断djxh和czlxDm*/
                            if(djxhData.equals(djxhCommit)&&czlxCommit.equals("03")){
                                delData.remove(originalList.get(i));

                            }else if(djxhData.equals(djxhCommit)&&czlxCommit.equals("01")){
                                //移除新增的数据
                                delData.remove(originalList.get(i));
                            }
                        }
                    }
                    //剔除相同的，剩余删除的
                    delData.removeAll(list);
                    if(delData!=null){
                        delList = new ArrayList<Map<String, Object>>();
                        for(int s=0;s<delData.size();s++){
                            Map<String, Object> map = delData.get(s);
                            // These maps are the same objects as in originalList, so marking them
                            // with code 04 and the current date also changes originalList's
                            // entries.
                            map.put("czlxDm","04");//撤销
                            map.put("flag","删除");
                            map.put(BhzjnjgcsCode.XKYXQZ,currentDate);
                            delList.add(map);
                        }
                    }
                    for(int i=0;i<list.size();i++){
                        String czlxCommit = list.get(i).get("czlxDm").toString().replace(" ","");
                        if(czlxCommit.equals("01")){
                            list.get(i).put("czlxDm","01");
                            list.get(i).put("flag","未改动");
                            xinzengList.add(list.get(i));
                        }else if(czlxCommit.equals("03")){
                            list.get(i).put("czlxDm","03");
                            list.get(i).put("flag","延续");
                            yanxuList.add(list.get(i));
                        }
                    }

                }
                // Order is deletions, then extensions, then bhzAdapter rows. xmlList copies that
                // list before the unchanged 01 rows are added, so the XML leaves them out while
                // the PDF lists them last. Example: B deleted, C extended, N added and A unchanged
                // give XML rows [B, C, N] and PDF rows [B, C, N, A].
                listAll.addAll(delList);
                listAll.addAll(yanxuList);
                listAll.addAll(bhzAdapter.getData());//已经是新增修改的集合
                List<Map<String, Object>> xmlList = new ArrayList<Map<String, Object>>();
                xmlList.addAll(listAll);
                listAll.addAll(xinzengList);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ysqpdf", (Serializable) buildPdfParams(listAll));
                bundle.putString("ysqxml", buildXml(xmlList));
                // The next fragment gets the same lcslid that was written into the XML, along with
                // the date shown on screen.
                bundle.putString("sxid",lcslid);
                bundle.putString("sqrq",tvSqrq.getText().toString());
                nextFragment(new fjmqyxzyzyjgcshzjnqysdssqPdfFragment(), bundle);

            }
        });
        //增加被汇总缴纳机构场所
        zjLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addList = new ArrayList<Map<String, Object>>();
                Intent intent = new Intent(getActivity(), BhzjnjgcsxxActivity.class);
                intent.putExtra("xgOryx","新增");
                intent.putExtra("listDataPDF",(Serializable)originalList);//查询的所有数据
                intent.putExtra("listAdd",(Serializable)addList);//增加的数据
                getActivity().startActivityForResult(intent,100);
            }
        });
    }


    /**
     * 拼接PDF参数
     */
    private Map<String, Object> buildPdfParams(List<Map<String, Object>> list) {
        //基本信息
        Map<String, Object> formMap = new HashMap<String, Object>();
        // The form section comes from the values on screen and from the registration record held
        // in nsrdjxx.
        formMap.put("nsrmc", tvNsrmc.getText().toString());//纳税人名称
        formMap.put("nsrsbh", tvNsrsbh.getText().toString());//纳税人识别号
        formMap.put("sqrq", tvSqrq.getText().toString());//申请日期
        formMap.put("scjydz", nsrdjxx.getScjydz());//生产经营地址
        formMap.put("qysdszgswjg", nsrdjxx.getSjgsdq());//企业所得税纳税地
        formMap.put("sqsx", "非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请");//申请事项
        List<Map<String, Object>> list_w = new ArrayList<Map<String, Object>>();
        // Each row becomes its own {gridlb: {...}} map, and its keys carry the row's 1-based
        // position. For example, the second row yields zt2, nsrsbh2, nsrmc2, scjydz2, zgswjg2,
        // xkyxrqq2 and xkyxrqz2. A missing value becomes "".
        for (int j = 0; j < list.size(); j++){
            Map<String, Object> map = new HashMap<String, Object>();
            String zt = list.get(j).get(BhzjnjgcsCode.ZT) == null?"":list.get(j).get(BhzjnjgcsCode.ZT).toString();
            map.put("zt"+(j+1), zt);
            String nsrsbh = list.get(j).get(BhzjnjgcsCode.NSRSBH) == null?"":list.get(j).get(BhzjnjgcsCode.NSRSBH).toString();
            map.put("nsrsbh"+(j+1), nsrsbh);
            String nsrmc = list.get(j).get(BhzjnjgcsCode.NSRMC) == null?"":list.get(j).get(BhzjnjgcsCode.NSRMC).toString();
            map.put("nsrmc"+(j+1), nsrmc);
            String scjydz = list.get(j).get(BhzjnjgcsCode.SCJYDZ) == null?"":list.get(j).get(BhzjnjgcsCode.SCJYDZ).toString();
            map.put("scjydz"+(j+1),scjydz);
            String zgswjg = list.get(j).get(BhzjnjgcsCode.ZGSWJGMC) == null?"":list.get(j).get(BhzjnjgcsCode.ZGSWJGMC).toString();
            map.put("zgswjg"+(j+1),zgswjg);
            String xkyxrqq = list.get(j).get(BhzjnjgcsCode.XKYXQQ) == null?"":list.get(j).get(BhzjnjgcsCode.XKYXQQ).toString();
            map.put("xkyxrqq"+(j+1),xkyxrqq);
            String xkyxrqz = list.get(j).get(BhzjnjgcsCode.XKYXQZ) == null?"":list.get(j).get(BhzjnjgcsCode.XKYXQZ).toString();
            map.put("xkyxrqz"+(j+1),xkyxrqz);
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("gridlb", map);
            list_w.add(map1);
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("form", formMap);
        paramsMap.put("grid", list_w);

        // Returns the fixed formId together with the form and grid maps turned into an XML string
        // by XmlUtils.mapToXml.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "131001006");
        params.put("params", XmlUtils.mapToXml(paramsMap));
        return params;
    }





    /**
     * 拼接XML参数
     */
    private String buildXml(List<Map<String, Object>> list) {
        // Receives xmlList from submit, so it contains deletions, extensions and bhzAdapter rows,
        // but not the unchanged 01 rows.
        List<Map<String, Object>> delList = new ArrayList<Map<String, Object>>();//存放删除数据

        List<Map<String, Object>> listXml = new ArrayList<Map<String, Object>>();

        // Only codes 01 and 03 are written into the add grid. Every
        // row must carry a czlxDm, because a missing one throws on toString. Code 04 rows are
        // written into the del grid below.
        for(int i=0;i<list.size();i++){
            // A row with code 01 or 03 goes only to listXml, which is written as
            // fpSwxzxkHzjnqysdsSqspGridlb elements by returnAddStr.
            if(list.get(i).get("czlxDm").toString().replace(" ","").equals("03")||list.get(i).get("czlxDm").toString().replace(" ","").equals("01")){
                listXml.add(list.get(i));
            }
            // A row with code 04 goes to the del grid. A row with any other code appears in
            // neither grid.
            if(list.get(i).get("czlxDm").toString().replace(" ","").equals("04")){
                delList.add(list.get(i));
            }
        }

        // The outer elements are plain XML. Everything inside request is written with &lt; and
        // &gt; entities, so the nested document travels as text inside that one element.
        return "<DzswjYspSxVO>"
                + "<xgrq>"
                + DateUtils.getCurrentDate()
                + "</xgrq>"
                + "<lrrDm>"
                + PbUtils.getUserCode()
                + "</lrrDm>"
                + "<yshryDm/>"
                + "<dzbzdszlDm>"
                + dzbzdszlDm
                + "</dzbzdszlDm>"
                + "<xtbm>"
                + "DZSWJAPP"
                +"</xtbm>"
                + "<ywyDm>A01</ywyDm>"
                + "<lrrq>"
                + tvSqrq.getText().toString().replaceAll("/", "-") + "</lrrq>" + "<yshsj>"
                + "</yshsj>" + "<djxh>"
                + nsrdjxx.getDjxh()
                + "</djxh>"
                + "<sxblztDm>"
                + "</sxblztDm>"
                + "<ysbtghzzlDm>"
                + "</ysbtghzzlDm>"
                + "<zgswskfjDm>"
                + nsrdjxx.getZgswskfjDm()
                + "</zgswskfjDm>"
                + "<nsrmc>"
                + nsrdjxx.getNsrmc()
                + "</nsrmc>"
                + "<lcslid>"
                + lcslid
                + "</lcslid>"
                + "<slswsxDm>"
                + slswsxDm
                + "</slswsxDm>"
                + "<sqlsh>"
                + "</sqlsh>"

                + "<filename>"
                + lcslid
                + ".zip</filename>"

                + "<sxbt>"
                + "非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请"
                + "</sxbt>"
                + "<slyj>"
                + "</slyj>"
                + "<spjg>"
                + "</spjg>"
                + "<xgrDm>"
                + "</xgrDm>"
                + "<cxbz>"
                + "</cxbz>"
                + "<lcswsxDm>"
                + lcswsxDm
                + "</lcswsxDm>"
                + "<xzqhszDm>"
                + nsrdjxx.getScjydzxzqhszDm()
                + "</xzqhszDm>"
                + "<zgswjDm>"
                + nsrdjxx.getZgswjDm()
                + "</zgswjDm>"
                + "<sjgsdq>"
                + nsrdjxx.getSjgsdq()
                + "</sjgsdq>"

                + "<xybz>"
                + "</xybz>"
                + "<nsrsbh>"
                + nsrdjxx.getNsrsbh()
                + "</nsrsbh>"
                + "<sxid>"
                + lcslid
                + "</sxid>"
                + "<scsxid>"
                + "</scsxid>"
                + "<url>"
                + "</url>"
                + "<yhid></yhid>"
                + "<wsbjqx>"
                + "</wsbjqx>"
                + "</DzswjYspSxVO>"
                + "<DzswjYspSxNsrtzfsxxGrid>"
                + "<DzswjYspSxNsrtzfsxxlb>"
                + "<xgrq>"
                + "</xgrq>"
                + "<xgrDm>"
                + "</xgrDm>"
                + "<lrrDm>"
                + "</lrrDm>"
                + "<lrrq>"
                + "</lrrq>"
                + "<tzhm></tzhm>"
                + "<tzfsDm></tzfsDm>"
                + "<sxid>"
                + "</sxid>"
                + "<uuid>"
                + "</uuid>"
                + "<sjgsdq>"
                + "</sjgsdq>"
                + "<yxbz>"
                + "</yxbz>"
                + "</DzswjYspSxNsrtzfsxxlb>"
                + "</DzswjYspSxNsrtzfsxxGrid>"
                + "<DzswjYspQtxxVO>"
                + "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;taxML xsi:type=\"HXZGFP05212Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请\" "
                + "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05212_Request_V1.0.xsd\" "
                + "xmlns=\"http://www.chinatax.gov.cn/dataspec/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;"

                + "&lt;fpSwxzxkSqxxVO&gt;"
                + "&lt;sjgsdq&gt;"
                + nsrdjxx.getSjgsdq()
                + "&lt;/sjgsdq&gt;"
                + "&lt;sqdbh&gt;&lt;/sqdbh&gt;"
                + "&lt;djxh&gt;"
                + djxh
                + "&lt;/djxh&gt;"
                + "&lt;bjjzrq xsi:nil=\"true\"/&gt;"

                + "&lt;dz xsi:nil=\"true\"/&gt;"
                + "&lt;wtdlrzz xsi:nil=\"true\"/&gt;"

                + "&lt;dlrsfzjhm1 xsi:nil=\"true\"/&gt;"
                + "&lt;xzxkuuid&gt;"
                + (swxzxkMap.get("swxzxkuuid")==null?"":swxzxkMap.get("swxzxkuuid"))
                + "&lt;/xzxkuuid&gt;"
                + "&lt;qrjdrq xsi:nil=\"true\"/&gt;"

                + "&lt;lcslid&gt;"
                + lcslid
                + "&lt;/lcslid&gt;"
                + "&lt;lxdh xsi:nil=\"true\"/&gt;"

                + "&lt;dlrsfzjzlDm1 xsi:nil=\"true\"/&gt;"
                + "&lt;swxzxkxmDm&gt;10&lt;/swxzxkxmDm&gt;"

                + "&lt;yzbm xsi:nil=\"true\"/&gt;"
                + "&lt;dlrmc xsi:nil=\"true\"/&gt;"

                + "&lt;slswjgDm xsi:nil=\"true\"/&gt;"
                + "&lt;lrrDm xsi:nil=\"true\"/&gt;"

                + "&lt;sqrlxDm&gt;1&lt;/sqrlxDm&gt;"
                + "&lt;xgrDm xsi:nil=\"true\"/&gt;"

                + "&lt;dlrlxdh xsi:nil=\"true\"/&gt;"
                + "&lt;slrq xsi:nil=\"true\"/&gt;"

                + "&lt;slrDm xsi:nil=\"true\"/&gt;"
                + "&lt;blztDm&gt;1&lt;/blztDm&gt;"
                + "&lt;/fpSwxzxkSqxxVO&gt;"

                + "&lt;fpSwxzxkHzjnqysdsSqspGrid&gt;"
                + returnAddStr(listXml,"fpSwxzxkHzjnqysdsSqspGridlb")
                + "&lt;/fpSwxzxkHzjnqysdsSqspGrid&gt;"

                + "&lt;delfpSwxzxkHzjnqysdsSqspGrid&gt;"
                + returnAddStr(delList,"delfpSwxzxkHzjnqysdsSqspGridlb")
                + "&lt;/delfpSwxzxkHzjnqysdsSqspGrid&gt;"
                + "&lt;sfybc&gt;N&lt;/sfybc&gt;"

                +"&lt;/taxML&gt;"

                + "</request>"
                + "<xlhId>HWSEALDEMO**</xlhId>"
                + "</DzswjYspQtxxVO>";
    }

    /**
     * Builds one escaped element, named by wrap, for each row, in list order. An empty list
     * returns "", which leaves the surrounding grid element empty. Missing values are written as
     * empty text. The one SCJYDZ value fills both bhzrscjydz and hzrscjydz, and every row carries
     * the fragment's lcslid.
     */
    public String returnAddStr(List<Map<String,Object>> list,String wrap) {
        String str="";
        for(int i=0;i<list.size();i++){
            Map<String,Object> data = list.get(i);
            // The row's tags are escaped the same way as the surrounding request text, so the
            // nested document stays inside the request element.
            str+= "&lt;"+wrap+"&gt;"
                    + "&lt;sjgsdq&gt;"
                    + (data.get("sjgsdq")==null?"":data.get("sjgsdq"))
                    + "&lt;/sjgsdq&gt;"

                    + "&lt;scjgscyjsm xsi:nil=\"true\"/&gt;"
                    + "&lt;lcslid&gt;"
                    + lcslid
                    + "&lt;/lcslid&gt;"

                    + "&lt;hzrqysdszgswjgDm&gt;"
                    + ""
                    + "&lt;/hzrqysdszgswjgDm&gt;"
                    + "&lt;bhzrscjydz&gt;"
                    + (data.get(BhzjnjgcsCode.SCJYDZ)==null?"":data.get(BhzjnjgcsCode.SCJYDZ))
                    + "&lt;/bhzrscjydz&gt;"

                    + "&lt;hzrscjydz&gt;"
                    + (data.get(BhzjnjgcsCode.SCJYDZ)==null?"":data.get(BhzjnjgcsCode.SCJYDZ))
                    + "&lt;/hzrscjydz&gt;"

                    // 操作类型
                    + "&lt;czlxDm&gt;"
                    + (data.get("czlxDm")==null?"":data.get("czlxDm"))
                    + "&lt;/czlxDm&gt;"
                    + "&lt;hzjnqysdsmxuuid&gt;"
                    + "&lt;/hzjnqysdsmxuuid&gt;"

                    + "&lt;bhzrqysdszgswjgmc&gt;"
                    + (data.get(BhzjnjgcsCode.ZGSWJGMC)==null?"":data.get(BhzjnjgcsCode.ZGSWJGMC))
                    + "&lt;/bhzrqysdszgswjgmc&gt;"
                    + "&lt;xgrq xsi:nil=\"true\"/&gt;"
                    + "&lt;nsrsbh&gt;"
                    + (data.get(BhzjnjgcsCode.NSRSBH)==null?"":data.get(BhzjnjgcsCode.NSRSBH))
                    + "&lt;/nsrsbh&gt;"
                    + "&lt;swxzxkuuid xsi:nil=\"true\"/&gt;"

                    + "&lt;xkyxqq&gt;"
                    + (data.get(BhzjnjgcsCode.XKYXQQ)==null?"":data.get(BhzjnjgcsCode.XKYXQQ))
                    + "&lt;/xkyxqq&gt;"
                    + "&lt;djxh&gt;"
                    + (data.get("djxh")==null?"":data.get("djxh"))
                    + "&lt;/djxh&gt;"
                    + "&lt;scswjgDm xsi:nil=\"true\"/&gt;"

                    + "&lt;scrDm xsi:nil=\"true\"/&gt;"
                    + "&lt;scjgscyjDm xsi:nil=\"true\"/&gt;"

                    + "&lt;hzjnqysdssqspuuid&gt;"
                    + "&lt;/hzjnqysdssqspuuid&gt;"

                    + "&lt;nsrmc&gt;"
                    + (data.get(BhzjnjgcsCode.NSRMC)==null?"":data.get(BhzjnjgcsCode.NSRMC))
                    + "&lt;/nsrmc&gt;"
                    + "&lt;xgrDm xsi:nil=\"true\"/&gt;"
                    + "&lt;scrq xsi:nil=\"true\"/&gt;"

                    + "&lt;xkyxqz&gt;"
                    + (data.get(BhzjnjgcsCode.XKYXQZ)==null?"":data.get(BhzjnjgcsCode.XKYXQZ))
                    + "&lt;/xkyxqz&gt;"

                    // 被汇总人企业所得税主管税务机关代码
                    + "&lt;bhzrqysdszgswjgDm&gt;"
                    + (data.get("bhzrqysdszgswjgDm")==null?"":data.get("bhzrqysdszgswjgDm"))
                    + "&lt;/bhzrqysdszgswjgDm&gt;"
                    + "&lt;/"+wrap+"&gt;";
        }
        // For example, two rows with wrap set to delfpSwxzxkHzjnqysdsSqspGridlb return two of
        // those elements back to back.
        return str;
    }

}
