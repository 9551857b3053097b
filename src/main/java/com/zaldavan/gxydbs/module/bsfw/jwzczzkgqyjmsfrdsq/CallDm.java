/*
 * Callback for when one code-table entry is picked, passing its code and display caption.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

/** 从代码表选定一项时回调：代码和名称 */
public interface CallDm {
    void onSelected(String code, String caption);
}
