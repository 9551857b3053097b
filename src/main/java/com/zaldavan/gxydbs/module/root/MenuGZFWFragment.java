/*
 * Builds one page of a grouped function menu from the app's JSON menu config and keeps a row of
 * section title buttons in sync with a two-column RecyclerView. The index argument picks which
 * group map to show. buildMenu turns its entries into String section headers and menu arrays,
 * gives each array a span of 1 or 2, and records the header positions in titlePositions. Tapping a
 * title scrolls the list to its header, while hand scrolling checks the title of the section at
 * the top; isScrollByhand keeps these two paths from setting each other off.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuGZFWFragment extends BaseFragment {

	@ViewInject(R.id.rg_title)
	private RadioGroup titleGroup;

	@ViewInject(R.id.rv_menu)
	private RecyclerView recyclerView;

	@ViewInject(R.id.titleScrollView)
	private HorizontalScrollView titleScrollView;
	private AutoRVMenuAdapter adapter;
	private List<Object> items = new ArrayList<>();
	private List<String> titles = new ArrayList<>();

	/**
	 * Position in items of each section header, in the same order as titles and the title buttons.
	 */
	private List<Integer> titlePositions = new ArrayList<>();

	private int index=0;
	/**
	 * Between items it is only 0 or 1, since reaching 2 wraps back to 0.
	 */
	private int patch = 0; // 当前行已放置的半宽菜单数
	private boolean needscroll = false; //是否需要滚动
	private int needscrollpositon = 0;//滚动的位置

	private boolean isScrollByhand = false;//是否手动滚动

	private int scrollCount = 0;
	/**
	 * Scroll states seen since the list was last idle; its first entry shows whether the current
	 * movement began with a finger drag.
	 */
	private List<Integer> scrolhis = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_mainmenu_one, null, true);
		ViewUtils.inject(this, view);
		try {

			if (getArguments() != null) {
				// Missing arguments fall back to group 2. The index selects which map in the menu
				// config list this page shows.
				index = getArguments().getInt("index");
			}else{
				index=2;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The fragment keeps its fields when its view is recreated, so without clearing, a rebuild
		// would append duplicates.
		items.clear();
		titles.clear();
		titlePositions.clear();
		titleScrollView.setVisibility(View.VISIBLE);

		buildMenu();
		// Title buttons are added and the first one checked before bindListeners attaches the
		// check listener, so that first check does not trigger a scroll.
		buildTitleButtons();
		bindListeners();
		return view;
	}

	private void bindListeners() {
		titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// During a hand scroll, onScrolled checks the buttons itself, so reacting here
				// would start a programmatic scroll that fights the drag.
				if(!isScrollByhand){
					for (int i = 0; i < titleGroup.getChildCount(); i++) {
						if (titleGroup.getChildAt(i).getId() == checkedId) {
							int needScrollPosition = titlePositions.get(i);
							scrollToIndex(recyclerView, needScrollPosition);
							break;
						}
					}
				}else {
					return;
				}


			}
		});


		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 当滑动停止的时候，检查是否需要滚动
				if (needscroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Second half of scrollToIndex: once the smooth scroll toward an item below
					// the view has stopped, the item is visible, and this call aligns it to the
					// top.
					needscroll = false;
					scrollToIndex(MenuGZFWFragment.this.recyclerView, needscrollpositon);
				}
				scrolhis.add(newState);
				// The movement counts as by hand only if its first state was 1
				// (SCROLL_STATE_DRAGGING). A smooth scroll starts in the settling state, so
				// programmatic scrolls leave isScrollByhand false.
				if (scrolhis.get(0)==1) {
					isScrollByhand=true;
				}else
					isScrollByhand=false;
				// State 0 is idle and ends the movement, so the history is reset for the next one.
				if (newState==0) {
					scrolhis.clear();
					isScrollByhand=false;
				}
			}




			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (isScrollByhand==true) {
					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) MenuGZFWFragment.this.recyclerView.getLayoutManager();

					//当前屏幕第一个可见item的position
					int currentFirstPosition = linearLayoutManager.findFirstVisibleItemPosition();
					// Finds the section holding the first visible item: the first header position
					// past it marks the next section, so the button before it is checked. Example:
					// with titlePositions [0, 5, 12], a first visible item of 7 checks button 1,
					// and 12 or more checks the last button.
					for (int i = 1; i < titlePositions.size(); i++) {
						if (currentFirstPosition < titlePositions.get(i)) {
							RadioButton radioButton = (RadioButton) titleGroup.getChildAt(i - 1);
							radioButton.setChecked(true);
							return;
						}else if(currentFirstPosition>=titlePositions.get(titlePositions.size()-1)){
							RadioButton radioButton = (RadioButton) titleGroup.getChildAt(titlePositions.size()-1);
							radioButton.setChecked(true);
							return;
						}
					}
				}

			}
		});
	}

	/**
	 * Scrolls so the item at position ends up at the top of the list. Above the visible range,
	 * smoothScrollToPosition already does that. Inside the range, the list scrolls by the item's
	 * current top offset. Below it, smoothScrollToPosition only brings the item into view at the
	 * bottom, so needscroll asks the scroll listener to call this again once idle. Without a
	 * LinearLayoutManager both bounds stay -1 and the last branch is taken.
	 */
	private void scrollToIndex(RecyclerView target, int position) {

		RecyclerView.LayoutManager layoutManager = target.getLayoutManager();
		int firstVisibleItem = -1, lastVisibleItem = -1;

		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
			firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
			lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
		}

		if (position < firstVisibleItem) {
			// 目标项在当前可见区域之前，直接滚动到该项
			target.smoothScrollToPosition(position);
		} else if (position <= lastVisibleItem) {
			// 目标项在当前可见区域内，计算需要滚动的距离
			int movePosition = position - firstVisibleItem;
			// movePosition indexes the attached child views, counting from the first visible item;
			// the range check keeps getChildAt inside those children.
			if (movePosition >= 0 && movePosition < target.getChildCount()) {
				int top = target.getChildAt(movePosition).getTop();
				if (top == 0) {

					int top2 = target.getChildAt(movePosition).getTop();
					target.smoothScrollBy(0, top2);
				} else {
					target.smoothScrollBy(0, top);
				}

			}
		} else {
			// 目标项在当前可见区域之后，首先滚动到该项
			target.smoothScrollToPosition(position);
			// 设置需要再次滚动的状态，等待滚动完成
			needscrollpositon = position;
			needscroll = true;
		}
	}

	//首页 动态创建菜单组件
	private void buildMenu() {

		// Parses the menu config into a list of maps and takes the map at index. Each entry is one
		// section: its key is the title, or "title;header" to show a different header text in the
		// list.
		List<Map<String, Object>> list = JSONUtils.toMapList(JSONUtils.parse(AppSettings.getMenuConfig()));
		for (Map.Entry<String, Object> entry : list.get(index).entrySet()) {

			if (entry.getKey().contains(";")) {
				String[] strings = entry.getKey().split(";");
				titles.add(strings[0]);
				items.add(strings[1]);
			} else {
				titles.add(entry.getKey());
				items.add(entry.getKey());
			}

			// Each entry adds one title and one String header, in the same order, before its menu
			// items. This keeps title button i paired with titlePositions i.
			FunctionManager.addMenuItems(items, entry.getValue().toString(),index);
		}
		// Span pass: headers reset the row, and an item whose text (element 2) has 10 or more
		// characters takes the full row. Other items pair up into half-width rows, and an item
		// left without a partner before a header, a long item or the end takes the full row.
		// Example: header, A, B, C, header, all with short texts, gives A and B span 1 and C span
		// 2.
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if(item instanceof String){
				titlePositions.add(i);
				patch=0;
				continue;
			}
			Object[] item1=((Object[])item);
			if(((String) item1[2]).length()>=10){
				patch=0;
				item1[3]="2";
				continue;
			}
			//最后一个元素 如果最后一个非标题元素的长度小于10,则跨占用一行
			if (i < items.size() - 1) {
				Object item2=items.get(i+1);
				if(item2 instanceof String){
					if(patch==1){
						patch=0;
						item1[3]="1";
						continue;
					}else {
						patch=0;
						item1[3]="2";
						continue;
					}

				}
				// With no half placed yet, a short item followed by a long one cannot pair, so it
				// fills the row. Otherwise it takes a half, and patch wraps from 2 to 0 when the
				// row is complete.
				if(((String) ((Object[])item2)[2]).length()>=10&&patch==0){
					patch=0;
					item1[3]="2";
				}else {
					patch++;
					if (patch==2) {
						patch=0;
					}
					item1[3]="1";
				}
			} else {
				if(patch==1){
					patch=0;
					item1[3]="1";
					continue;
				}else {
					patch=0;
					item1[3]="2";
					continue;
				}
			}
		}

		// Two columns: headers span both, and menu arrays span the "1" or "2" stored in element 3
		// by the pass above.
		GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (items.get(position) instanceof String) {
					return 2;
				}
				return Integer.parseInt(((String) ((Object[]) items.get(position))[3]));
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AutoRVMenuAdapter(mActivity, items);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * Makes one checkable button per title, in title order, styled as a text tab without the radio
	 * circle. The margins are given in raw pixels.
	 */
	private void buildTitleButtons() {
		for (int i = 0; i < titles.size(); i++) {
			RadioButton radioButton = new RadioButton(mActivity);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(30, 0, 30, 0);
			radioButton.setLayoutParams(layoutParams);
			radioButton.setText(titles.get(i));
			radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
			radioButton.setTextColor(getResources().getColorStateList(R.color.main_title_text_color));
			radioButton.setBackground(getResources().getDrawable(R.drawable.main_title_text_line));
			int textSize = getResources().getDimensionPixelSize(R.dimen.H3);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			radioButton.setButtonDrawable(null);
			titleGroup.addView(radioButton);
		}
		titleGroup.invalidate();
		((RadioButton) titleGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time this page is shown while logged in, the host activity's logout and avatar
		// views are hidden, as MainActivity.onResume does for pages 1 to 3.
		if (!hidden&&PbUtils.isLoggedIn()) {
			mActivity.getmTuiChu().setVisibility(View.GONE);
			mActivity.getmTouxiang().setVisibility(View.GONE);
		}
		super.onHiddenChanged(hidden);
	}


}
