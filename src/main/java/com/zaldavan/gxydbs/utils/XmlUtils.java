/*
 * Walks the map recursively: appendMap opens and closes one element per entry, and appendValue
 * fills it by recursing into maps, repeating for collections and escaping other values as text.
 * Entries come out in the map's iteration order, with no root element or declaration added.
 */
package com.zaldavan.gxydbs.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Map 转 XML 片段：每个键成一个元素，Map 值成子元素，List 值的各项依次写在该元素内，
 * 其余值按文本写入（转义 &amp; &lt; &gt;），null 为空元素；PDF 参数中 form 的字符串值是写好的表单 XML，原样写入。
 */
public class XmlUtils {

    public static String mapToXml(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        appendMap(sb, map);
        return sb.toString();
    }

    private static void appendMap(StringBuilder sb, Map<?, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Keys become tag names unchanged, so a null key gives the tag null.
            String tag = String.valueOf(e.getKey());
            sb.append('<').append(tag).append('>');
            // Only a String under form skips escaping; a map or list under form is written like
            // any other value.
            if ("form".equals(tag) && e.getValue() instanceof String) {
                sb.append(e.getValue());
            } else {
                appendValue(sb, e.getValue());
            }
            sb.append("</").append(tag).append('>');
        }
    }

    private static void appendValue(StringBuilder sb, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Map) {
            appendMap(sb, (Map<?, ?>) value);
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                appendValue(sb, item);
            }
        } else {
            String s = value.toString();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '&') {
                    sb.append("&amp;");
                } else if (c == '<') {
                    sb.append("&lt;");
                } else if (c == '>') {
                    sb.append("&gt;");
                } else {
                    sb.append(c);
                }
            }
        }
    }
}
