/*
 * Lets the user view, add, edit and delete the head-office project-department rows, which are maps
 * held in `data` and shown one per list item. Each row's fields write straight back into its map.
 * On creation the rows passed under "zjgxmbxx" are copied, given a state and captions, and the
 * rows not marked deleted are kept. The add button opens ZjgxmbxxAddActivity, and its result is
 * appended as rows marked added. Confirm validates every row, then merges the added rows into the
 * "zjgxmbxx" list of the activity's first ztxx map, passes the data to isDataXg, marks deleted
 * rows and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjgxmbxxFragment extends BaseFragment {
	@ViewInject(R.id.tv_add_text)
	private TextView add_text;//新增标题名称
	@ViewInject(R.id.fr_listview3)
	private ScrollListView listView;
	private MyAdapter adapter;
	private QysdshznszfjgxxbaActivity activity;
	private Map<String,Object> map;
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Rows shown in the list; the adapter keeps this same list, so edits to it appear after
	 * refreshList.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();//数据集合
	/**
	 * xmbuuid values of rows deleted in this screen that came from existing data (state none or
	 * updated); they are marked deleted in the activity's list on confirm.
	 */
	private List<String> xmbuuidList = new ArrayList<String>();//删除数据集合
	/**
	 * 创建view对象与获取传递数据
	 */
	@Override
	@SuppressWarnings("unchecked")
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview3, container, false);
		ViewUtils.inject(this, view);
		add_text.setText("总机构项目部信息");
		this.setTitle("总机构项目部信息");
		//加载数据
		activity = (QysdshznszfjgxxbaActivity)getActivity();
		mActivity.getmMy().setVisibility(View.GONE);
		if(getArguments()!=null && getArguments().containsKey("zjgxmbxx")){
			List<Map<String, Object>> zjgxmbxx = (List<Map<String, Object>>)getArguments().getSerializable("zjgxmbxx");
			// Rows are edited in the list returned by copyList rather than in the argument list
			// itself.
			zjgxmbxx = PbUtils.copyList(zjgxmbxx);
			if(zjgxmbxx.size()>0){
				for(Map<String, Object> m : zjgxmbxx){
					map = m;
					// A row without a state counts as existing and unchanged; the delete handler
					// and confirm call equals on the state, so every row in data needs one.
					if(!m.containsKey(activity.DATA_STATE)){
						m.put(activity.DATA_STATE, activity.DATA_NONE);
					}
					// Captions are filled only when missing, by looking up the stored code in the
					// activity's code lists, so the row can show text for each code.
					if(!m.containsKey("hjqylxMc")){//汇缴企业类型
						m.put("hjqylxMc", activity.reDmValue(WdsbUtils.toStr(m.get("hjqylxDm")),activity.getHjqylxDmList()));
					}
					if(!m.containsKey("ndhsqjyskmMc")){//年度核算清缴预算科目
						m.put("ndhsqjyskmMc", activity.reDmValue(WdsbUtils.toStr(m.get("ndhsqjyskmDm")),"code","caption",activity.getYskmList()));
					}
					if(!m.containsKey("ndhsqjysfpblMc")){//年度核算清缴预算分配比例
						m.put("ndhsqjysfpblMc", activity.reDmValue(WdsbUtils.toStr(m.get("ndhsqjysfpblDm")),"code","caption",activity.getYsfpblList()));
					}
					// Rows already marked deleted stay out of data, so they are not shown again.
					if(!m.get(activity.DATA_STATE).equals(activity.DATA_DETELE)){
						data.add(m);
					}
				}
				// With no rows the adapter stays null until the first row is added.
				refreshList();
			}
		}
		return view;
	}
	
	@OnClick({R.id.ll_add,R.id.btn_sure})
	public void onBtnClick(View view){
		switch (view.getId()) {
		case R.id.ll_add://添加
			// Both validity dates from the overall info must be set before a row can be added.
			if(activity.getYxqq()==null || activity.getYxqz()==null){
				toast("请填写总体信息中的有效期起止");
				break;
			}else{
				startActivityForResult(new Intent(mActivity,ZjgxmbxxAddActivity.class), 101);
			}
			break;
		case R.id.btn_sure:
			if(validateInput()){//校验
				//添加
				List<Map<String, Object>> zjgxmbxx_add = new ArrayList<Map<String, Object>>();
				//对比原有json
				if(!activity.getZtxxListMap().get(0).containsKey("zjgxmbxx")){
					List<Map<String, Object>> zjgxmbxx_n = new ArrayList<Map<String, Object>>();
					activity.getZtxxListMap().get(0).put("zjgxmbxx", zjgxmbxx_n);
				}
				List<Map<String, Object>> zjgxmbxx_old = (List<Map<String, Object>>)activity.getZtxxListMap().get(0).get("zjgxmbxx");
				// This is the activity's own list, not a copy, so rows appended here go straight
				// into its saved data.
				zjgxmbxx_add = zjgxmbxx_old;
				List<Map<String, Object>> ww = new ArrayList<Map<String, Object>>();
				// Snapshot taken before appending, used to skip added rows whose xmbuuid is
				// already saved. For example, an ADD row "a" confirmed earlier and shown again is
				// not appended twice.
				ww=PbUtils.copyList(zjgxmbxx_old);
				for(Map<String, Object> m : data){
					Boolean b = false;
					if(m.get(activity.DATA_STATE).equals(activity.DATA_ADD)){
						for(Map<String, Object> n : ww){
							if(WdsbUtils.toStr(m.get("xmbuuid")).equals(WdsbUtils.toStr(n.get("xmbuuid")))){
								b = true;
								break;
							}
						}
						if(!b){
							zjgxmbxx_add.add(m);
						}
					}
				}
				/*修改*/
				if(activity.getOldztxxListMap()!=null && activity.getOldztxxListMap().size()>0){
					List<String> ziduan = Arrays.asList("yjbl","xmbh","xmmc","wcjyd","hjqylxDm","ndhsqjyskmDm","ndhsqjysfpblDm");
					List<Map<String, Object>> zjgxmbxx_old2 = (List<Map<String, Object>>)activity.getOldztxxListMap().get(0).get("zjgxmbxx");//未操作从前原数据
					List<Map<String, Object>> zjgxmbxx_old3 = (List<Map<String, Object>>)activity.getZtxxListMap().get(0).get("zjgxmbxx");//未操作从前加新增数据
					activity.isDataXg("xmbuuid", "zjgxmbxx", ziduan, zjgxmbxx_old2, zjgxmbxx_old3, data);
				}
				//删除
				if(xmbuuidList.size()>0){
					for(String xmbuuid : xmbuuidList){
						for(Map<String, Object> m : zjgxmbxx_add){
							if(xmbuuid.equals(WdsbUtils.toStr(m.get("xmbuuid")))){
								m.put(activity.DATA_STATE, activity.DATA_DETELE);
								break;
							}
						}
					}
				}
				// Nothing is returned explicitly; the results live in the activity's ztxx map.
				mActivity.onBackPressed();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No Intent means the add screen closed without a result, so nothing is added. The request
		// code is not checked.
		if (data == null) {
			return;
		}
		// A non-empty list is appended as new rows, each marked as added.
		List<Map<String, Object>> addList = (List<Map<String, Object>>)data.getSerializableExtra("key");
		if(addList.size()>0){
			for(Map<String, Object> m:addList){
				m.put(activity.DATA_STATE, activity.DATA_ADD);
			}
			this.data.addAll(addList);
			refreshList();
		}else{//添加一条
			//默认值
			Map<String, Object> add = new HashMap<String,Object>();
			add.put("zfjglxDm", "3");
			add.put("zfjglxMc", "项目部");
			add.put("xmbuuid",PbUtils.generateId());
			add.put(activity.DATA_STATE, activity.DATA_ADD);
			this.data.add(add);
			refreshList();
		}
	}
	
	
	/**
	 * 对输入的数据进行校验
	 */
	private Boolean validateInput(){
		// The flag is cleared first and set true only after every row passes, so any failure
		// leaves it false.
		activity.getZtxxListMap().get(0).put("zjgxmbxx_isSuccess", false);
		for(Map<String, Object> m :data){
			if(WdsbUtils.toStr(m.get("yjbl")).isEmpty() ){
				toast("请填写月（季）度就地预缴比例");
				return false;
			}
			// yjbl must be numeric and in [0, 1): "0.5" passes, while "1" and "1.2" fail. An empty
			// value is rejected before this check.
			if(MenuOneSfsb_TysbFragment.isNumeric(WdsbUtils.toStr(m.get("yjbl")))){
				Double s = Double.valueOf(m.get("yjbl").toString());
				if(s<0 || s>=1){
					toast("月（季）度就地预缴比例只能填写0-1之间的数字");
					return false;
				}
			}else{
				toast("月（季）度就地预缴比例输入有误，请重新输入");
				return false;
			}
		}
		activity.getZtxxListMap().get(0).put("zjgxmbxx_isSuccess", true);
		return true;
	}
	
	
	
	/**
	 * 刷新列表
	 */
	private void refreshList()
	{
		// The adapter is created lazily on the first refresh and bound to data.
		if (adapter == null)
		{
			adapter = new MyAdapter(mActivity, data);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter
	{
		Context context;
		List<Map<String, Object>> items;

		public MyAdapter(Context context, List<Map<String, Object>> list)
		{
			this.context = context;
			this.items = list;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on every call and convertView is ignored, so each view
			// gets its own listeners bound to its own item.
			View layout = LayoutInflater.from(context).inflate(R.layout.item_zjgxmbxx, null);
			
			final TextView title        = (TextView) layout.findViewById(R.id.tv_zjgxmbxx_title);
			final ImageView deleteImg        = (ImageView) layout.findViewById(R.id.iv_zjgxmbxxdelete);
			final TextView zfjglx      = (TextView) layout.findViewById(R.id.tv_zjgxmbxx_zfjglx);
			final EditText xmbh      = (EditText) layout.findViewById(R.id.ed_zjgxmbxx_xmbh);
			final EditText xmmc      = (EditText) layout.findViewById(R.id.ed_zjgxmbxx_xmmc);
			final EditText wcjyd      = (EditText) layout.findViewById(R.id.ed_zjgxmbxx_wcjyd);
			final TextView hjqylx     = (TextView) layout.findViewById(R.id.tv_zjgxmbxx_hjqylx);
			final TextView ndhsqjysfpbl     = (TextView) layout.findViewById(R.id.tv_zjgxmbxx_ndhsqjysfpbl);
			final TextView ndhsqjyskm     = (TextView) layout.findViewById(R.id.tv_zjgxmbxx_ndhsqjyskm);
			final EditText yjbl      = (EditText) layout.findViewById(R.id.ed_zjgxmbxx_yjdjdyjbl);
			
			// The row map captured by all listeners below; edits go into this map, which is the
			// same object held in data.
			final Map<String, Object> item = items.get(position);
			
			title.setText("总机构项目部信息" + "(" + (position+1) + ")");
			deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确认删除？", new AnimAlertDialog.OnAnimDialogClickListener()
					{
						@Override
						public void onClick(AnimAlertDialog dialog)
						{
							dialog.dismiss();
							// The row is removed from the shown list first, then handled by its
							// state. Existing rows are recorded for deletion on confirm. Added
							// rows are removed directly from the activity's saved list by xmbuuid,
							// and an added row not yet confirmed matches nothing there.
							items.remove(position);
							refreshList();
							if(item.get(activity.DATA_STATE).equals(activity.DATA_NONE)
									|| item.get(activity.DATA_STATE).equals(activity.DATA_UPDATA)){
								xmbuuidList.add(item.get("xmbuuid").toString());
								return;
							}
							if(item.get(activity.DATA_STATE).equals(activity.DATA_ADD)){
								List<Map<String, Object>> zjgxmbxx = (List<Map<String, Object>>)activity.getZtxxListMap().get(0).get("zjgxmbxx");
								for(int i=0;i<zjgxmbxx.size();i++){
									if(item.get("xmbuuid").equals(zjgxmbxx.get(i).get("xmbuuid"))){
										zjgxmbxx.remove(i);
										break;
									}
								}
								return;
							}
						}
					}, new AnimAlertDialog.OnAnimDialogClickListener()
					{
						@Override
						public void onClick(AnimAlertDialog dialog)
						{
							dialog.dismiss();
						}
					});
				}
			});
			
			xmbh.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Every edit writes the trimmed text into the row, so validation and confirm
					// read current values without reading the views.
					item.put("xmbh", s.toString().trim());
				}
			});
			
			xmmc.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					item.put("xmmc", s.toString().trim());
				}
			});
			
			wcjyd.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					item.put("wcjyd", s.toString().trim());
				}
			});
			
			// Validation on confirm reads the value stored here; the watcher itself does no range
			// check.
			yjbl.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					item.put("yjbl", s.toString().trim());
				}
			});
			
			hjqylx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The type code list is fetched once with "dm_sb_hjqylx" under a progress
					// dialog and cached on the activity; later clicks reuse the cache.
					if(activity.getHjqylxDmList().size()>0){
						PbUtils.showDmDialog(context, "汇缴企业类型", activity.getHjqylxDmList(),new CallDm() {
							@Override
							public void onSelected(String code, String caption) {
								// The code is stored as a compared field, and the caption is
								// stored for display.
								item.put("hjqylxDm", code);
								item.put("hjqylxMc", caption);
								hjqylx.setText(caption);
							} 
						});
					}else{
						AnimDialogHelper.alertProgressMessage(mActivity);
						DMUtils.queryDmList(mActivity,"dm_sb_hjqylx",new CallbackWithObjectHandler() {
							@Override
							public void onResult(Object object) {
								AnimDialogHelper.dismiss();
								activity.setHjqylxDmList((List<Map<String, Object>>)object);
								PbUtils.showDmDialog(context, "汇缴企业类型", activity.getHjqylxDmList(),new CallDm() {
									@Override
									public void onSelected(String code, String caption) {
										item.put("hjqylxDm", code);
										item.put("hjqylxMc", caption);
										hjqylx.setText(caption);
									} 
								});
							}
						});
					}
				}
			});
			
			ndhsqjyskm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The budget subject and ratio pickers use the activity's lists as they are,
					// reading the "code" and "caption" keys, and fetch nothing.
					WdsbUtils.showDmDialog(context, "年度清缴预算科目", "code","caption", activity.getYskmList(), new CallDm() {
						@Override
						public void onSelected(String code, String caption) {
							item.put("ndhsqjyskmDm", code);
							item.put("ndhsqjyskmMc", caption);
							ndhsqjyskm.setText(caption);
						}
					});
				}
			});
			
			ndhsqjysfpbl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WdsbUtils.showDmDialog(context, "年度清缴预算比例", "code","caption", activity.getYsfpblList(), new CallDm() {
						@Override
						public void onSelected(String code, String caption) {
							item.put("ndhsqjysfpblDm", code);
							item.put("ndhsqjysfpblMc", caption);
							ndhsqjysfpbl.setText(caption);
						}
					});
				}
			});
			
			// Values are set after the watchers are attached, so each setText also writes the
			// trimmed text back into the row; for example, " 12 " is stored as "12".
			xmbh.setText(WdsbUtils.toStr(item.get("xmbh")));//项目编号
			xmmc.setText(WdsbUtils.toStr(item.get("xmmc")));//项目名称
			wcjyd.setText(WdsbUtils.toStr(item.get("wcjyd")));
			hjqylx.setText(WdsbUtils.toStr(item.get("hjqylxMc")));//汇缴企业类型
			ndhsqjyskm.setText(WdsbUtils.toStr(item.get("ndhsqjyskmMc")));//年度核算清缴预算科目
			ndhsqjysfpbl.setText(WdsbUtils.toStr(item.get("ndhsqjysfpblMc")));//年度核算清缴预算分配比例
			yjbl.setText(WdsbUtils.toStr(item.get("yjbl")));//月（季）度就地预缴比例
			return layout;
		}

	}

	
}
