/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the real-name (实名办税) checks.
 * data/realnames.tsv holds the real-name collection records by ID number (zmrzBizNo: a Zhima
 * face certification already on record), data/bsrxx.tsv the agents (办税人) of each taxpayer.
 * QUERYSMCJXXANDQYQCXXBYSFZJHM (<sfzjhm>,<sfzjlxDm>) answers sfsmcj Y and the record with its ID-card
 * photo zjznr (the one collected, else the face picture the certifications show), or N with
 * returncode -11000; QUERYQYBSRXX (<djxh>) lists the taxpayer's agents with cjbz/sfyrd (collected);
 * D1081 SmbsType saveZmrzzt keeps a face certification (bizNo: one that passed for that person in
 * Logins, else flag 0), queryZmrzzt answers flag (a certification on record) and biz_no;
 * SAVEAPPYZXX keeps a face photo of a person whose certification passed and answers that
 * certification as yzuuid; SAVEAPPBSXX keeps a real-name business record. INSERTSMCJXXBYAPP keeps (or renews) a
 * person's collection record; HANDLEQYBSRXX (qybsryxxGrid of qybsryxxVO <opType> I or D, <djxh>, <sfzjhm>, <rysfDm>, <ryxm> or the
 * real-name record's name) adds or removes agents, all or none, answering cgbz Y, or N and returnmessage.
 * D1111 scores how alike the two pictures it is sent are (0 to 100, from their grey 32x32
 * thumbnails). POST /smbsxt/app/sj/smcj/appSmrzInit (certName, certNo) answers the H5 collection's
 * certificate key for a person of data/residents.tsv. What is saved is kept in memory.
 */
package taxservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealNames {

	private final DataFiles data;
	private final Logins logins;
	public final Map<String, String> certifications = new ConcurrentHashMap<String, String>();
	private final Map<String, Map<String, Object>> facePhotos = new ConcurrentHashMap<String, Map<String, Object>>();
	final List<Map<String, Object>> applyRecords = new CopyOnWriteArrayList<Map<String, Object>>();
	/** The agent logins kept by D1076 saveDljl. */
	public final List<Map<String, Object>> loginLogs = new CopyOnWriteArrayList<Map<String, Object>>();

	RealNames(DataFiles data, Logins logins) {
		this.data = data;
		this.logins = logins;
	}

	/** The agents of data/bsrxx.tsv with the changes made since the start. */
	private List<Map<String, Object>> agents() {
		return data.rows("bsrxx");
	}

	/** The agent of a taxpayer with that ID number, or null. */
	private Map<String, Object> agent(String djxh, String sfzjhm) {
		for (Map<String, Object> row : agents()) {
			if (row.get("djxh").equals(djxh) && row.get("sfzjhm").equals(sfzjhm)) {
				return row;
			}
		}
		return null;
	}

	/** The real-name record of an ID number, or null. */
	private Map<String, Object> record(String sfzjhm) {
		for (Map<String, Object> row : data.rows("realnames")) {
			if (row.get("sfzjhm").equals(sfzjhm)) {
				return row;
			}
		}
		return null;
	}

	TaxServiceStandIn.Service queryCollection() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> record = record(Xml.required(s, "sfzjhm", "证件号码"));
				if (record == null) {
					return Xml.map("sfsmcj", "N", "returncode", "-11000");
				}
				String sfzjhm = (String) record.get("sfzjhm");
				Object photo = record.get("zjznr");
				return Xml.map("sfsmcj", "Y", "returncode", "1", "smcjxxVO", Xml.map("bsrxm", record.get("bsrxm"),
						"sfzjlxDm", record.get("sfzjlxDm"), "sfzjhm", sfzjhm, "xb", record.get("xb"),
						"sjhm", record.get("sjhm"), "cjrq", record.get("cjrq"), "zjznr", photo != null ? photo
								: java.util.Base64.getEncoder().encodeToString(Logins.png(sfzjhm.substring(Math.max(0, sfzjhm.length() - 4))))));
			}
		};
	}

	TaxServiceStandIn.Service queryAgents() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = Xml.required(Xml.fragment(params), "djxh", "登记序号");
				List<Map<String, Object>> agents = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : agents()) {
					if (row.get("djxh").equals(djxh)) {
						String collected = record((String) row.get("sfzjhm")) == null ? "N" : "Y";
						row.put("cjbz", collected);
						row.put("sfyrd", collected);
						agents.add(row);
					}
				}
				return agents.isEmpty() ? Xml.map() : Xml.map("bsrxxGrid", Xml.map("bsrxxGridlb", agents));
			}
		};
	}

	TaxServiceStandIn.Service changeAgents() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				List<Object> changes = Xml.rows(Xml.fragment(params).get("qybsryxxGrid"), "qybsryxxVO");
				if (changes.isEmpty()) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "办税人信息不能为空", "no qybsryxxVO");
				}
				synchronized (this) {
					List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> removed = new ArrayList<Map<String, Object>>();
					for (Object change : changes) {
						Map<String, Object> vo = (Map<String, Object>) change;
						String djxh = Xml.required(vo, "djxh", "登记序号");
						String sfzjhm = Xml.required(vo, "sfzjhm", "证件号码");
						Map<String, Object> agent = agent(djxh, sfzjhm);
						if ("D".equals(vo.get("opType"))) {
							if (agent == null) {
								return Xml.map("cgbz", "N", "returnmessage", "办税人" + sfzjhm + "不存在");
							}
							removed.add(agent);
						} else if (agent != null) {
							return Xml.map("cgbz", "N", "returnmessage", "办税人" + sfzjhm + "已存在");
						} else {
							Map<String, Object> record = record(sfzjhm);
							String name = Xml.text(vo, "ryxm").isEmpty() && record != null ? (String) record.get("bsrxm") : Xml.text(vo, "ryxm");
							added.add(Xml.map("djxh", djxh, "ryxm", Xml.required(Xml.map("ryxm", name), "ryxm", "姓名"),
									"rysfDm", Xml.required(vo, "rysfDm", "人员身份"), "sfzjlxDm", Xml.text(vo, "sfzjlxDm"), "sfzjhm", sfzjhm, "sjhm", ""));
						}
					}
					agents().removeAll(removed);
					agents().addAll(added);
				}
				return Xml.map("cgbz", "Y", "returnmessage", "保存成功");
			}
		};
	}

	/** D1081, by SmbsType. */
	TaxServiceStandIn.Service faceCertifications() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String type = String.valueOf(params.get("SmbsType"));
				if ("saveZmrzzt".equals(type)) {
					String sfzjhm = Xml.required(params, "sfzjhm", "证件号码");
					if (record(sfzjhm) == null) {
						return Xml.map("flag", "0", "msg", "未实名采集");
					}
					if (logins.passed(Xml.text(params, "bizNo"), sfzjhm) == null) {
						return Xml.map("flag", "0", "msg", "人脸识别认证未通过");
					}
					certifications.put(sfzjhm, Xml.text(params, "bizNo"));
					return Xml.map("flag", "1");
				}
				if ("queryZmrzzt".equals(type)) {
					String sfzjhm = Xml.required(params, "sfzjhm", "证件号码");
					String bizNo = certifications.get(sfzjhm);
					Map<String, Object> record = record(sfzjhm);
					if (bizNo == null && record != null && !String.valueOf(record.get("zmrzBizNo")).isEmpty()) {
						bizNo = (String) record.get("zmrzBizNo");
					}
					return bizNo == null ? Xml.map("flag", Boolean.FALSE) : Xml.map("flag", Boolean.TRUE, "biz_no", bizNo);
				}
				throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "不支持的实名办税类型: " + type, "SmbsType " + type);
			}
		};
	}

	TaxServiceStandIn.Service saveFacePhoto() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Xml.required(s, "zpnr", "照片");
				String sfzjhm = Xml.required(s, "sfzjhm", "证件号码");
				String yzuuid = logins.passed(null, sfzjhm);
				if (record(sfzjhm) == null || yzuuid == null) {
					return Xml.map("cgbz", "N");
				}
				facePhotos.put(yzuuid, s);
				return Xml.map("cgbz", "Y", "yzuuid", yzuuid);
			}
		};
	}

	TaxServiceStandIn.Service saveApplyRecord() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Xml.required(s, "djxh", "登记序号");
				applyRecords.add(s);
				return Xml.map("returncode", "1");
			}
		};
	}
	/** {smcjxxVO{bsrxm, sfzjhm, sfzjlxDm, xbDm, ydhm1, ...}}: cgbz Y once the record is kept. */
	TaxServiceStandIn.Service insertCollection() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Object vo = Xml.fragment(params).get("smcjxxVO");
				if (!(vo instanceof Map)) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "实名采集信息不能为空", "no smcjxxVO");
				}
				Map<String, Object> s = (Map<String, Object>) vo;
				String sfzjhm = Xml.required(s, "sfzjhm", "证件号码");
				Map<String, Object> row = Xml.map("sfzjlxDm", Xml.required(s, "sfzjlxDm", "证件类型"), "sfzjhm", sfzjhm,
						"bsrxm", Xml.required(s, "bsrxm", "姓名"), "xb", Xml.text(s, "xbDm"), "sjhm", Xml.required(s, "ydhm1", "移动号码"),
						"cjrq", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), "zmrzBizNo", "");
				if (!Xml.text(s, "zjznr").isEmpty()) {
					row.put("zjznr", Xml.text(s, "zjznr"));
				}
				data.rows("realnames").remove(record(sfzjhm));
				data.rows("realnames").add(row);
				return Xml.map("cgbz", "Y");
			}
		};
	}

	/** D1111 {live_image, idcard_image}: result.score, or error_msg for a picture that can't be read. */
	TaxServiceStandIn.Service faceCompare() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				int[] live = thumbnail(params.get("live_image"));
				int[] card = thumbnail(params.get("idcard_image"));
				if (live == null || card == null) {
					return Xml.map("error_code", "222202", "error_msg", "图片中没有检测到人脸");
				}
				double diff = 0;
				for (int i = 0; i < live.length; i++) {
					diff += Math.abs(live[i] - card[i]);
				}
				return Xml.map("error_code", "0", "result", Xml.map("score", Math.round(10000 * (1 - diff / live.length / 255)) / 100.0));
			}
		};
	}

	/** The grey levels of a Base64 picture scaled to 32x32, or null. */
	static int[] thumbnail(Object base64) {
		try {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
					java.util.Base64.getMimeDecoder().decode(String.valueOf(base64))));
			if (image == null) {
				return null;
			}
			java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
			small.createGraphics().drawImage(image, 0, 0, 32, 32, null);
			return small.getRaster().getPixels(0, 0, 32, 32, (int[]) null);
		} catch (java.io.IOException | IllegalArgumentException e) {
			return null;
		}
	}

	/** The H5 collection's start: errorcode 0 and a certificate key for a resident named so. */
	com.sun.net.httpserver.HttpHandler collectionStart() {
		return new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
				Map<String, String> form = new java.util.HashMap<String, String>();
				for (String pair : TaxServiceStandIn.read(exchange.getRequestBody()).split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				boolean known = false;
				for (Map<String, Object> row : data.rows("residents")) {
					known |= row.get("sfzjhm").equals(form.get("certNo")) && row.get("xm").equals(form.get("certName"));
				}
				String body = known ? "{\"errorcode\":0,\"data\":{\"key\":\"" + UUID.nameUUIDFromBytes(String.valueOf(form).getBytes("UTF-8")) + "\"}}"
						: "{\"errorcode\":1,\"message\":\"姓名与证件号码不一致\"}";
				byte[] bytes = body.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		};
	}

	/** D1076 saveDljl (djxh, bsrsfzh, bsrxm, bsrlx, diviceId): flag Y once the agent's login is kept. */
	TaxServiceStandIn.Service loginLog() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = Xml.required(params, "djxh", "登记序号");
				if (agent(djxh, Xml.required(params, "bsrsfzh", "办税人证件号码")) == null) {
					return Xml.map("flag", "N", "msg", "不是该纳税人的办税人");
				}
				loginLogs.add(params);
				return Xml.map("flag", "Y");
			}
		};
	}
}
