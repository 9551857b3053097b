/*
 * Builds code-table requests, sends them through RemoteServiceInvoker and reshapes the answers.
 * D1055 serves several tables at once for loadDictionary, queryCodeTables and fillNames; D1005
 * serves the single lookup in getNameByCode. parseDmMap turns a D1055 answer into a map from table
 * name to rows, which getCodeList reads with an empty list as default. queryDmList and
 * queryDmByCodes layer on queryCodeTables, which layers on loadDictionary. Only fillNames passes
 * errors to its caller; the others override just onSuccess.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Code tables (dm_*, cs_*) of the tax service. A D1055 request is {"value":[{"dname":table,
 * "param":[{column:[values]}],"operation":"like"|"="}]} and its answer {"value":[{"dname":table,
 * "data":[{"code":..,"text":..,column:..}]}]}; D1005 looks up the rows of one table matching
 * {"where":{column:value}} and answers {"data":[rows]}.
 */
public class DMUtils {

	public interface InitData {
		void onDataLoaded(Object data);
	}

	/**
	 * Listener for fillNames: onFinish gets the map from table name to rows, and onError gets the
	 * invoker's failure.
	 */
	public interface OnDmFinishListener {
		void onFinish(Map<String, Object> data);

		void onError(RemoteServiceInvokeError error, String detail);
	}

	/** Sends a D1055 request (JSON text or map) and hands its whole answer to initData. */
	public static void loadDictionary(Context context, Object request, final InitData initData) {
		loadDictionary(context, request, null, initData);
	}

	/** As loadDictionary; each entry of extra is added to the param of every table requested. */
	public static void loadDictionary(Context context, Object request, Map<String, Object> extra,
			final InitData initData) {
		// The request becomes a map first, either from JSON text or from any object toJson
		// accepts.
		Map<String, Object> params = toMap(request);
		if (extra != null) {
			// With extra given, the request must hold a value list of table maps, and each table's
			// param gets every extra condition.
			for (Map<String, Object> table : (List<Map<String, Object>>) params.get("value")) {
				// A missing param starts a new list, so extra {k: v} turns a table without param
				// into param [{k: v}].
				List<Object> param = table.get("param") == null ? new ArrayList<Object>() : (List) table.get("param");
				for (Map.Entry<String, Object> e : extra.entrySet()) {
					param.add(Collections.singletonMap(e.getKey(), e.getValue()));
				}
				table.put("param", param);
			}
		}
		RemoteServiceInvoker.invoke("D1055", params, new ServiceResponseHandler(context) {
			@Override
			public void onSuccess(Object data) {
				initData.onDataLoaded(data);
			}
		});
	}

	/** Loads whole tables; the callback gets a map from each name as given to its rows. */
	public static void loadCodeTables(Context context, String[] tables, CallbackWithObjectHandler callback) {
		queryCodeTables(context, tables, null, null, callback);
	}

	/** Loads tables, each filtered to the rows whose column (if given) is one of its codes. */
	public static void queryCodeTables(Context context, final String[] tables, String[] columns,
			List[] codes, final CallbackWithObjectHandler callback) {
		// One table map per name, in the given order; names are trimmed for the request.
		List<Object> value = new ArrayList<Object>();
		for (int i = 0; i < tables.length; i++) {
			Map<String, Object> table = new HashMap<String, Object>();
			table.put("dname", tables[i].trim());
			// A table is filtered only when its column and code list are both present; otherwise
			// it is requested whole. When columns is given, codes must be non-null and aligned
			// with tables.
			if (columns != null && columns[i] != null && codes[i] != null) {
				// One condition maps the column to the whole code list, for example {column:
				// ["01", "02"]}.
				table.put("param", Collections.singletonList(Collections.singletonMap(columns[i], codes[i])));
			}
			value.add(table);
		}
		loadDictionary(context, Collections.singletonMap("value", value), new InitData() {
			@Override
			public void onDataLoaded(Object data) {
				Map<String, Object> byName = parseDmMap((Map) data);
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				for (String table : tables) {
					// Rows are looked up by the trimmed name but stored under the name as passed:
					// " dm_a" stays the key for the rows of dm_a, in the order of tables.
					result.put(table, getCodeList(byName, table.trim()));
				}
				callback.onResult(result);
			}
		});
	}

	/** The rows of one table in a loadCodeTables result (an empty list if it has none). */
	public static List<Map<String, Object>> getCodeList(Map dmMap, String table) {
		Object rows = dmMap == null ? null : dmMap.get(table);
		return rows == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) rows;
	}

	/** The rows of one table; the callback gets the list. */
	public static void queryDmList(Context context, String table, CallbackWithObjectHandler callback) {
		queryDmByCodes(context, table, null, null, callback);
	}

	/** The rows of one table whose column is one of the codes; the callback gets the list. */
	public static void queryDmByCodes(Context context, final String table, String column, List codes,
			final CallbackWithObjectHandler callback) {
		queryCodeTables(context, new String[] { table }, new String[] { column }, new List[] { codes },
				new CallbackWithObjectHandler() {
					@Override
					public void onResult(Object result) {
						callback.onResult(getCodeList((Map) result, table));
					}
				});
	}

	/** The name (text) of one code through D1005; "" when the table has no such code. */
	public static void getNameByCode(Context context, String table, String column, String code,
			final CallbackWithObjectHandler callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dname", table.trim());
		params.put("where", Collections.singletonMap(column, code));
		RemoteServiceInvoker.invoke("D1005", params, new ServiceResponseHandler(context) {
			@Override
			public void onSuccess(Object data) {
				List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map) data).get("data");
				// Only the first matching row's text is used; a missing or empty data list gives
				// "".
				callback.onResult(rows == null || rows.isEmpty() ? "" : String.valueOf(rows.get(0).get("text")));
			}
		});
	}

	/**
	 * Puts into each row, under nameKeys[i], the text of its codeKeys[i] code in tables[i]
	 * (looked up by columns[i]), then calls onFinish with the tables loaded.
	 */
	public static void fillNames(Context context, final String[] tables, final String[] codeKeys,
			String[] columns, final String[] nameKeys, final List<Map<String, Object>> rows,
			final OnDmFinishListener listener) {
		List<Object> value = new ArrayList<Object>();
		for (int i = 0; i < tables.length; i++) {
			// Collects the distinct non-null codeKeys[i] values of the rows, so a code shared by
			// many rows is requested once; all the arrays must be index-aligned.
			List<Object> codes = new ArrayList<Object>();
			for (Map<String, Object> row : rows) {
				if (row.get(codeKeys[i]) != null && !codes.contains(row.get(codeKeys[i]))) {
					codes.add(row.get(codeKeys[i]));
				}
			}
			Map<String, Object> table = new HashMap<String, Object>();
			table.put("dname", tables[i].trim());
			table.put("param", Collections.singletonList(Collections.singletonMap(columns[i], codes)));
			value.add(table);
		}
		RemoteServiceInvoker.invoke("D1055", Collections.singletonMap("value", value),
				new ServiceResponseHandler(context) {
					@Override
					public void onSuccess(Object data) {
						Map<String, Object> byName = parseDmMap((Map) data);
						for (int i = 0; i < tables.length; i++) {
							Map<String, Object> names = new HashMap<String, Object>();
							for (Map<String, Object> dm : getCodeList(byName, tables[i].trim())) {
								// Codes are compared in string form, so a numeric 1 in the answer
								// matches "1" in a row.
								names.put(String.valueOf(dm.get("code")), dm.get("text"));
							}
							for (Map<String, Object> row : rows) {
								Object name = names.get(String.valueOf(row.get(codeKeys[i])));
								// A row whose code is not in the answer keeps its current
								// nameKeys[i] value.
								if (name != null) {
									row.put(nameKeys[i], name);
								}
							}
						}
						// Rows were changed in place; the listener gets the parsed tables, not the
						// rows.
						listener.onFinish(byName);
					}

					@Override
					public void onError(RemoteServiceInvokeError error, String detail) {
						listener.onError(error, detail);
					}
				});
	}

	/** A D1055 answer as a map from each table name to its rows. */
	public static Map<String, Object> parseDmMap(Map data) {
		Map<String, Object> byName = new LinkedHashMap<String, Object>();
		Object value = data == null ? null : data.get("value");
		// An answer without a value list gives an empty map instead of failing; a later table with
		// the same dname replaces an earlier one.
		if (value instanceof List) {
			for (Object table : (List) value) {
				byName.put(String.valueOf(((Map) table).get("dname")), ((Map) table).get("data"));
			}
		}
		return byName;
	}

	private static Map<String, Object> toMap(Object request) {
		try {
			if (request instanceof String) {
				// JSON text is parsed as an object; anything else goes through toJson and then
				// fromJson.
				return (Map<String, Object>) RemoteServiceInvoker.fromJson(new JSONObject((String) request));
			}
			return (Map<String, Object>) RemoteServiceInvoker.fromJson(RemoteServiceInvoker.toJson(request));
		} catch (Exception e) {
			// Any failure, including text that is not a JSON object, becomes an
			// IllegalArgumentException naming the request.
			throw new IllegalArgumentException("not a code-table request: " + request, e);
		}
	}
}
