/*
 * Stands in for the tax service that the app calls through its remote layer
 * (core.remote.RemoteServiceInvoker): a JDK HTTP server on 127.0.0.1. A call is a POST to
 * /service of {"code":..,"params":{..}}; D6666 and D1062 pass params.tranId on to the handler of
 * that tranId. Answers are {"result":..}; errors {"result":{"error":{"code","message","reason"}}}
 * with status 500. Data come from the plain files under stubs/server/data/ and what the app
 * saves is kept in memory. Compiled with the tests and the start only, never into the app.
 */
package taxservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class TaxServiceStandIn {

	/** Answers one service code or tranId from the call's params. */
	public interface Service {
		Object answer(Map<String, Object> params) throws ServiceError;
	}

	/** An answer in the app's error shape. */
	public static class ServiceError extends Exception {
		final String code;
		final String reason;

		public ServiceError(String code, String message, String reason) {
			super(message);
			this.code = code;
			this.reason = reason;
		}
	}

	private final Map<String, Service> codes = new ConcurrentHashMap<String, Service>();
	private final Map<String, Service> tranIds = new ConcurrentHashMap<String, Service>();
	private final HttpServer server;
	public final DataFiles data;
	public final SmsCodes sms = new SmsCodes();
	public final YhqxLogins yhqx;
	public final Logins logins;
	public final Applications applications;
	public final ScanLogins scanLogins;
	public final Payments payments;
	public final Invoices invoices;
	public RealNames realNames;

	public TaxServiceStandIn(int port, File dataDir) throws java.io.IOException {
		data = new DataFiles(dataDir);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/service", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				serve(exchange);
			}
		});
		Service byTranId = new Service() {
			@Override
			public Object answer(Map<String, Object> params) throws ServiceError {
				Object tranId = params.get("tranId");
				Service service = tranIds.get(String.valueOf(tranId));
				if (service == null) {
					throw new ServiceError("UNKNOWN_TRANID", "不支持的交易: " + tranId, "no handler for tranId " + tranId);
				}
				return service.answer(params);
			}
		};
		mount("D6666", byTranId);
		mount("D1062", byTranId);
		CodeTables codeTables = new CodeTables(data);
		mount("D1055", codeTables.dictionaries());
		mount("D1005", codeTables.lookup());
		mount("D10609", codeTables.tree());
		mount("D1011", new Service() {
			@Override
			public Object answer(Map<String, Object> params) {
				String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
				return Xml.map("data", Xml.map("dateStr", now));
			}
		});
		mount("D1004", new PdfForms());
		applications = new Applications(dataDir);
		mountTranId("SWZJ.GZPT.ZXBS.YSP.QUERYYSPSXLBBYDJXH", applications.listPreApplications());
		mountTranId("SWZJ.GZPT.ZXBS.TYSLJK", applications.accessCheck(data));
		mount("D10607", applications.upload());
		mountPath("/download", applications.download());
		Evaluations evaluations = new Evaluations(data, applications);
		mountTranId("SWZJ.GZPT.ZXBS.YSP.SAVEBSPJXX", evaluations.save());
		mountTranId("SWZJ.GZPT.ZXBS.YSP.UPDATEBSPJBZBYSXIDFKHD", evaluations.markEvaluated());
		mountTranId("SWZJ.GZPT.ZXBS.YSP.QUERYBSPJXXBYUUIDFKHD", evaluations.query());
		mountPath("/skin/", new Skins(data));
		invoices = new Invoices(data);
		mountTranId("SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", invoices.saveMailingOrder());
		mountTranId("SWZJ.HXZG.FP.CXSWXZXKXXBYDJXH", data.gridQuery("xzxk", "swxzxkGrid", "swxzxkGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.ZM.CXFJMQYHZNSBHZQY", data.gridQuery("fjmhzqy", "bhzqyGrid", "bhzqyGridlb", "hzqydjxh"));
		mountTranId("SWZJ.HXZG.YH.CXCCSYHZGXX", data.gridQuery("ccsyhzg", "yhzgGrid", "yhzgGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.YH.CXCCSYHCCXX", data.gridQuery("ccsyhcc", "ccxxGrid", "ccxxGridlb", "djxh"));
		mountTranId("SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", applications.loadPreApplication());
		mountTranId("SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX", applications.savePreApplication());
		mountTranId("DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID", applications.loadPrefilledForm());
		mountTranId("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX", applications.savePrefilledForm());
		mountTranId("SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH", data.gridQuery("taxpayers", "nsrxxGrid", "nsrxxGridlb", "djxh", "nsrsbh"));
		payments = new Payments(data);
		mountTranId("SWZJ.HXZG.ZS.CXNSRWQJQSFXX", payments.unpaid("arrears", "nsrwqjxxGrid", "nsrwqjxxGridlb", "djxh"));
		mountTranId("DZSWJ.ZHGLXT.SBJS.QUERYZRRQSXXBYDJXH", payments.unpaid("arrears", "ZrrWqjQsxxGrid", "ZrrWqjQsxxGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.ZS.SBFQUERYQSXX", payments.unpaid("sbf", "ZSSbfQsxxGrid", "ZSSbfQsxxGridlb", "djxh", "zgswskfjDm"));
		mountTranId("SWZJ.GSGL.DJ.SBDJXXCX", data.gridQuery("taxpayers", "sbdjxxGrid", "sbdjxxlb", "djxh"));
		mountTranId("SWZJ.HXZG.ZS.CXSFXYXXBYDJXH", data.gridQuery("protocols", "sfxyxxGrid", "sfxyxxGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.ZS.SFXYKK", payments.payByProtocol());
		mountTranId("DZSWJ.ZHGLXT.ZFPT.CREATEORDER", payments.createOrder());
		mountTranId("DZSWJ.ZHGLXT.ZFPT.QUERYORDER", payments.queryOrder());
		mountTranId("SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ", data.gridQuery("accounts", "nsrckzhzhlsxxGrid", "nsrckzhzhlsxxGrid", "djxh"));
		mountTranId("SWZJ.HXZG.ZS.CXNSRYJSFXX", data.gridQuery("yjsf", "yjsfGrid", "yjsfGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH", data.gridQuery("jmba", "jmsspjgGrid", "jmsspjgGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.DJ.CXNSRSYANDFCZJXX", data.gridQuery("swzj", "nsrzjjcxxGrid", "nsrzjjcxxGridlb", "djxh"));
		Registrations registrations = new Registrations(data);
		mountTranId("SWZJ.HXZG.ZM.CXWJZYKJWBYHXXXBYDJXH", data.gridQuery("wjz", "wcjyzmdxxGrid", "wcjyzmdxxGridlb", "djxh"));
		mountTranId("SWZJ.HXZG.DJ.CXWBNSRJYDBYDJBXXBYQX", registrations.crossRegionCertificate());
		mountTranId("SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ", registrations.consolidatedEstablishments());
		DueDeclarations dueDeclarations = new DueDeclarations(data);
		mountTranId("SWZJ.HXZG.SB.CXNSRYSB", dueDeclarations.dueDeclarations());
		mountTranId("DZSWJ.ZHGLXT.SBJS.QUERYLSBANDKKSDXXBYDJXH", dueDeclarations.paymentLocks());
		mountTranId("SWZJ.HXZG.SB.SBZF", dueDeclarations.voidDeclaration());
		mountTranId("SWZJ.HXZG.ZS.ZFYHDJSPZ", dueDeclarations.voidPaymentVoucher());
		mountTranId("SWZJ.HXZG.FP.CSHPZHDSQ", dueDeclarations.invoiceApplicationStart());
		Declarations declarations = new Declarations(data, dueDeclarations);
		mountTranId("SWZJ.HXZG.RD.CXSFZRDXX", declarations.registeredTaxes());
		mountTranId("SWZJ.HXZG.SB.BCYHSSB", declarations.itemised("yhssbVO", "10111", "BDA0610794"));
		mountTranId("SWZJ.HXZG.SB.BCGHJFSB", declarations.itemised("ghjfsbVO", "39900", "BDA0610887"));
		mountTranId("SWZJ.HXZG.SB.JMQYHDZSQYSDSSBSQJKJHQQCS2018", declarations.assessedIncomeTaxInit());
		mountTranId("SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW", declarations.assessedIncomeTax());
		mountTranId("SWZJ.HXZG.SB.CJRJYBZJINIT", declarations.disabledFundInit());
		final Service disabledFundRatio = declarations.disabledFundRatio();
		mountTranId("SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS", declarations.relatedRegistration());
		mountTranId("DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST", declarations.reductionTypes());
		mountTranId("SWZJ.HXZG.SB.BCCJRJYBZJSB", declarations.disabledFund());
		VatDeclarations vat = new VatDeclarations(data, dueDeclarations, declarations);
		mountTranId("SWZJ.HXZG.SB.BCZZSXGMSB", vat.smallScaleVat());
		mountTranId("SWZJ.HXZG.SB.FJSSBSQJKJHQQCS", vat.surtaxesDue());
		mountTranId("SWZJ.HXZG.SB.BCFJSSB", vat.surtaxes());
		mountTranId("SWZJ.HXZG.SB.BCWHSYJSFSB", vat.cultureFee());
		IncomeTaxDeclarations incomeTax = new IncomeTaxDeclarations(data, dueDeclarations, declarations);
		mountTranId("SWZJ.HXZG.SB.NEWQYSDSCZZSYJDSBSAVE", incomeTax.prepaymentA());
		mountTranId("SWZJ.GSGL.SB.JSWWXTSBXX", incomeTax.businessIncomeA());
		mountTranId("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", sms.send());
		mountTranId("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", sms.validate());
		logins = new Logins(data, sms, port());
		realNames = new RealNames(data, logins);
		mountTranId("DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM", realNames.queryCollection());
		mountTranId("DNSW.ZJSMBS.SMCJ.QUERYQYBSRXX", realNames.queryAgents());
		mountTranId("DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX", realNames.changeAgents());
		mountTranId("DNSW.ZJSMBS.SMBS.SAVEAPPYZXX", realNames.saveFacePhoto());
		mountTranId("DNSW.ZJSMBS.SMBS.SAVEAPPBSXX", realNames.saveApplyRecord());
		mountTranId("DNSW.ZJSMBS.SMCJ.INSERTSMCJXXBYAPP", realNames.insertCollection());
		mount("D1111", realNames.faceCompare());
		final Service loginLog = realNames.loginLog();
		mount("D1076", new Service() {
			@Override
			public Object answer(Map<String, Object> params) throws ServiceError {
				return ("saveDljl".equals(params.get("UtilType")) ? loginLog : disabledFundRatio).answer(params);
			}
		});
		mountPath("/smbsxt/app/sj/smcj/appSmrzInit", realNames.collectionStart());
		yhqx = new YhqxLogins(data, sms, logins);
		mountTranId("DZSWJ_ZYYWQXGL_QDQXGETCSZ", yhqx.systemParams());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXJYSJH", yhqx.checkPhone());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXGETYZM", yhqx.sendCode());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXJYYZM", yhqx.checkCode());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXDL", yhqx.login());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXGETYHXX", yhqx.userInfo());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXEWMJY", yhqx.checkQr());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXEWMSM", yhqx.scanQr());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXEWMDL", yhqx.confirmQr());
		mountTranId("DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX", yhqx.bindings());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXQDXXTS", yhqx.endQr("realname"));
		mountTranId("DZSWJ_ZYYWQXGL_QDQXQXSMRZ", yhqx.endQr("cancelled"));
		mountTranId("SWZJ.DZSWJ.JSPT.LOGIN.KHDYHMMM", logins.taxpayerLogin());
		mountTranId("DZSWJ.ZHGLXT.MHQX.YHGL.ZRRLOGIN", logins.naturalPersonLogin());
		mountTranId("SWZJ.DZSWJ.JSPT.MHQX.ISSBH", logins.socialInsuranceOnly());
		mountTranId("SWZJ.DZSWJ.JSPT.QXGL.UPDATEQYRYXX", logins.staff());
		mountTranId("SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYYHZCM", logins.realNameAgents());
		mountTranId("DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX", logins.realNamePhone());
		mountTranId("DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE", logins.startCertify());
		mountTranId("DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY", logins.certifyResult());
		mountTranId("DZSWJ.ZHGLXT.XXFW.SQHD.CXCJWTFW", new Faqs(data));
		scanLogins = new ScanLogins(data);
		mountTranId("SWZJ.DZSWJ.JSPT.SLDL.SEARCHDLZTXX", scanLogins.searchToken());
		mountTranId("SWZJ.DZSWJ.JSPT.SLDL.UPDATEDLZT", scanLogins.confirmToken());
		mountTranId("SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYSFZJHM", scanLogins.realName());
		mountTranId("DZSWJ.ZHGLXT.MHQX.XTKJ.EWMSMDLWEB", scanLogins.webLogin());
		mountTranId("DZSWJ_ZYYWQXGL_QDQXSMRZ", logins.saveRealName());
		mountTranId("DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX", data.gridQuery("users", "MHQX00056Grid", "MHQX00056Gridlb", "djxh", "sjhm", "sfzjhm", "yhzcm", "yhid"));
		mountTranId("DZSWJ.ZHGLXT.XXFW.YLSMRZ.CHECKIDENTITYREAL", logins.checkBankCard());
		mountTranId("DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVEJD", logins.registerNaturalPerson());
		mountTranId("DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVENSRD", logins.registerNaturalPerson());
		mountTranId("SWZJ.DZSWJ.JSPT.ZRRZC001.SAVENEW4KHD", logins.registerNaturalPersonWithPassword());
		mountTranId("SWZJ.DZSWJ.JSPT.MHSY.SAVEYHXXJKAPP", logins.registerTaxpayerUser());
		mountTranId("SWZJ.DZSWJ.JSPT.NSRXX.YZSJHMAPP", logins.checkTaxpayerPhone());
		mountTranId("DZSWJ.ZHGLXT.XXFW.YHGL.YHXXPP", logins.matchUser());
		mountTranId("DZSWJ.ZHGLXT.XXFW.YHGL.MMCZ", logins.resetPassword());
		mountPath("/captcha", logins.captcha());
		mountPath("/certify", logins.certifyPage(false));
		mountPath("/zmrz", logins.certifyPage(true));
		final Service faces = realNames.faceCertifications();
		final Service zhima = logins.startZhima();
		final Service zhimaResult = logins.zhimaResult();
		mount("D1081", new Service() {
			@Override
			public Object answer(Map<String, Object> params) throws ServiceError {
				Object type = params.get("SmbsType");
				return ("initZmrzUrl".equals(type) ? zhima : "queryRzjg".equals(type) ? zhimaResult : faces).answer(params);
			}
		});
	}

	/** Serves a service code. */
	public void mount(String code, Service service) {
		codes.put(code, service);
	}

	/** Serves a tranId of D6666 (and D1062); returns the service it replaces. */
	public Service mountTranId(String tranId, Service service) {
		return tranIds.put(tranId, service);
	}

	/** Serves another path (an update service, a download) with its own handler. */
	public void mountPath(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	public TaxServiceStandIn start() {
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	private void serve(HttpExchange exchange) throws java.io.IOException {
		int status = 200;
		Object result;
		try {
			JSONObject request;
			try {
				request = new JSONObject(read(exchange.getRequestBody()));
			} catch (Exception e) {
				throw new ServiceError("BAD_REQUEST", "请求格式错误", String.valueOf(e));
			}
			String code = request.optString("code");
			Service service = codes.get(code);
			if (service == null) {
				throw new ServiceError("UNKNOWN_SERVICE", "不支持的服务: " + code, "no handler for " + code);
			}
			result = service.answer((Map<String, Object>) Xml.fromJson(request.optJSONObject("params")));
		} catch (ServiceError e) {
			status = 500;
			result = Xml.map("error", Xml.map("code", e.code, "message", e.getMessage(), "reason", e.reason));
		} catch (RuntimeException e) {
			status = 500;
			result = Xml.map("error", Xml.map("code", "SERVER_ERROR", "message", "服务处理失败", "reason", String.valueOf(e)));
		}
		byte[] body;
		try {
			body = new JSONObject().put("result", JSONObject.wrap(result)).toString().getBytes("UTF-8");
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** Runs the stand-in on its own: java taxservice.TaxServiceStandIn [port] [data dir]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		TaxServiceStandIn standIn = new TaxServiceStandIn(port, dir).start();
		System.out.println("tax service stand-in on http://127.0.0.1:" + standIn.port() + "/service");
	}
}
