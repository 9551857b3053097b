/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the code tables, data/dm/<table>.tsv,
 * whose first column is the code and second the name. D1055 filters several tables by
 * {"value":[{"dname","param":[{column:[values]}],"operation":"like"|"="}]}; D1005 looks up rows of
 * one table by {"dname","where":{column:value}}; D10609 returns a code and the codes under it by
 * {"tableName","treeName" (parent column),"name" (code column),"value"}.
 */
package taxservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers three code-table services from the rows DataFiles keeps in memory: dictionaries filters
 * several tables at once, lookup filters one table by exact values, and tree collects a code and
 * every code under it. Each one first goes through table, which finds the rows by trimmed,
 * lower-cased name and adds code and text keys to every row. Because the rows are shared, those
 * keys stay on them for later calls. Column names in requests match without case and without an
 * alias prefix.
 */
class CodeTables {

	private final DataFiles data;

	CodeTables(DataFiles data) {
		this.data = data;
	}

	private List<Map<String, Object>> table(Object dname) throws TaxServiceStandIn.ServiceError {
		String name = String.valueOf(dname).trim().toLowerCase();
		List<Map<String, Object>> rows = data.rows("dm/" + name);
		if (rows == null) {
			throw new TaxServiceStandIn.ServiceError("UNKNOWN_TABLE", "代码表不存在: " + name, "no data/dm/" + name + ".tsv");
		}
		// The keys are written into the cached rows themselves. A repeat call gives the same
		// values, since put on an existing key keeps its place, so the first two entries are still
		// the table's own first two columns.
		for (Map<String, Object> row : rows) {
			List<Object> cells = new ArrayList<Object>(row.values());
			row.put("code", cells.get(0));
			row.put("text", cells.size() > 1 ? cells.get(1) : cells.get(0));
		}
		return rows;
	}

	/** The row's value of a column, matched without case and without a table alias ("a."). */
	private static Object column(Map<String, Object> row, String column) {
		// With no dot, indexOf gives -1, so the whole name is kept; "a.swjg_dm" becomes "swjg_dm".
		// The first key in row order that matches wins.
		column = column.substring(column.indexOf('.') + 1);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getKey().equalsIgnoreCase(column)) {
				return e.getValue();
			}
		}
		return null;
	}

	private static boolean matches(Object cell, Object wanted, boolean like) {
		// A wanted map matches by its code entry alone, exactly, whether or not the operation is
		// like.
		if (wanted instanceof Map) {
			Object code = ((Map) wanted).get("code");
			return code != null && code.equals(cell);
		}
		String w = String.valueOf(wanted);
		// The SQL wildcards become a regex that must cover the whole cell: "14%" gives "14.*",
		// which matches "1401" but not "2140", and "_" stands for one character.
		return like ? String.valueOf(cell).matches(w.replace("%", ".*").replace("_", ".")) : w.equals(cell);
	}

	TaxServiceStandIn.Service dictionaries() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				if (!(params.get("value") instanceof List)) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "代码表请求格式错误", "no value list");
				}
				List<Object> answer = new ArrayList<Object>();
				for (Object o : (List) params.get("value")) {
					Map<String, Object> request = (Map<String, Object>) o;
					boolean like = "like".equalsIgnoreCase(String.valueOf(request.get("operation")));
					List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : table(request.get("dname"))) {
						boolean keep = true;
						if (request.get("param") instanceof List) {
							// The column filters are ANDed, and a filter holds when any of its
							// values matches. A filter with an empty list drops every row, and a
							// request without a param list keeps all rows.
							for (Object p : (List) request.get("param")) {
								for (Map.Entry<String, Object> filter : ((Map<String, Object>) p).entrySet()) {
									List<Object> values = filter.getValue() instanceof List ? (List<Object>) filter.getValue()
											: java.util.Collections.singletonList(filter.getValue());
									boolean any = false;
									for (Object v : values) {
										any |= matches(column(row, filter.getKey()), v, like);
									}
									keep &= any;
								}
							}
						}
						if (keep) {
							rows.add(row);
						}
					}
					answer.add(Xml.map("dname", request.get("dname"), "data", rows));
				}
				return Xml.map("value", answer);
			}
		};
	}

	TaxServiceStandIn.Service lookup() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> where = params.get("where") instanceof Map ? (Map<String, Object>) params.get("where")
						: new LinkedHashMap<String, Object>();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : table(params.get("dname"))) {
					boolean keep = true;
					// An empty or missing where keeps every row.
					for (Map.Entry<String, Object> w : where.entrySet()) {
						keep &= matches(column(row, w.getKey()), w.getValue(), false);
					}
					if (keep) {
						rows.add(row);
					}
				}
				return Xml.map("data", rows);
			}
		};
	}

	TaxServiceStandIn.Service tree() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				List<Map<String, Object>> all = table(params.get("tableName"));
				String parent = String.valueOf(params.get("treeName"));
				String name = String.valueOf(params.get("name"));
				List<Object> codes = new ArrayList<Object>();
				codes.add(params.get("value"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				// This is a breadth-first walk: codes grows while it is read, and each child's
				// code is queued so its own children are found on a later pass. For value A with
				// rows A (parent X), B (parent A) and C (parent B), pass 0 adds A and B, pass 1
				// adds C, and pass 2 finds nothing.
				for (int i = 0; i < codes.size(); i++) {
					for (Map<String, Object> row : all) {
						boolean self = i == 0 && codes.get(0) != null && codes.get(0).equals(column(row, name));
						boolean child = codes.get(i) != null && codes.get(i).equals(column(row, parent))
								&& !codes.get(i).equals(column(row, name));
						// A row naming itself as its parent is never its own child. The contains
						// check keeps any row from being added or queued twice, so the walk ends.
						if ((self || child) && !rows.contains(row)) {
							rows.add(row);
							if (child) {
								codes.add(column(row, name));
							}
						}
					}
				}
				if (rows.isEmpty()) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "代码不存在: " + params.get("value"), "no " + name + " " + params.get("value"));
				}
				return Xml.map("data", rows);
			}
		};
	}
}
