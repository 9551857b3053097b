package com.zaldavan.gxydbs.module.bsfw.yjhf;

/**
 * Views get 0 to keep their defaults; any other value makes them read colors from preferences.
 */
public interface OnColorChangedListener {
    // 0 默认颜色 1.具体颜色 具体的哪层去判断
    void onColorChanged(int color);
}
