/*
 * Process-wide singleton around one mutable map; getData returns the live map itself, so every
 * writer and reader shares the same entries and nothing here ever clears them.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import java.util.HashMap;
import java.util.Map;

/**
 * 新办纳税人套餐的数据：套餐中各事项预填的内容，按事项的键存放，如 "ckzhzhbg" -> {"yhzhxx": 存款账户列表}。
 * 事项页面在 extra "xbnsrtc" 存在时从这里取预填内容。
 */
public class XbnsrtcDataUtils {

    private static final XbnsrtcDataUtils INSTANCE = new XbnsrtcDataUtils();

    private final Map<String, Object> data = new HashMap<String, Object>();

    public static XbnsrtcDataUtils getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
