/*
 * Shows a paged list of common questions fetched from a remote service, labelled with type names
 * from a dictionary. The type dictionary is loaded first into the shared static list, and only its
 * callback requests the first page, so labels always have a dictionary to match against.
 * Pull-to-refresh requests page 1 and replaces the list, while load-more increments pageNum and
 * appends. The public static type filter and flag can be set by other screens. When this fragment
 * becomes visible again with the flag set, it reloads page 1 using that filter, and onDestroy
 * resets all three statics.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CjwjFragment extends BaseFragment {
  /**
   * Page last requested; load-more increments it before the call, and a successful refresh sets it
   * back to 1.
   */
  private int pageNum = 1;
  private int pageSize=20;//每页显示的数量
  @ViewInject(R.id.mrl_refresh)
  private MaterialRefreshLayout refreshLayout;
  /**
   * Selects append versus replace in showResult and the message and finish call used when a page
   * comes back empty.
   */
  private boolean loadingMore = false;
  @ViewInject(R.id.lv_tzgg)
  private ListView listView;
  List<Map<String, Object>> faqList;
  AutoSimpleAdapter adapter;  //常见问题适配器
  /**
   * Static so the same list of text/code maps can be passed to the search screen; it is cleared in
   * onDestroy, otherwise a recreated fragment would add a second "全部" entry and a second copy of
   * the data.
   */
  public static List<Map<String, Object>> CS_DZSWJ_LXMC = new ArrayList<Map<String, Object>>();
  /**
   * The code "0000" stands for all types and is sent as an empty type tag.
   */
  public static String wtlx ="0000" ;//问题类型，默认全部
  Map<String, Object> response;
  ImageView filterView;  //筛选按钮视图
  /**
   * Checked and cleared in onHiddenChanged, so each time it is set it triggers a single reload.
   */
  public static boolean isFromFlsx = false;//是否来自筛选

  @Override
  public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_refresh_listview, null);

    ViewUtils.inject(this, view); //inject注解解析
    // The progress dialog stays up until a page response arrives, because loadPage's onSuccess
    // dismisses it.
    AnimDialogHelper.alertProgressMessage(mActivity);
    loadTypeDictionary();
    initRefresh();
    //筛选按钮
    initFilterButton();
    return view;
  }

  /**
   * Sets up the search bar and then asks DMUtils for the dictionary named CS_DZSWJ_LXMC, passed as
   * a JSON request string.
   */
  private void loadTypeDictionary() {
    initSearchBar();
    //获取问题类型数据字典
    String wdsb="{\"value\":[ {\"dname\":\"CS_DZSWJ_LXMC\"}]}";
      DMUtils.loadDictionary(mActivity, wdsb, new DMUtils.InitData() {
        @Override
        public void onDataLoaded(Object mapdata) {
          // The callback map holds "value" as a list; its first element's "data" list contains the
          // dictionary entries.
          List<Map<String, Object>> result = (ArrayList) ((Map) mapdata).get("value");
          Map<String, Object> all = new HashMap<>();
          // A synthetic entry is placed first so code "0000" resolves to the label "全部".
          all.put("text", "全部");all.put("code", "0000");
          CS_DZSWJ_LXMC.add(all);
          CS_DZSWJ_LXMC.addAll((List<Map<String, Object>>)result.get(0). get("data"));
          // The first page is requested only after the dictionary has filled, so every item can
          // get its type_value.
          loadPage( "", pageSize,pageNum);  //初始化页面
        }

      });
  }

  //初始化刷新
  private void initRefresh() {
    // Enables the load-more gesture at the bottom of the list as well as pull-to-refresh.
    refreshLayout.setLoadMore(true);
    refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        loadingMore = false;
        // Asks for page 1 directly; pageNum itself is reset in showResult only after data arrives.
        loadPage( "", pageSize,1);

      }
      @Override
      public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        loadingMore = true;
        // For example, after page 1 a load-more asks for page 2. If that page is empty, pageNum
        // stays at 2, so the next load-more asks for page 3.
        pageNum++;
        loadPage( "", pageSize,pageNum);
      }
    });

  }

  /**
   * 常见问题列表请求
   */
  private void loadPage(String key, int pageSize, final int pagenum) {
    // Request body as XML fragments: an empty title is sent (no keyword filter), and the type tag
    // is left empty when wtlx is "0000".
    String xml = "<faqTitle>" +key+ "</faqTitle>" +
            "<type>" + ("0000".equals(wtlx)?"":wtlx) + "</type>" +
            "<pageSize>"+pageSize+"</pageSize>"+
            "<pageNum>"+pagenum+"</pageNum>";
    Map<String, Object> reqParams = new HashMap<>();
    reqParams.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.CXCJWTFW");
    reqParams.put("s", xml);
    // The service code and tranId pick the common-question query. Only onSuccess is overridden
    // here, so other outcomes are left to ServiceResponseHandler.
    RemoteServiceInvoker.invoke("D6666", reqParams, new ServiceResponseHandler(mActivity) {
      @Override
      public void onSuccess(Object o) {
        AnimDialogHelper.dismiss();

        response = (Map<String, Object>) o;
        // A missing CjwtQueryGrid key is treated as "no rows" for this page.
        Map<String, Object> nsrdjxx = (Map<String, Object>) response.get("CjwtQueryGrid");
        //搜索结果为空
        if (nsrdjxx == null) {
          // An empty load-more keeps the existing rows and only shows a toast, while an empty
          // refresh hides the list and shows the empty state.
          if (loadingMore) {
            toast("暂无更多数据");
            refreshLayout.finishRefreshLoadMore();
          } else {
            listView.setVisibility(View.GONE);
            loadDataNull();
            refreshLayout.finishRefresh();
          }
        } else {
          loadDataSuccess();
          listView.setVisibility(View.VISIBLE);
          showResult(nsrdjxx);
        }
      }
    });
  }


  /**
   * 结果展示
   */
  private void showResult(Map<String, Object> res) {
    // Reads the grid from the stored response field, so res and response refer to the same reply
    // here.
    if(loadingMore){
      faqList.addAll(JSONUtils.getList((Map<String, Object>) response.get("CjwtQueryGrid"), "CjwtFAQVo"));
      refreshLayout.finishRefreshLoadMore();
    }else {
      faqList = JSONUtils.getList((Map<String, Object>) response.get("CjwtQueryGrid"), "CjwtFAQVo");
      // Reset here because a refresh always loads page 1, so the next load-more asks for page 2.
      pageNum = 1;  //每次刷新重置
      refreshLayout.finishRefresh();
    }
    refreshAdapter();
  }

  /**
   * Fills each item's type_value by matching its type code against the dictionary codes as
   * strings; the first match wins.
   */
  private void refreshAdapter() {
    for (Map<String, Object> item : faqList) {
      // Items that already carry a label are skipped, so after a load-more only the newly appended
      // rows are matched.
      if (!item.containsKey("type_value")) {
        for (Map<String, Object> dic : CS_DZSWJ_LXMC) {
          if (WdsbUtils.toStr(item.get("type")).equals(WdsbUtils.toStr(dic.get("code")))) {
            item.put("type_value", dic.get("text"));
            break;
          }
        }
      }
    }
    // A load-more reuses the existing adapter because faqList was appended in place, while a
    // refresh assigned a new list object and so needs a new adapter.
    if(loadingMore){
      adapter.notifyDataSetChanged();
    }else {
    adapter = new AutoSimpleAdapter(mActivity, faqList, R.layout.list_item_cjwt,
            new String[]{"faqTitle", "type_value","updateDate"}, new int[]{R.id.tv_title, R.id.tv_lx,R.id.tv_time});
    listView.setAdapter(adapter);
    }
  }

  //初始化筛选按钮
  private void initFilterButton() {
    // The filter icon is a view owned by the host activity, so it is hidden whenever this fragment
    // is hidden.
    filterView = mActivity.getmMy();
    filterView.setImageResource(R.drawable.shai_xuan);
    filterView.setVisibility(View.VISIBLE);
    filterView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nextFragment(new FlsxFragment());
      }
    });
  }
  @Override
  public void onHiddenChanged(boolean show) {
    super.onHiddenChanged(show);
    if (show) {
      filterView.setVisibility(View.GONE);
    } else {
      initSearchBar();
      filterView.setVisibility(View.VISIBLE);
      if (isFromFlsx) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        loadingMore = false;
        loadPage( "", pageSize, 1);
        isFromFlsx = false;
      }
    }
  }

  /**
   * Swaps the action bar title for the search entry. Tapping it opens the search screen with the
   * dictionary, but only when at least one row is loaded.
   */
  private void initSearchBar() {
    mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
    mActivity.getmActionBarTitle().setVisibility(View.GONE);
    mActivity.getmTvSearch().setVisibility(View.VISIBLE);
    mActivity.getmTvSearch().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(faqList!=null&&faqList.size()>0) {
          Bundle bundle = new Bundle();
          bundle.putSerializable("cjwtDm", (Serializable) CS_DZSWJ_LXMC);
          mActivity.nextActivity(CjwtSearchActivity.class, false, bundle);
        }
      }
    });
  }

  /**
   * Clears the static state so a later instance starts with an empty dictionary, the "all" filter
   * and no pending reload.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    CS_DZSWJ_LXMC.clear();
    wtlx = "0000";
    isFromFlsx = false;
  }

  /**
   * Passes the tapped row's map, wrapped as a SerializableMap under "cjwt", to the detail
   * fragment.
   */
  @OnItemClick(R.id.lv_tzgg)
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Bundle bundle = new Bundle();
    SerializableMap myMap = new SerializableMap();
    myMap.setMap(faqList.get(position));
    bundle.putSerializable("cjwt", myMap);
    nextFragment(new CjwtDetailFragment(), bundle);
  }

}
