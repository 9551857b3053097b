/*
 * Calls InternewPostGet's two request helpers against StandInServer and checks that each answer
 * reaches a callback tagged with the method name passed in. Both callbacks write into got: the
 * result map or the error message into slot 0, and the method name into slot 1. One wait on got[1]
 * therefore serves either outcome.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternewPostGetTest {

	@Rule
	public StandInServer server = new StandInServer();

	/**
	 * got[1] is the wait signal, so it is set back to null before the second request.
	 */
	private final Object[] got = new Object[2];

	private final CallBackAddress address = new CallBackAddress() {
		@Override
		public void callBack(Map<String, Object> result, String method) {
			got[0] = result;
			got[1] = method;
		}
	};

	private final CallBackError error = new CallBackError() {
		@Override
		public void callBackError(String message, String method) {
			got[0] = message;
			got[1] = method;
		}
	};

	@Test
	public void namedValuesMakeTheRequestAndTheAnswerComesBackWithTheMethodName() throws Exception {
		InternewPostGet.postRequest("13301000100", RuntimeEnvironment.getApplication(), Arrays.asList("djxh", "nsrsbh"),
				Arrays.asList("10113300000000000002", ""), "D6666", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH", "cxnsr", address, error);
		StandInServer.await(() -> got[1] != null);
		assertEquals("cxnsr", got[1]);
		assertTrue(String.valueOf(got[0]), String.valueOf(got[0]).contains("示例科技有限公司"));

		got[1] = null;
		// For an unknown tranId, the reply must mention it. The test accepts it from either
		// callback.
		InternewPostGet.post(RuntimeEnvironment.getApplication(), Collections.singletonList("yjxx"), Collections.singletonList("x"),
				"D6666", "SWZJ.NO.SUCH.TRANID", "bccydz", address, error);
		StandInServer.await(() -> got[1] != null);
		assertEquals("bccydz", got[1]);
		assertTrue(String.valueOf(got[0]).contains("SWZJ.NO.SUCH.TRANID"));
	}
}
