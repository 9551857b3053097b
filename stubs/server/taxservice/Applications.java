/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the applications the app saves and
 * loads back by sxid, kept in memory. A pre-application (YSP) is saved as
 * <DzswjYspSxVO>..<sxid>..</DzswjYspSxVO><DzswjYspQtxxVO><request>(escaped taxML)</request>..
 * and loaded as {DzswjYspXmlsjbVO:{sxid,xgrq,yspzXmlsj:{the taxML's elements}}}; a prefilled
 * form (YTD) is saved as <DzswjYtdSxVO>..</DzswjYtdSxVO><DzswjYtdQtxxVO><request>..</request>..
 * and loaded as {dzswjYtdSxVO:{..},DzswjYtdQtxxVO:{response:{the taxML's elements}}}.
 */
package taxservice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Applications {

	private final Map<String, Map<String, Object>> preApplications = new ConcurrentHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> prefilledForms = new ConcurrentHashMap<String, Map<String, Object>>();

	private static Map<String, Object> part(Map<String, Object> s, String name) throws TaxServiceStandIn.ServiceError {
		if (!(s.get(name) instanceof Map)) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "报文缺少" + name, "no " + name + " in s");
		}
		return new LinkedHashMap<String, Object>((Map<String, Object>) s.get(name));
	}

	/** The elements of the taxML sent as text in part's <request>, or none. */
	private static Map<String, Object> request(Map<String, Object> s, String part) throws TaxServiceStandIn.ServiceError {
		String request = s.get(part) instanceof Map ? Xml.text((Map<String, Object>) s.get(part), "request") : "";
		return request.isEmpty() ? new LinkedHashMap<String, Object>() : Xml.document(request);
	}

	private static String sxid(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
		String sxid = Xml.text(Xml.fragment(params), "sxid");
		if (sxid.isEmpty()) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "事项ID不能为空", "no sxid in s");
		}
		return sxid;
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	TaxServiceStandIn.Service savePreApplication() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> sx = part(s, "DzswjYspSxVO");
				if (Xml.text(sx, "sxid").isEmpty()) {
					sx.put("sxid", newId());
				}
				sx.put("xgrq", now());
				preApplications.put(Xml.text(sx, "sxid"), Xml.map("sxid", sx.get("sxid"), "xgrq", sx.get("xgrq"),
						"DzswjYspSxVO", sx, "yspzXmlsj", request(s, "DzswjYspQtxxVO")));
				return Xml.map("DzswjYspSxVO", sx);
			}
		};
	}

	TaxServiceStandIn.Service loadPreApplication() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String sxid = sxid(params);
				Map<String, Object> saved = preApplications.get(sxid);
				if (saved == null) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到该事项的申请数据", "no pre-application " + sxid);
				}
				return Xml.map("DzswjYspXmlsjbVO", saved);
			}
		};
	}

	TaxServiceStandIn.Service savePrefilledForm() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> sx = part(s, "DzswjYtdSxVO");
				if (Xml.text(sx, "sxid").isEmpty()) {
					sx.put("sxid", newId());
				}
				if (Xml.text(sx, "lcslid").isEmpty()) {
					sx.put("lcslid", sx.get("sxid"));
				}
				sx.put("xgrq", now());
				prefilledForms.put(Xml.text(sx, "sxid"), Xml.map("dzswjYtdSxVO", sx,
						"DzswjYtdQtxxVO", Xml.map("response", request(s, "DzswjYtdQtxxVO"))));
				return Xml.map("dzswjYtdSxVO", sx);
			}
		};
	}

	TaxServiceStandIn.Service loadPrefilledForm() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String sxid = sxid(params);
				Map<String, Object> saved = prefilledForms.get(sxid);
				if (saved == null) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到该事项的预填单", "no prefilled form " + sxid);
				}
				return saved;
			}
		};
	}
}
