/* Part of the tax service stand-in (see TaxServiceStandIn): the XML fragments ("s") and JSON of the calls. */
package taxservice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class Xml {

	private Xml() {
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The call's "s" fragment as a map of its top elements; bad XML is an error answer. */
	static Map<String, Object> fragment(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
		Object s = params.get("s");
		if (s == null) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "请求缺少报文", "no s in the request");
		}
		return document("<s>" + s + "</s>");
	}

	/** A whole document (such as the taxML a form travels in) as the map of its root's children. */
	static Map<String, Object> document(String xml) throws TaxServiceStandIn.ServiceError {
		try {
			xml = xml.trim();
			javax.xml.parsers.DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
			Element root = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			Object value = toValue(root);
			return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
		} catch (Exception e) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "报文格式错误", String.valueOf(e));
		}
	}

	/** Text for a leaf; a map of children otherwise, a repeated name as a list (one that occurs once is as it is: see rows). */
	private static Object toValue(Element element) {
		Map<String, Object> children = new LinkedHashMap<String, Object>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String name = n.getNodeName();
				Object value = toValue((Element) n);
				Object old = children.get(name);
				if (old instanceof List) {
					((List<Object>) old).add(value);
				} else if (old != null) {
					List<Object> list = new ArrayList<Object>();
					list.add(old);
					list.add(value);
					children.put(name, list);
				} else {
					children.put(name, value);
				}
			}
		}
		return children.isEmpty() ? element.getTextContent().trim() : children;
	}

	/** The rows under key of grid: a lone row as a list of one, none when there is none. */
	static List<Object> rows(Object grid, String key) {
		Object rows = grid instanceof Map ? ((Map) grid).get(key) : null;
		return rows instanceof List ? (List<Object>) rows : rows == null ? new ArrayList<Object>() : java.util.Collections.singletonList(rows);
	}

	static String text(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value instanceof String ? (String) value : "";
	}

	/** The value under key, trimmed; an error in the app's shape when it is missing or blank. */
	static String required(Map<String, Object> map, String key, String name) throws TaxServiceStandIn.ServiceError {
		Object value = map.get(key);
		if (value == null || String.valueOf(value).trim().isEmpty()) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", name + "不能为空", "no " + key);
		}
		return String.valueOf(value).trim();
	}

	/** The element name of s as a map; an error in the app's shape when it is missing. */
	static Map<String, Object> part(Map<String, Object> s, String name) throws TaxServiceStandIn.ServiceError {
		if (!(s.get(name) instanceof Map)) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "报文缺少" + name, "no " + name + " in s");
		}
		return (Map<String, Object>) s.get(name);
	}

	static Object fromJson(Object json) {
		if (json instanceof JSONObject) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, fromJson(((JSONObject) json).opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(fromJson(((JSONArray) json).opt(i)));
			}
			return list;
		}
		if (json == null) {
			return new LinkedHashMap<String, Object>();
		}
		return json == JSONObject.NULL ? null : json;
	}
}
