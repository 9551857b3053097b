package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills csz1 and csz2 on activity, which must be set before a() runs. With a single row only
 * csz1 is filled.
 */
class CszInitData implements DMUtils.InitData {
	LLSmrzRegisterActivity activity;

	@Override
	public void onDataLoaded(Object data) {
		Map<String, Object> res = (Map<String, Object>) data;
		if (res != null && res.size() > 0) {
			List<Object> resList = new ArrayList<Object>();
			resList.add(data);
			// resList.get(0) is data itself, so the path read is data.value[0].data.
			List<Object> allList = (List<Object>) ((Map<String, Object>) resList.get(0)).get("value");
			Map<String, Object> allMap = (Map<String, Object>) allList.get(0);
			List<Object> dataList = (List<Object>) allMap.get("data");
			if (dataList.size() != 0) {
				Map<String, Object> map = (Map<String, Object>) dataList.get(0);
				activity.csz1 = (String) map.get("CSZ");

				if (dataList.size() > 1) {
					Map<String, Object> map2 = (Map<String, Object>) dataList.get(1);
					activity.csz2 = (String) map2.get("CSZ");
				}
			}
		}

	}
}
