/*
 * Shows one common question's title, update date and answer, taken from the map passed under the
 * "cjwt" argument. It also hides the activity's search widgets and shows a fixed title. If a field
 * is missing, toString on null throws, the catch prints the error, and any views not yet set stay
 * empty.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class CjwtDetailFragment extends BaseFragment {
  @ViewInject(R.id.tv_title)
  private TextView titleView;  //标题

  @ViewInject(R.id.tv_time)
  private TextView timeView;  //时间

  @ViewInject(R.id.tv_content)
  private TextView contentView;  //内容

  Map<String, Object> item;

  @Override
  public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cjwt_detail, null);
    ViewUtils.inject(this, view);
    mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
    mActivity.getmTvSearch().setVisibility(View.GONE);
    mActivity.getmActionBarTitle().setVisibility(View.VISIBLE);
    // Both the search text and the search bar layout are hidden, so opening this from the search
    // screen also clears its search UI.
    mActivity.getmSearchll().setVisibility(View.GONE);
    setTitle("常见问题详情");
    try{
    if (getArguments() != null) {
      SerializableMap myMap = (SerializableMap) getArguments().getSerializable("cjwt");
      item = myMap.getMap();
      // Lets a long answer scroll inside the TextView itself.
      contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
      bindItem();
    }} catch (Exception e) {
      e.printStackTrace();
    }
    return view;
  }

  private void bindItem() {
    // The title comes from askDesc, while the list rows show faqTitle.
    titleView.setText(item.get("askDesc").toString());
    timeView.setText(item.get("updateDate").toString());
    contentView.setText((item.get("answerDesc").toString()));
  }

}
