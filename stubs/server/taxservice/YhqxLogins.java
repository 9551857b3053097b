/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the unified login (DZSWJ_ZYYWQXGL_QDQX*)
 * that app codes starting 100002 use. System parameters come from data/qdqx_csz.tsv, users from
 * data/users.tsv (a user name is its yhzcm, sjhm or sfzjhm; mm is the password). A login code is
 * sent to a bound phone by SmsCodes under a new sessionId; QDQXJYYZM checks it once and a phone
 * login (dlfs 2) then takes that checked session. A face login (dlfs 3) sends as sessionId the
 * face certification (Logins) that passed for the user's ID number. QR
 * sessions are issued by the web side (issueQrSession), then scanned and confirmed from the app.
 * QYBDSXSQGETYHYNSRGLXX answers a user's own natural-person record for yhsflxbm 200, else the
 * taxpayers the user's ID number is an agent of (data/bsrxx.tsv). A real-name QR session is told the real name is done (QDQXQDXXTS) or cancelled (QDQXQXSMRZ).
 * Answers carry reCode/code "1" for yes, and ERRMSG when a login or confirm is refused.
 */
package taxservice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class YhqxLogins {

	private final DataFiles data;
	private final SmsCodes sms;
	private final Logins logins;
	/** sessionId -> the phone its login code was sent to */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** QR session -> "" issued, "scanned", or the user name that confirmed it */
	private final Map<String, String> qrSessions = new ConcurrentHashMap<String, String>();

	YhqxLogins(DataFiles data, SmsCodes sms, Logins logins) {
		this.data = data;
		this.sms = sms;
		this.logins = logins;
	}

	/** A new QR session, as the web login page shows it in its code. */
	public String issueQrSession() {
		String id = UUID.randomUUID().toString().replace("-", "");
		qrSessions.put(id, "");
		return id;
	}

	/** The state of a QR session: "" issued, "scanned", the user name that confirmed it, or null. */
	public String qrSession(String id) {
		return qrSessions.get(id);
	}

	TaxServiceStandIn.Service systemParams() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) {
				Map<String, Object> csz = new LinkedHashMap<String, Object>();
				for (Map<String, Object> row : data.rows("qdqx_csz")) {
					csz.put((String) row.get("csbm"), row.get("csz"));
				}
				return Xml.map("reCode", "1", "QdqxgetcszResponse", csz);
			}
		};
	}

	TaxServiceStandIn.Service checkPhone() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> user = data.user(Xml.required(Xml.fragment(params), "sjhm", "手机号码"));
				return Xml.map("reCode", user != null ? "1" : "0");
			}
		};
	}

	TaxServiceStandIn.Service sendCode() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String phone = Xml.required(Xml.fragment(params), "sjhm", "手机号码");
				Map<String, Object> user = data.user(phone);
				if (user == null || !phone.equals(user.get("sjhm"))) {
					return Xml.map("reCode", "0", "ERRMSG", "手机号码没有注册");
				}
				String sessionId = sms.issue(phone);
				sessions.put(sessionId, phone);
				return Xml.map("reCode", "1", "QdqxgetyzmResponse", Xml.map("sessionId", sessionId));
			}
		};
	}

	TaxServiceStandIn.Service checkCode() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String phone = Xml.required(s, "sjhm", "手机号码");
				String yzm = Xml.required(s, "yzm", "验证码");
				for (Map.Entry<String, String> session : sessions.entrySet()) {
					if (session.getValue().equals(phone) && "00".equals(sms.use(session.getKey(), yzm))) {
						sessions.remove(session.getKey());
						return Xml.map("reCode", "1");
					}
				}
				return Xml.map("reCode", "0", "ERRMSG", "验证码错误或已失效");
			}
		};
	}

	/** dlfs 1: user name and mm; 2: phone with the sessionId whose code was checked (used once); 3: sessionId, the user's passed face certification. */
	TaxServiceStandIn.Service login() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String type = Xml.text(s, "dlfs");
				Map<String, Object> user = data.user(Xml.text(s, "yhm"));
				boolean ok;
				if ("1".equals(type)) {
					ok = user != null && Xml.text(s, "mm").equals(user.get("mm"));
				} else if ("2".equals(type)) {
					ok = user != null && sms.takeChecked(Xml.text(s, "sessionId"), user.get("sjhm"));
				} else if ("3".equals(type)) {
					ok = user != null && logins.passed(Xml.text(s, "sessionId"), String.valueOf(user.get("sfzjhm"))) != null;
				} else {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "登录方式不正确", "dlfs " + type);
				}
				if (!ok) {
					return Xml.map("reCode", "0", "ERRMSG", "2".equals(type) ? "验证码错误或已失效" : "3".equals(type) ? "人脸识别认证未通过" : "用户名或密码错误");
				}
				return Xml.map("reCode", "1", "QdqxdlResponse", Xml.map("yhid", user.get("yhid"), "yhm", user.get("yhzcm"),
						"yhxm", user.get("yhxm"), "sjhm", user.get("sjhm"), "sfzjhm", user.get("sfzjhm"),
						"rztgbz", String.valueOf(user.get("sfzjhm")).isEmpty() ? "N" : "Y"));
			}
		};
	}

	TaxServiceStandIn.Service userInfo() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> user = data.user(Xml.text(Xml.fragment(params), "yhm"));
				if (user == null) {
					return Xml.map("code", "0");
				}
				String sfzjhm = String.valueOf(user.get("sfzjhm"));
				return Xml.map("code", "1", "yhzcrzxx", Xml.map("rztgbz", sfzjhm.isEmpty() ? "N" : "Y",
						"zsfzjhm", sfzjhm, "zsfzzjxm", user.get("yhxm")));
			}
		};
	}

	/** The scanned token: code 1 while it is an open QR session. */
	TaxServiceStandIn.Service checkQr() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String state = qrSessions.get(Xml.required(Xml.fragment(params), "token", "令牌"));
				return Xml.map("code", "".equals(state) || "scanned".equals(state) ? "1" : "0");
			}
		};
	}

	/** Marks an open QR session scanned. */
	TaxServiceStandIn.Service scanQr() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String token = Xml.required(Xml.fragment(params), "token", "令牌");
				if (!"".equals(qrSessions.get(token))) {
					return Xml.map("code", "0");
				}
				qrSessions.put(token, "scanned");
				return Xml.map("code", "1");
			}
		};
	}

	/** Logs the web session in as the user who confirmed it on the phone. */
	TaxServiceStandIn.Service confirmQr() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String state = qrSessions.get(Xml.text(s, "sessionId"));
				Map<String, Object> user = data.user(Xml.text(s, "yhm"));
				if (user == null) {
					return Xml.map("reCode", "0", "ERRMSG", "用户不存在");
				}
				if (!"".equals(state) && !"scanned".equals(state)) {
					return Xml.map("reCode", "0", "ERRMSG", "二维码已失效，请刷新后重新扫描");
				}
				qrSessions.put(Xml.text(s, "sessionId"), String.valueOf(user.get("yhzcm")));
				return Xml.map("reCode", "1");
			}
		};
	}
	/** <token>: code 1 while the QR session is open, which then ends as state ("realname" done or "cancelled"). */
	TaxServiceStandIn.Service endQr(final String state) {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String token = Xml.required(Xml.fragment(params), "token", "令牌");
				String old = qrSessions.get(token);
				if (!"".equals(old) && !"scanned".equals(old)) {
					return Xml.map("code", "0");
				}
				qrSessions.put(token, state);
				return Xml.map("code", "1");
			}
		};
	}
	/** <QdqxYhynsrglxxcxRequest><yhid>..: the person (yhsflxbm 200) or the taxpayers bound to them. */
	TaxServiceStandIn.Service bindings() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Object request = Xml.fragment(params).get("QdqxYhynsrglxxcxRequest");
				if (!(request instanceof Map)) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "查询条件不能为空", "no QdqxYhynsrglxxcxRequest");
				}
				String yhid = Xml.required((Map<String, Object>) request, "yhid", "用户ID");
				Map<String, Object> user = null;
				for (Map<String, Object> row : data.rows("users")) {
					user = row.get("yhid").equals(yhid) ? row : user;
				}
				if (user == null) {
					return Xml.map("reCode", "0", "message", "用户不存在");
				}
				if (String.valueOf(request).contains("yhsflxbm=200")) {
					return Xml.map("reCode", "1", "QdqxYhynsrglxxcxResponse", Xml.map("QdqxYhynsrglxxcxResponselb", Xml.map(
							"sfzjlx", user.get("sfzjlxDm"), "sfzzjxm", user.get("yhxm"), "nsrsbh", user.get("sfzjhm"), "sfzjhm", user.get("sfzjhm"))));
				}
				java.util.List<Map<String, Object>> bound = new java.util.ArrayList<Map<String, Object>>();
				String[] roles = { "", "法定代表人", "财务负责人", "办税员" };
				for (Map<String, Object> agent : data.rows("bsrxx")) {
					for (Map<String, Object> taxpayer : data.rows("taxpayers")) {
						if (agent.get("sfzjhm").equals(user.get("sfzjhm")) && agent.get("djxh").equals(taxpayer.get("djxh"))) {
							int role = Integer.parseInt("0" + agent.get("rysfDm").toString().replaceAll("\\D", ""));
							bound.add(Xml.map("djxh", taxpayer.get("djxh"), "nsrsbh", taxpayer.get("nsrsbh"), "nsrmc", taxpayer.get("nsrmc"),
									"rysfDm", agent.get("rysfDm"), "rysfmc", role < roles.length ? roles[role] : "办税人员"));
						}
					}
				}
				return Xml.map("reCode", "1", "QdqxYhynsrglxxcxResponse", Xml.map("QdqxYhynsrglxxcxResponselb", bound));
			}
		};
	}
}
