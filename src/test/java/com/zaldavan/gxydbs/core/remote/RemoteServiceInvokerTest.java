/*
 * Drives RemoteServiceInvoker end to end against a TaxServiceStandIn that the StandInServer rule
 * starts for each test. Each call hands a handler to invoke, then polls the main looper until a
 * callback has fired. The test then inspects the nested Maps and Lists the answer was turned into.
 * D6666 calls carry a tranId naming the service and an XML fragment s, while other codes take
 * their own parameters.
 */
package com.zaldavan.gxydbs.core.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceInvokerTest {

	/**
	 * Gives each test a fresh service on its own port; the rule's after step cancels whatever is
	 * still in flight.
	 */
	@Rule
	public StandInServer server = new StandInServer();

	private final Context context = RuntimeEnvironment.getApplication();

	/** What a call answered: the data, or the error and its detail. */
	private static class Answer extends ServiceResponseHandler {
		Object data;
		RemoteServiceInvokeError error;
		String detail;
		boolean done;

		Answer() {
			super(null);
		}

		@Override
		public void onSuccess(Object data) {
			this.data = data;
			done = true;
		}

		@Override
		public void onError(RemoteServiceInvokeError error, String detail) {
			this.error = error;
			this.detail = detail;
			done = true;
		}
	}

	/**
	 * Builds the parameters of a D6666 call: tranId selects the service, and s is the XML body
	 * without a root element, as the fragments below show.
	 */
	private static Map<String, Object> d6666(String tranId, String s) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", tranId);
		params.put("s", s);
		return params;
	}

	/**
	 * Invokes the service, then blocks while running the main looper until the answer or the error
	 * arrives. An AssertionError from await means neither came within 30 seconds.
	 */
	private Answer call(String code, Map<String, Object> params) throws Exception {
		final Answer answer = new Answer();
		RemoteServiceInvoker.invoke(code, params, answer);
		StandInServer.await(() -> answer.done);
		return answer;
	}

	@Test
	public void taxpayerQueryIsAnsweredFromTheDataFiles() throws Exception {
		Answer byNsrsbh = call("D6666", d6666("SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH",
				"<nsrsbh>91330100MA00000001</nsrsbh><djxh></djxh><gdslxDm>1</gdslxDm>"));
		// The answer arrives as nested Maps, and a repeated element becomes a List of row Maps.
		List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map) ((Map) byNsrsbh.data).get("nsrxxGrid")).get("nsrxxGridlb");
		assertEquals(2, rows.size());
		assertEquals("07", rows.get(1).get("nsrztDm"));

		Answer arrears = call("D6666", d6666("SWZJ.HXZG.ZS.CXNSRWQJQSFXX", "<djxh>10113300000000000001</djxh>"));
		Map grid = (Map) ((Map) arrears.data).get("nsrwqjxxGrid");
		assertEquals("1250.00", ((Map) ((List) grid.get("nsrwqjxxGridlb")).get(0)).get("ybtse"));
		Answer none = call("D6666", d6666("SWZJ.HXZG.ZS.CXNSRWQJQSFXX", "<djxh>10113300000000000002</djxh>"));
		// A taxpayer with no arrears gets no grid at all rather than an empty one, so readers must
		// test for the key.
		assertFalse(((Map) none.data).containsKey("nsrwqjxxGrid"));
	}

	@Test
	public void savedPreApplicationLoadsBackBySxid() throws Exception {
		String taxMl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\">"
				+ "<fjmqyhznsqysdssqb><fjmhzsbsdsForm><sqrxm>王五</sqrxm></fjmhzsbsdsForm>"
				+ "<fjmhzsbsdsGrid><fjmhzsbsdsGridlb><xh>1</xh></fjmhzsbsdsGridlb></fjmhzsbsdsGrid></fjmqyhznsqysdssqb></taxML>";
		// The form travels as text: escaping its angle brackets makes it the text value of request
		// instead of elements inside s.
		String s = "<DzswjYspSxVO><sxid>SX0001</sxid><djxh>10113300000000000001</djxh></DzswjYspSxVO>"
				+ "<DzswjYspQtxxVO><request>" + taxMl.replace("<", "&lt;").replace(">", "&gt;") + "</request></DzswjYspQtxxVO>";
		assertNull(call("D6666", d6666("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX", s)).error);

		// Loading by the sxid just saved returns the stored request parsed back into Maps under
		// yspzXmlsj.
		Map loaded = (Map) ((Map) call("D6666", d6666("SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "<sxid>SX0001</sxid>")).data)
				.get("DzswjYspXmlsjbVO");
		Map form = (Map) ((Map) loaded.get("yspzXmlsj")).get("fjmqyhznsqysdssqb");
		assertEquals("王五", ((Map) form.get("fjmhzsbsdsForm")).get("sqrxm"));
		// a row that occurs once comes back as the row itself, as the app's readers take it
		assertEquals("1", ((Map) ((Map) form.get("fjmhzsbsdsGrid")).get("fjmhzsbsdsGridlb")).get("xh"));
		// xgrq is filled in by the service on save; the request never sent it.
		assertNotNull(loaded.get("xgrq"));
	}

	@Test
	public void prefilledFormSavedWithoutSxidGetsOneAndLoadsBack() throws Exception {
		String request = "<taxML><fcjycjbdywbw><fcjycjbd><zlfxsxxForm><nsrsbh>330102199001010011</nsrsbh>"
				+ "</zlfxsxxForm></fcjycjbd></fcjycjbdywbw></taxML>";
		// An empty sxid asks the service to assign one, and the answer carries it in dzswjYtdSxVO.
		Map saved = (Map) ((Map) call("D6666", d6666("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX", "<DzswjYtdSxVO><sxid></sxid><lxdh>13800000001</lxdh>"
				+ "</DzswjYtdSxVO><DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid><DzswjYtdQtxxVO><request>"
				+ request.replace("<", "&lt;").replace(">", "&gt;") + "</request></DzswjYtdQtxxVO>")).data).get("dzswjYtdSxVO");
		String sxid = (String) saved.get("sxid");
		assertEquals(32, sxid.length());

		Map loaded = (Map) call("D6666", d6666("DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID", "<sxid>" + sxid + "</sxid>")).data;
		assertEquals("13800000001", ((Map) loaded.get("dzswjYtdSxVO")).get("lxdh"));
		Map response = (Map) ((Map) loaded.get("DzswjYtdQtxxVO")).get("response");
		Map form = (Map) ((Map) ((Map) response.get("fcjycjbdywbw")).get("fcjycjbd")).get("zlfxsxxForm");
		assertEquals("330102199001010011", form.get("nsrsbh"));
	}

	@Test
	public void officeTreeHoldsTheOfficeAndAllBelowIt() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tableName", "dm_gy_swjg");
		params.put("treeName", "SJSWJG_DM");
		params.put("name", "swjg_dm");
		// value is the office whose subtree is fetched; the three rows are that office and those
		// below it.
		params.put("value", "13301000000");
		params.put("length", "0");
		List rows = (List) ((Map) call("D10609", params).data).get("data");
		assertEquals(3, rows.size());
	}

	@Test
	public void serverDateIsToday() throws Exception {
		final String[] date = new String[1];
		DateUtils.getServerTime(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				date[0] = serverTime;
			}
		});
		StandInServer.await(() -> date[0] != null);
		// getServerTime hands back the date alone in yyyy-MM-dd form, and the test expects it to
		// match the local day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), date[0]);
	}

	@Test
	public void formFieldsComeBackAsPdf() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formId", "SB21800");
		params.put("params", "<form><nsrsbh>91330100MA00000001</nsrsbh><sbnd>2026</sbnd></form>");
		Object answer = call("D1004", params).data;
		PDFView shown = new PDFView(context, null);
		// showPdf gets the whole answer Map plus a file name and must render it into the view; a
		// page count of 1 proves the document was decoded.
		PbUtils.showPdf(answer, 2, "SB21800.pdf", Robolectric.buildActivity(Activity.class).setup().get(), shown);
		assertEquals(1, shown.getPageCount());
		// The same answer holds the document Base64-encoded under pdf, and its text lists each
		// field as path: value.
		String pdf = (String) ((Map) answer).get("pdf");
		PDDocument document = PDDocument.load(Base64.getDecoder().decode(pdf));
		String text = new PDFTextStripper().getText(document);
		document.close();
		assertTrue(text, text.contains("SB21800") && text.contains("form.nsrsbh: 91330100MA00000001")
				&& text.contains("form.sbnd: 2026"));
	}

	@Test
	public void errorAnswerReachesOnErrorInTheAppsShape() throws Exception {
		Answer unknown = call("D6666", d6666("SWZJ.NO.SUCH.TRANID", "<djxh>1</djxh>"));
		assertNull(unknown.data);
		assertTrue(unknown.error.getErrorMessage().contains("SWZJ.NO.SUCH.TRANID"));
		// detail is the raw JSON of the failed answer, and its result.error.message equals what
		// getErrorMessage returns.
		JSONObject error = new JSONObject(unknown.detail).getJSONObject("result").getJSONObject("error");
		assertEquals(unknown.error.getErrorMessage(), error.getString("message"));
		assertTrue(error.getString("reason").length() > 0);

		// An unknown sxid and an unclosed tag in s also end in onError rather than in an empty
		// success.
		Answer missing = call("D6666", d6666("SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "<sxid>NOPE</sxid>"));
		assertNotNull(missing.error);
		Answer badXml = call("D6666", d6666("SWZJ.HXZG.ZS.CXNSRWQJQSFXX", "<djxh>1"));
		assertNotNull(badXml.error);
	}

	@Test
	public void smsCodeIsMadeKeptAndCheckedOnce() throws Exception {
		Map sent = (Map) call("D6666", d6666("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND",
				"<sjhm>13800000001</sjhm><mbbm>NSRDXDLYZM</mbbm>")).data;
		assertEquals("0", sent.get("returnCode"));
		String id = (String) sent.get("yzmId");
		// The code is read directly from the service's SMS record for that number.
		String code = server.service.sms.lastCode("13800000001");
		// Chooses a wrong code that differs from the real one, whatever the real one is.
		String wrong = code.equals("000000") ? "111111" : "000000";
		String check = "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM";
		assertEquals("01", ((Map) call("D6666", d6666(check, "<yzmbsID>" + id + "</yzmbsID><yzm>" + wrong + "</yzm>")).data).get("yzjgDm"));
		assertEquals("00", ((Map) call("D6666", d6666(check, "<yzmbsID>" + id + "</yzmbsID><yzm>" + code + "</yzm>")).data).get("yzjgDm"));
		// A code that has already passed once is refused afterwards with a third result.
		assertEquals("02", ((Map) call("D6666", d6666(check, "<yzmbsID>" + id + "</yzmbsID><yzm>" + code + "</yzm>")).data).get("yzjgDm"));
	}
}
