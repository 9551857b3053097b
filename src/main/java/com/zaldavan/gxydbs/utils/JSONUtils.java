/*
 * Converts between JSON text and plain Java values, with org.json as tokenizer and builder. parse
 * turns objects into LinkedHashMap and arrays into ArrayList through unwrap; toJson goes the other
 * way through wrap, reading bean fields by reflection. fromJson and parseList hand parsed values
 * to convert, which builds beans through their no-argument constructor and converts each field by
 * its generic type. Both directions name fields through nameOf, so a @JsonProperty value renames a
 * field for reading and writing alike.
 */
package com.zaldavan.gxydbs.utils;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map / List / 实体之间的转换。对象解析为保持键顺序的 Map，数组解析为 List。
 */
public class JSONUtils {

    /** Map、List、实体或简单值转为 JSON 文本；传入的 String 当作已是 JSON 文本，原样返回 */
    public static String toJson(Object obj) {
        // A String passes through unquoted, so toJson("a") gives the text a; null gives the text
        // null.
        return String.valueOf(wrap(obj));
    }

    /** JSON 文本解析为 Object（Map、List 或简单值）；空文本为 null */
    public static Object parse(String json) {
        // Blank text such as "  " gives null rather than a parse error.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return unwrap(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("JSON 格式错误: " + e.getMessage(), e);
        }
    }

    /** JSON 对象文本解析为 Map；传入 Map 时原样返回 */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> jsonToMap(Object json) {
        // null and maps pass through; anything else is parsed from its toString, so text holding
        // an array fails the Map cast.
        if (json == null || json instanceof Map) {
            return (Map<String, Object>) json;
        }
        return (Map<String, Object>) parse(json.toString());
    }

    /** JSON 数组（或单个对象）转为行列表 */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> toMapList(Object json) {
        // A single object becomes a one-row list, and null or blank text an empty one, so callers
        // need not tell one row from many.
        if (json instanceof String) {
            json = parse((String) json);
        }
        if (json == null) {
            return new ArrayList<Map<String, Object>>();
        }
        if (json instanceof Map) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list.add((Map<String, Object>) json);
            return list;
        }
        return (List<Map<String, Object>>) json;
    }

    /**
     * 取表格的行：grid 中 key 对应的值为单行（Map）或多行（List），都返回 List；没有时为空 List。
     */
    public static List<Map<String, Object>> getList(Object grid, String key) {
        // A grid that is not a map, including null, gives an empty list, as does a missing key.
        if (!(grid instanceof Map)) {
            return new ArrayList<Map<String, Object>>();
        }
        return toMapList(((Map<?, ?>) grid).get(key));
    }

    /** JSON 文本转为实体：字段按名（或 @JsonProperty）取值 */
    public static <T> T fromJson(String json, Class<T> cls) {
        Object value = parse(json);
        return value == null ? null : cls.cast(convert(value, cls));
    }

    /** JSON 数组文本转为实体列表 */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        for (Map<String, Object> row : toMapList(parse(json))) {
            list.add((T) convert(row, cls));
        }
        return list;
    }

    private static Object wrap(Object obj) {
        if (obj == null) {
            // null becomes JSONObject.NULL, so maps and arrays keep the key or slot with a JSON
            // null.
            return JSONObject.NULL;
        }
        if (obj instanceof String || obj instanceof Number || obj instanceof Boolean
                || obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj;
        }
        if (obj instanceof Character || obj instanceof Enum) {
            return obj.toString();
        }
        if (obj instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                // Keys go through String.valueOf, so a numeric key 1 is written as "1".
                put(json, String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return json;
        }
        if (obj instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) obj) {
                array.put(wrap(o));
            }
            return array;
        }
        if (obj.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < java.lang.reflect.Array.getLength(obj); i++) {
                array.put(wrap(java.lang.reflect.Array.get(obj, i)));
            }
            return array;
        }
        // Any other object is treated as a bean: each non-static, non-synthetic field of its class
        // and superclasses up to Object becomes a key.
        JSONObject json = new JSONObject();
        // Subclass fields are written first, so a superclass field of the same name overwrites
        // that key.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    Object v = f.get(obj);
                    // Null fields are left out, unlike null map values, which are written as JSON
                    // null.
                    if (v != null) {
                        put(json, nameOf(f), wrap(v));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            JSONArray names = json.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String key = names.getString(i);
                map.put(key, unwrap(json.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            // Text that is not a plain integer falls back to double and truncates, so "12.7" gives
            // 12.
            return (long) Double.parseDouble(s);
        }
    }

    private static String nameOf(Field f) {
        JsonProperty p = f.getAnnotation(JsonProperty.class);
        return p != null && p.value().length() > 0 ? p.value() : f.getName();
    }

    /** 把解析出的值转为 type 所指的类型 */
    private static Object convert(Object value, Type type) {
        // A ParameterizedType such as List<Item> supplies its raw class here and its element type
        // below.
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (value == null) {
            return null;
        }
        if (raw == String.class) {
            // Maps and lists requested as String become their JSON text; other values use
            // toString.
            return value instanceof Map || value instanceof List ? toJson(value) : value.toString();
        }
        // Values already of the target class are kept, except collections, which always go through
        // element conversion; Object keeps anything.
        if (raw == Object.class || raw.isInstance(value) && !(value instanceof Collection)) {
            return value;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type item = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<Object>();
            // A single value requested as a collection becomes a one-element list, so "x" for
            // List<String> gives ["x"]; the result is always an ArrayList.
            for (Object o : value instanceof List ? (List<?>) value : java.util.Collections.singletonList(value)) {
                list.add(convert(o, item));
            }
            return list;
        }
        String s = value.toString();
        if (raw == int.class || raw == Integer.class) {
            // Numbers go through double, so "3.9" becomes 3 and an empty string becomes 0; other
            // text throws NumberFormatException.
            return s.length() == 0 ? 0 : (int) Double.parseDouble(s);
        }
        if (raw == long.class || raw == Long.class) {
            return s.length() == 0 ? 0L : toLong(s);
        }
        if (raw == double.class || raw == Double.class) {
            return s.length() == 0 ? 0d : Double.parseDouble(s);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Only "true", in any case, gives true; "1" gives false.
            return Boolean.parseBoolean(s);
        }
        // Only a map can become a bean; any other value left over, such as a number for a Date
        // field, fails with both named.
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("不能把 " + value + " 转为 " + raw.getName());
        }
        try {
            java.lang.reflect.Constructor<?> ctor = raw.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Static and final fields are skipped, and fields whose key is absent keep the
                    // constructor's values.
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                        continue;
                    }
                    String name = nameOf(f);
                    if (map.containsKey(name)) {
                        Object v = convert(map.get(name), f.getGenericType());
                        // A null is not set on a primitive field, which keeps its default instead.
                        if (v != null || !f.getType().isPrimitive()) {
                            f.setAccessible(true);
                            f.set(bean, v);
                        }
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("不能创建 " + raw.getName(), e);
        }
    }
}
