/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the applications the app saves and
 * loads back by sxid, kept in memory. A pre-application (YSP) is saved as
 * <DzswjYspSxVO>..<sxid>..</DzswjYspSxVO><DzswjYspQtxxVO><request>(escaped taxML)</request>..
 * and loaded as {DzswjYspXmlsjbVO:{sxid,xgrq,yspzXmlsj:{the taxML's elements, empty ones left out}}}; a prefilled
 * form (YTD) is saved as <DzswjYtdSxVO>..</DzswjYtdSxVO><DzswjYtdQtxxVO><request>..</request>..
 * and loaded as {dzswjYtdSxVO:{..},DzswjYtdQtxxVO:{response:{the taxML's elements}}}.
 * A pre-application sent without its entry date (lrrq) gets the date of the save. The
 * pre-applications and prefilled forms of a djxh are listed newest first; the ones in data/ysp/*.xml (each the "s"
 * of such a save) are there from the start. Attachments uploaded by D10607 ({id, fileName, file
 * in Base64}) are kept by id and served back at /download?fn=<id>.
 */
package taxservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Applications {

	private final Map<String, Map<String, Object>> preApplications = new ConcurrentHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> prefilledForms = new ConcurrentHashMap<String, Map<String, Object>>();
	public final Map<String, byte[]> attachments = new ConcurrentHashMap<String, byte[]>();

	Applications(File dataDir) {
		File[] saved = new File(dataDir, "ysp").listFiles();
		for (File file : saved == null ? new File[0] : saved) {
			try {
				String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				savePreApplication().answer(Xml.map("s", s));
			} catch (Exception e) {
				throw new IllegalStateException("bad saved application " + file, e);
			}
		}
	}

	/** The elements of the taxML sent as text in part's <request>, or none. */
	private static Map<String, Object> request(Map<String, Object> s, String part) throws TaxServiceStandIn.ServiceError {
		String request = s.get(part) instanceof Map ? Xml.text((Map<String, Object>) s.get(part), "request") : "";
		return request.isEmpty() ? new LinkedHashMap<String, Object>() : Xml.document(request);
	}

	/** An empty element is kept as no value. */
	private static Map<String, Object> withoutEmpty(Map<String, Object> element) {
		for (java.util.Iterator<Map.Entry<String, Object>> i = element.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Object> e = i.next();
			if ("".equals(e.getValue())) {
				i.remove();
			} else if (e.getValue() instanceof Map) {
				withoutEmpty((Map<String, Object>) e.getValue());
			} else if (e.getValue() instanceof List) {
				for (Object row : (List) e.getValue()) {
					if (row instanceof Map) {
						withoutEmpty((Map<String, Object>) row);
					}
				}
			}
		}
		return element;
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
				Map<String, Object> sx = Xml.part(s, "DzswjYspSxVO");
				if (Xml.text(sx, "sxid").isEmpty()) {
					sx.put("sxid", newId());
				}
				sx.put("xgrq", now());
				if (Xml.text(sx, "lrrq").isEmpty()) {
					sx.put("lrrq", now().substring(0, 10));
				}
				preApplications.put(Xml.text(sx, "sxid"), Xml.map("sxid", sx.get("sxid"), "xgrq", sx.get("xgrq"),
						"DzswjYspSxVO", sx, "yspzXmlsj", withoutEmpty(request(s, "DzswjYspQtxxVO"))));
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
				Map<String, Object> sx = Xml.part(s, "DzswjYtdSxVO");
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

	TaxServiceStandIn.Service listPreApplications() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = Xml.required(Xml.fragment(params), "djxh", "登记序号");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> saved : preApplications.values()) {
					Map<String, Object> sx = (Map<String, Object>) saved.get("DzswjYspSxVO");
					if (djxh.equals(Xml.text(sx, "djxh"))) {
						found.add(sx);
					}
				}
				// the prefilled forms saved for it are its applications too
				for (Map<String, Object> saved : prefilledForms.values()) {
					Map<String, Object> sx = (Map<String, Object>) saved.get("dzswjYtdSxVO");
					if (djxh.equals(Xml.text(sx, "djxh"))) {
						found.add(sx);
					}
				}
				Collections.sort(found, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Xml.text(b, "xgrq").compareTo(Xml.text(a, "xgrq"));
					}
				});
				return Xml.map("DzswjYspSxVOGrid", Xml.map("DzswjYspSxVOGridlb", found));
			}
		};
	}

	TaxServiceStandIn.Service upload() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String id = Xml.required(params, "id", "文件编号");
				try {
					attachments.put(id, java.util.Base64.getDecoder().decode(Xml.required(params, "file", "文件")));
				} catch (IllegalArgumentException e) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "文件内容错误", String.valueOf(e));
				}
				return Xml.map("value", Xml.map("flag", 1, "fileName", params.get("fileName")));
			}
		};
	}

	HttpHandler download() {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String query = String.valueOf(exchange.getRequestURI().getQuery());
				String id = query.replaceAll("^(.*&)?fn=([^&]*).*$", "$2");
				byte[] file = attachments.get(java.net.URLDecoder.decode(id, "UTF-8"));
				byte[] body = file == null ? ("no file " + id).getBytes(StandardCharsets.UTF_8) : file;
				exchange.getResponseHeaders().set("Content-Type", file == null ? "text/plain" : "application/octet-stream");
				exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		};
	}

	/**
	 * The access check a form runs before it opens: {jkjg:"Y"} for a taxpayer in the normal state
	 * (nsrztDm 03), else {jkjg:"N", jkxx: why}, the state's name from dm_gy_nsrzt.
	 */
	TaxServiceStandIn.Service accessCheck(final DataFiles data) {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String djxh = Xml.required(s, "djxh", "登记序号");
				Xml.required(s, "lcswsxDm", "事项代码");
				for (Map<String, Object> taxpayer : data.rows("taxpayers")) {
					if (djxh.equals(taxpayer.get("djxh"))) {
						Object state = taxpayer.get("nsrztDm");
						if ("03".equals(state)) {
							return Xml.map("jkjg", "Y");
						}
						for (Map<String, Object> name : data.rows("dm/dm_gy_nsrzt")) {
							if (state.equals(name.get("NSRZT_DM"))) {
								state = name.get("NSRZTMC");
							}
						}
						return Xml.map("jkjg", "N", "jkxx", "纳税人状态为" + state + "，不能办理该事项");
					}
				}
				throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到该纳税人", "no taxpayer " + djxh);
			}
		};
	}

	/** The DzswjYspSxVO of the saved pre-application of that sxid (changes to it are kept), or null. */
	Map<String, Object> preApplication(String sxid) {
		Map<String, Object> saved = preApplications.get(sxid);
		return saved == null ? null : (Map<String, Object>) saved.get("DzswjYspSxVO");
	}

	boolean hasAttachment(String id) {
		return attachments.containsKey(id);
	}
}
