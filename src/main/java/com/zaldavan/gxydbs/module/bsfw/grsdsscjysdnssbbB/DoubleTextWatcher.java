/*
 * Enforces an amount format on an editable field by deleting one offending character per call: a
 * lone point clears the field, a third decimal digit is removed, and a seventeenth integer digit
 * before the point is removed.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入框监听：小数点后最多两位，整数部分最多 16 位；子类重写 afterTextChanged 时先调用 super。
 */
public class DoubleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString().trim();
        // 删除非法字符"."
        if (".".equals(temp)) {
            s.clear();
        }
        int split_position = temp.indexOf(".");
        // 小数点后多于两位时删除多余的数字
        if (split_position > 0 && temp.length() - split_position - 1 > 2) {
            // Deletes only the character right after the two kept decimals. For "1.234" the point
            // is at index 1 and three digits follow, so index 4 goes and "1.23" remains.
            s.delete(split_position + 3, split_position + 4);
        }
        // 整数部分超过16位时删除多余的数字
        if (split_position > 16) {
            // The limit is measured by the point's index, so it applies only to text that contains
            // a point. "12345678901234567.5" has its point at 17 and loses index 16.
            s.delete(split_position - 1, split_position);
        }
    }
}
