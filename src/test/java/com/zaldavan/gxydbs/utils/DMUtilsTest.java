/*
 * Tests DMUtils code-table lookups against the StandInServer rule: loading named tables, like and
 * code filters, looking up a name by its code, and filling names into rows. Every call answers
 * through a callback, so each test stores the answer in the shared result slot and polls
 * awaitResult.
 */
package com.zaldavan.gxydbs.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DMUtilsTest {

	@Rule
	public StandInServer server = new StandInServer();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * One-slot holder written by the callbacks; awaitResult treats null as not yet answered, so it
	 * must be reset to null before each further call within the same test.
	 */
	private final Object[] result = new Object[1];

	/**
	 * Shared callback for the calls that take a CallbackWithObjectHandler.
	 */
	private final CallbackWithObjectHandler keep = new CallbackWithObjectHandler() {
		@Override
		public void onResult(Object value) {
			result[0] = value;
		}
	};

	private Object awaitResult() throws Exception {
		StandInServer.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void codeTablesLoadUnderTheNamesAsGiven() throws Exception {
		// The second name has upper case and a trailing space, and getCodeList is expected to find
		// that table under exactly that string.
		DMUtils.loadCodeTables(context, new String[] { "dm_gy_zsxm", "DM_GY_SFZJLX " }, keep);
		Map tables = (Map) awaitResult();
		// dm_gy_zsxm is expected to hold 12 rows, and each row exposes "code" and "text" keys.
		assertEquals(12, DMUtils.getCodeList(tables, "dm_gy_zsxm").size());
		Map<String, Object> first = DMUtils.getCodeList(tables, "DM_GY_SFZJLX ").get(0);
		assertEquals("201", first.get("code"));
		assertEquals("居民身份证", first.get("text"));
	}

	@Test
	public void likeAndCodeFiltersSelectRows() throws Exception {
		// The request is raw JSON: one dictionary name, the operation like, and a parameter map
		// whose value list holds the pattern 33%; parseDmMap then turns the answer into lists
		// keyed by dictionary name.
		DMUtils.loadDictionary(context, "{\"value\":[{\"dname\":\"DM_GY_XZQH\",\"operation\":\"like\","
				+ "\"param\":[{\"xzqhsz_dm\":[\"33%\"]}]}]}", new DMUtils.InitData() {
					@Override
					public void onDataLoaded(Object data) {
						result[0] = data;
					}
				});
		List rows = (List) DMUtils.parseDmMap((Map) awaitResult()).get("DM_GY_XZQH");
		assertEquals(4, rows.size());

		result[0] = null;
		DMUtils.queryDmByCodes(context, "dm_gy_zspm", "zsxm_dm", Arrays.asList("10104", "10109"), keep);
		assertEquals(2, ((List) awaitResult()).size());

		result[0] = null;
		DMUtils.getNameByCode(context, "dm_gy_hy", "hy_dm", "6510", keep);
		assertEquals("软件开发", awaitResult());
	}

	@Test
	public void fillNamesPutsEachRowsNames() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] codes : new String[][] { { "10101", "101014001" }, { "10104", "101040001" } }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("zsxmDm", codes[0]);
			row.put("zspmDm", codes[1]);
			rows.add(row);
		}
		DMUtils.fillNames(context, new String[] { "dm_gy_zsxm", "dm_gy_zspm" }, new String[] { "zsxmDm", "zspmDm" },
				new String[] { "zsxm_dm", "zspm_dm" }, new String[] { "zsxmMc", "zspmMc" }, rows,
				new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> data) {
						result[0] = data;
					}

					@Override
					public void onError(RemoteServiceInvokeError error, String detail) {
						result[0] = error;
					}
				});
		// Map.class.isInstance tells onFinish, which passes a Map, apart from onError, which
		// passes the error; the names are written into the rows passed in, under the column names
		// given in the last array.
		assertEquals(Map.class.isInstance(awaitResult()), true);
		assertEquals("企业所得税", rows.get(1).get("zsxmMc"));
		assertEquals("其他货物", rows.get(0).get("zspmMc"));
	}
}
