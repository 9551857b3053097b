/*
 * Lets the user search common questions by keyword and keeps a local history of searched terms in
 * the SQLite records table. The type dictionary arrives as an intent extra and is used only to
 * label result rows. Typing filters the history list by substring. The search button or a history
 * tap requests page 1 of results, and the search button also stores the keyword. Results page the
 * same way as the list fragment: refresh replaces and load-more appends. A tapped result opens the
 * detail fragment through FragmentByActivity.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CjwtSearchActivity extends BaseActivity {
  @ViewInject(R.id.ll_re)
  private LinearLayout searchBarLayout;     //内容区域，显示历史记录时变暗

  @ViewInject(R.id.lv_tzgg)
  private ListView resultListView;     //搜索结果列表

  @ViewInject(R.id.lv_cjwtsearch)
  private ListView historyListView;     //搜索历史列表

  @ViewInject(R.id.ll_ssls)
  private LinearLayout historyLayout;     //搜索历史布局

  @ViewInject(R.id.tv_clear)
  private TextView clearButton;     //清除搜索历史按钮

  EditText searchEditText;          //搜索输入框
  
  Map<String, Object> response;
  @ViewInject(R.id.mrl_refresh)
  MaterialRefreshLayout mrl_refresh;
  AutoSimpleAdapter sadapter;  //适配器
  /**
   * The adapter is bound to this list object once, so refreshes clear and refill it rather than
   * replace it.
   */
  List<Map<String, Object>> searchList = new ArrayList<>(); //初始搜索列表
  List<Map<String, Object>> CS_DZSWJ_LXMC = new ArrayList<>(); //数据字典
  List<Map<String, Object>> suggestList = new ArrayList<>();    //展示在历史列表的搜索历史

  private boolean loadingMore = false;
  private int pageNum=1;
  private int pageSize=20;//每页显示的数量
  /**
   * Updated from the text box after each edit (trimmed) or from a tapped history entry, and used
   * by refresh and load-more.
   */
  private String keyword ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_cjwtsearch);
        ViewUtils.inject(this );
        initView();

    }

    private void initView() {
        // The helper must exist before loadHistory runs at the end of initView.
        helper=new  CjwtSslsSQLiteOpenHelper(this);
        getmTvSearch().setVisibility(View.GONE);
        getmSearchll().setVisibility(View.VISIBLE);
      searchEditText = getmSearchEditText();
    if (getIntent().getExtras() != null) {
                  // When no extras are present, the dictionary stays empty and result rows get no
                  // type_value.
                  CS_DZSWJ_LXMC = (List<Map<String, Object>> )
                          getIntent().getExtras().getSerializable("cjwtDm");
    }

    initListeners();
    // An empty filter matches every stored term, so the most recent entries show at start.
    loadHistory("");     //加载历史记录
}
  private void initListeners() {
    mrl_refresh.setLoadMore(true);
    mrl_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        loadingMore=false;
        // Refresh repeats the current keyword from page 1.
        loadPage(keyword,pageSize,1);

      }

      @Override
      public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        loadingMore=true;
        pageNum++;
        loadPage(keyword,pageSize,pageNum);
      }
    });

    getmActionBarRightTxt().setVisibility(View.VISIBLE);
    getmActionBarRightTxt().setText("搜索");
    //搜索按钮点击事件：查询并保存搜索记录
    getmActionBarRightTxt().setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        searchBarLayout.setAlpha(1.0f);
        historyLayout.setVisibility(View.GONE);
        AnimDialogHelper.alertProgressMessage(CjwtSearchActivity.this);
        loadingMore=false;
        // The query and the save both use the keyword, so an empty keyword is also searched and
        // stored.
        loadPage(keyword,pageSize,1);
        saveHistory(keyword);
      }
    });

    //清除历史记录按钮点击事件
    clearButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        clearHistory();
      }
    });

    //延时弹出软键盘
    new Timer().schedule(new TimerTask() {
      public void run() {
        InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEditText, 0);
      }

    }, 998);

    //输入框变化监听，刷新历史记录
    searchEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any edit shows the history panel, and loadHistory then hides it again if nothing
        // matches.
        historyLayout.setVisibility(View.VISIBLE);
        if (s.toString().isEmpty()) {
          searchBarLayout.setAlpha(1.0f);
        }
          keyword = s.toString().trim();
          loadHistory(keyword);
      }
    });
    //在历史列表中点击带查询
    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        historyLayout.setVisibility(View.GONE);
        searchBarLayout.setAlpha(1.0f);
        // The keyword is updated too, so later refresh and load-more calls page through the tapped
        // term. This path does not save history again.
        keyword =suggestList.get(arg2).get("name").toString();
        AnimDialogHelper.alertProgressMessage(CjwtSearchActivity.this);
        loadingMore=false;
        loadPage(suggestList.get(arg2).get("name").toString(),pageSize,1);
      }
    });

    //搜索结果列表点击
    resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(searchList.get(position));
        bundle.putSerializable("cjwt", myMap);
        openTarget(CjwtDetailFragment.class, bundle);
      }
    });

    } /**
     * 打开Activity，或通过FragmentByActivity打开Fragment。
     */
    private void openTarget(Object activity, Bundle bundle) {
      if (Activity.class.isAssignableFrom((Class<?>) activity)) {
        nextActivity((Class<?>) activity, false, bundle);
      } else {
        bundle.putString("url", ((Class<?>) activity).getName());
        nextActivity(FragmentByActivity.class, false, bundle);
      }
    }

  /**
   * 常见问题列表请求
   */
  private void loadPage(String key, int pageSize, final int pagenum) {
    // The type is fixed at "0000", so search ignores any type filter and sends an empty type tag.
    String type="0000";
    String xml = "<faqTitle>" +key+ "</faqTitle>" +
            "<type>" + ("0000".equals(type)?"":type) + "</type>" +
            "<pageSize>"+pageSize+"</pageSize>"+
            "<pageNum>"+pagenum+"</pageNum>";
    Map<String, Object> reqParams = new HashMap<>();
    reqParams.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.CXCJWTFW");
    reqParams.put("s", xml);
    RemoteServiceInvoker.invoke("D6666", reqParams, new ServiceResponseHandler(this) {
      @Override
      public void onSuccess(Object o) {
        AnimDialogHelper.dismiss();

        response = (Map<String, Object>) o;
        Map<String, Object> nsrdjxx = (Map<String, Object>) response.get("CjwtQueryGrid");
        //搜索结果为空
        if (nsrdjxx == null) {
          if (loadingMore) {
            toast("暂无更多数据");
            mrl_refresh.finishRefreshLoadMore();
          } else {
            loadDataNull();
            resultListView.setVisibility(View.GONE);

            mrl_refresh.finishRefresh();

          }
        } else {
          loadDataSuccess();
          resultListView.setVisibility(View.VISIBLE);
          showResult(nsrdjxx);
        }
      }
    });
  }


  /**
   * 结果展示
   */
  private void showResult(Map<String, Object> res) {
    if(loadingMore){
      searchList.addAll(JSONUtils.getList((Map<String, Object>) response.get("CjwtQueryGrid"), "CjwtFAQVo"));
      mrl_refresh.finishRefreshLoadMore();
    }else {
      searchList.clear(); searchList.addAll(JSONUtils.getList((Map<String, Object>) response.get("CjwtQueryGrid"), "CjwtFAQVo"));
      pageNum=1;  //每次刷新重置
      mrl_refresh.finishRefresh();
    }
    // Every row in the list is relabelled on each page, including rows already labelled; a row
    // whose code matches nothing gets no type_value.
    for (Map<String, Object> item : searchList) {
      for (Map<String, Object> dic : CS_DZSWJ_LXMC) {
        if (WdsbUtils.toStr(item.get("type")).equals(WdsbUtils.toStr(dic.get("code")))) {
          item.put("type_value", dic.get("text"));
          break;
        }
      }
    }
    refreshAdapter();

    }

  private void refreshAdapter() {
    // The first successful page creates and binds the adapter, and later pages only notify it.
    if(sadapter!=null) {
      sadapter.notifyDataSetChanged();
    }else {
       sadapter  = new AutoSimpleAdapter(this, searchList, R.layout.list_item_cjwt,
              new String[]{"faqTitle","type_value", "updateDate"}, new int[]{R.id.tv_title, R.id.tv_lx,  R.id.tv_time});
      resultListView.setAdapter(sadapter);
    }

  }

    /**
   * 存入历史记录（已存在则不重复存入）
   * 资源释放
   */
    CjwtSslsSQLiteOpenHelper helper;
    SQLiteDatabase db;
    /**
     * Scans every stored name for an exact match and inserts only if none is found, so duplicates
     * are skipped.
     */
    private void saveHistory(String s) {
         // The pattern '%%' matches every non-null name, so this reads the whole table, newest
         // first.
         Cursor rawQuery = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like '%%' order by id desc ", null);
         Boolean flag = false;
         while (rawQuery.moveToNext())
         {
             String string = rawQuery.getString(rawQuery.getColumnIndex("name"));
             if(s.equals(string)) {
                 flag = true;
                 break;
             }
         }
         if(! flag)
         {
             // The connection opened for the insert is closed right away, while the readable one
             // used for the scan is left open.
             db = helper.getWritableDatabase();
             db.execSQL("insert into records(name) values(?)", new Object[]{s});
             db.close();
         }
    }

  /**
   * 加载历史记录
   * 使用数据库暂存
   */
  private void loadHistory(String s) {
    // Recent terms matching the substring are listed newest first; the panel is shown only when at
    // least one matches.
    suggestList.clear();
    searchBarLayout.setAlpha(0.5f);
    SQLiteDatabase	db=helper.getReadableDatabase();

    // The text is bound as a parameter and wrapped in %, so typing "税" matches any stored term
    // containing it.
    Cursor rawQuery=db.rawQuery("select id as _id,name from records where name like ? order by id desc ",
            new String[]{"%"+s+"%"});
    while(rawQuery.moveToNext()) {
      Map<String, Object> map=new HashMap<String, Object>();//创建新数据项
      String string = rawQuery.getString(rawQuery.getColumnIndex("name"));
      map.put("name",string );
      // The check comes before the add, so up to six entries are kept: at size 5 a sixth is still
      // added.
      if (suggestList.size() <= 5) {
        suggestList.add(map);
      }
    }
    if (suggestList.size() > 0) {
      historyLayout.setVisibility(View.VISIBLE);
    } else {
      historyLayout.setVisibility(View.GONE);
    }
    // A new adapter is built on each call, because suggestList is refilled in place each time.
    AutoSimpleAdapter adapter = new AutoSimpleAdapter(this, suggestList, R.layout.item_search_lishi,
            new String[] { "name" }, new int[] { R.id.tv_search_lis });
    historyListView.setAdapter(adapter);
    adapter.notifyDataSetChanged();

  }

  /**
   * 清除历史记录
   * 资源释放
   */
  private void clearHistory() {
    // Deletes every row; the id autoincrement counter is not reset, so later ids keep rising.
    db=helper.getWritableDatabase();
    db.execSQL("delete from records");
    db.close();
    searchBarLayout.setAlpha(1.0f);
    historyLayout.setVisibility(View.GONE);
    toast("历史记录已清除");
  }

}
