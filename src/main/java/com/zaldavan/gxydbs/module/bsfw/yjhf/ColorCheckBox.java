/*
 * Gives a check box a themed checked image. On attach it registers with ColorManager and receives
 * the current theme value, and on detach it unregisters. A zero theme leaves the existing
 * background. Otherwise the checked image is looked up through YjhfUtils.getThemeDrawable by the
 * name in XML attribute index 3 and paired with a fixed unchecked drawable.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorCheckBox extends AppCompatCheckBox implements OnColorChangedListener {

  /**
   * Every constructor casts the context to Activity, so inflating with a non-Activity context
   * throws ClassCastException.
   */
  Activity mActivity;
  String filename;

  public ColorCheckBox(Context context) {
    super(context);
    mActivity = (Activity) context;

  }

  public ColorCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    mActivity = (Activity) context;
    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.test);
    filename = arr.getString(3);
  }

  public ColorCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mActivity = (Activity) context;
  }


  @Override
  public void onColorChanged(int color) {
    if (color == 0) {
      return;
    } else {
      Drawable checkedBox = YjhfUtils.getThemeDrawable(mActivity, filename);
      // With no theme image found, the background is left unchanged rather than pairing the
      // unchecked drawable with nothing.
      if (checkedBox == null) {
        return;
      }
      Drawable UnCheckedBox = getResources().getDrawable(R.drawable.wei_gou_xuan);
      //创建勾选背景选择器
      StateListDrawable bg = new StateListDrawable();
      //勾选的背景
      bg.addState(new int[]{android.R.attr.state_checked}, checkedBox);
      //未勾选的背景
      bg.addState(new int[]{-android.R.attr.state_checked}, UnCheckedBox);
      this.setBackgroundDrawable(bg);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    ColorManager.getInstance().register(this, getContext());
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    ColorManager.getInstance().unregister(this);
    super.onDetachedFromWindow();
  }

}
