/*
 * Reuses TssmxFragment's saving into the shared static mxList, but returns null from savedRows
 * where the parent returns mxList.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import java.util.List;
import java.util.Map;

/** 可退税费查询：查纳税人已缴的税费，选出要退的各笔并填金额，结果同 TssmxFragment */
public class KtsfCxFragment extends TssmxFragment {

    @Override
    protected List<Map<String, Object>> savedRows() {
        return null;
    }
}
