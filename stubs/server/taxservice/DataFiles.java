/*
 * Part of the tax service stand-in (see TaxServiceStandIn): its data, plain tab-separated files
 * under stubs/server/data/ (a header line of column names, then one row a line): taxpayers.tsv,
 * users.tsv, arrears.tsv, accounts.tsv, and the code tables dm/<table>.tsv. A file is read once;
 * its rows stay in memory, so what a call saves (a new user, a changed password) is seen by later calls.
 */
package taxservice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataFiles {

	private final File dir;
	private final Map<String, List<Map<String, Object>>> read = new java.util.concurrent.ConcurrentHashMap<String, List<Map<String, Object>>>();

	DataFiles(File dir) {
		this.dir = dir;
	}

	/** The rows of data/<name>.tsv (a list that takes added rows), or null when there is no such file. */
	public synchronized List<Map<String, Object>> rows(String name) {
		if (read.containsKey(name)) {
			return read.get(name);
		}
		File file = new File(dir, name + ".tsv");
		if (!file.isFile()) {
			return null;
		}
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			String[] columns = lines.get(0).split("\t", -1);
			List<Map<String, Object>> rows = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();
			for (String line : lines.subList(1, lines.size())) {
				if (line.isEmpty()) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
			read.put(name, rows);
			return rows;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user of users.tsv going by that name (user name, phone or ID number), or null. */
	public Map<String, Object> user(String name) {
		for (Map<String, Object> user : rows("users")) {
			if (!name.isEmpty() && Logins.named(user, name)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * A D6666 query over data/<name>.tsv: the rows whose key columns equal the non-empty values
	 * the call's "s" sent for them (at least one is needed), answered as {grid:{rows:[..]}}; no
	 * grid when no row matches.
	 */
	public TaxServiceStandIn.Service gridQuery(final String name, final String grid, final String rowsKey,
			final String... keys) {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, String> wanted = new LinkedHashMap<String, String>();
				for (String key : keys) {
					if (!Xml.text(s, key).isEmpty()) {
						wanted.put(key, Xml.text(s, key));
					}
				}
				if (wanted.isEmpty()) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "查询条件不能为空", "none of " + java.util.Arrays.toString(keys) + " sent");
				}
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : rows(name)) {
					boolean match = true;
					for (Map.Entry<String, String> w : wanted.entrySet()) {
						match &= w.getValue().equals(row.get(w.getKey()));
					}
					if (match) {
						found.add(row);
					}
				}
				return found.isEmpty() ? Xml.map() : Xml.map(grid, Xml.map(rowsKey, found));
			}
		};
	}
}
