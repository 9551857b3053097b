/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the login screens. Users come from
 * data/users.tsv (a user name is its yhzcm, sjhm or sfzjhm; mm is the password; djxh the taxpayer
 * the user logs in for), taxpayers from data/taxpayers.tsv, agents from data/bsrxx.tsv, real-name
 * records from data/realnames.tsv, the AES_KEY from data/dm/cs_gy_xtcs_dzswj.tsv, a natural person's own
 * registration (djxh, e.g. as a flexible-employment payer) from data/zrrdjxx.tsv.
 * KHDYHMMM: taxpayer login by nsrsbh and/or user name with the password in Base64, answering flag 0
 * with SwdjbxxVO and YhxxVO (scdl 0 until a first-login user, users.tsv scdl 0, sets a password),
 * or flag 1 and msg. ZRRLOGIN: natural-person login with the password
 * AES-encrypted with AES_KEY, answering ZrrDlZrrxxVO. A login's captcha (KHDYHMMM <yzm>, ZRRLOGIN
 * param code) must be one that GET /captcha served in the last five minutes (used once); empty or
 * 6666, which the app sends when it has checked a code itself, means none. Either login by phone
 * (<sjhm>, <yzmbsID>) logs in the user of that phone once SmsCodes checked the code sent to it under
 * that id, instead of the password. ALIPAYFACE opens a face
 * certification at GET /certify?certifyId=..; opening it passes when certno and certname are a
 * resident's of data/residents.tsv (the ID card register); ALIPAYQUERY answers returnCode 10000, returnMessage Success, flag true and
 * the face picture (img_base64, and in materialInfo) once it passed.
 * D1081 initZmrzUrl (sfzjxm, sfzjhm) opens a Zhima face certification at GET /zmrz?biz_no=..,
 * which certifies as /certify does and answers {"passed"}; queryRzjg (biz_no) answers flag and
 * the face picture; DZSWJ_ZYYWQXGL_QDQXSMRZ saves a unified user's real name (a new user when
 * yhid is empty) once that person passed a face certification. Accounts: QUERYZRRYHXX finds users by the values sent; CHECKIDENTITYREAL checks a bank card
 * (data/bankcards.tsv) against name, ID number and phone; the registrations ZRRYHXXSAVEJD,
 * ZRRYHXXSAVENSRD, SAVENEW4KHD (which makes the password when none is sent and answers it in
 * extend) and the taxpayer user SAVEYHXXJKAPP (an agent of the taxpayer, named after them) add a
 * user whose name, ID number and phone are not taken; YZSJHMAPP and YHXXPP match a phone with the taxpayer's legal representative (rysfDm
 * 01) or finance officer (02) in data/bsrxx.tsv; MMCZ sets a user's new password.
 */
package taxservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Logins {

	private static final long VALID_MILLIS = 5 * 60 * 1000;
	/** Seven-segment digits: bits a (top), b, c, d (bottom), e, f, g (middle). */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	private final DataFiles data;
	private final SmsCodes sms;
	private final String certifyPage;
	private final SecureRandom random = new SecureRandom();
	/** captcha code -> time served */
	private final Map<String, Long> captchas = new ConcurrentHashMap<String, Long>();
	/** certifyId -> {certname, certno, "" open / "passed" / "failed"} */
	private final Map<String, String[]> certifications = new ConcurrentHashMap<String, String[]>();
	private volatile String lastCaptcha;

	Logins(DataFiles data, SmsCodes sms, int port) {
		this.data = data;
		this.sms = sms;
		this.certifyPage = "http://127.0.0.1:" + port + "/certify?certifyId=";
	}

	/** The code of the last captcha served (what the picture shows). */
	public String lastCaptcha() {
		return lastCaptcha;
	}

	private Map<String, Object> row(String file, String column, Object value) {
		for (Map<String, Object> row : data.rows(file)) {
			if (row.get(column).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Whether the user goes by that name: user name, phone or ID number. */
	static boolean named(Map<String, Object> user, String name) {
		return name.equals(user.get("yhzcm")) || name.equals(user.get("sjhm")) || name.equals(user.get("sfzjhm"));
	}

	private void checkCaptcha(String code) throws TaxServiceStandIn.ServiceError {
		if (code.isEmpty() || "6666".equals(code)) {
			return;
		}
		Long served = captchas.remove(code);
		if (served == null || System.currentTimeMillis() - served > VALID_MILLIS) {
			throw new TaxServiceStandIn.ServiceError("BAD_CAPTCHA", "验证码错误或已失效", "captcha " + code + " not served or expired");
		}
	}

	/** The user of the phone <sjhm> whose code, sent under <yzmbsID>, was checked (used once). */
	private Map<String, Object> smsUser(Map<String, Object> s) throws TaxServiceStandIn.ServiceError {
		String phone = Xml.text(s, "sjhm");
		Map<String, Object> user = data.user(phone);
		if (user == null || !phone.equals(user.get("sjhm"))) {
			throw new TaxServiceStandIn.ServiceError("LOGIN_FAILED", "该手机号码未注册", "no user with phone " + phone);
		}
		if (!sms.takeChecked(Xml.text(s, "yzmbsID"), phone)) {
			throw new TaxServiceStandIn.ServiceError("LOGIN_FAILED", "验证码错误或已失效", "no checked code for " + phone);
		}
		return user;
	}

	/** The user as the app's User reads it; taxpayer null for a natural person. */
	private static Map<String, Object> userVo(Map<String, Object> user, Map<String, Object> taxpayer) {
		String sfzjhm = (String) user.get("sfzjhm");
		return Xml.map("yhid", user.get("yhid"), "yhzcm", user.get("yhzcm"), "yhm", user.get("yhzcm"),
				"yhxm", user.get("yhxm"), "sfzjhm", sfzjhm, "zjhm", sfzjhm, "zjzlDm", user.get("sfzjlxDm"),
				"lxdh", user.get("sjhm"), "rztgbz", sfzjhm.isEmpty() ? "N" : "Y", "scdl", "0".equals(user.get("scdl")) ? "0" : "1",
				"djxh", taxpayer == null ? null : taxpayer.get("djxh"),
				"nsrsbh", taxpayer == null ? null : taxpayer.get("nsrsbh"),
				"nsrmc", taxpayer == null ? user.get("yhxm") : taxpayer.get("nsrmc"));
	}

	/** s: nsrsbh, yhzcm (either may be empty), yhkl (Base64 of the password), yzm; or sjhm and yzmbsID. */
	TaxServiceStandIn.Service taxpayerLogin() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				if (!Xml.text(s, "sjhm").isEmpty()) {
					Map<String, Object> user = smsUser(s);
					Map<String, Object> taxpayer = row("taxpayers", "djxh", user.get("djxh"));
					if (taxpayer == null) {
						return Xml.map("flag", "1", "msg", "该手机号码的用户不是纳税人用户");
					}
					return Xml.map("flag", "0", "msg", "登录成功", "SwdjbxxVO", taxpayer, "YhxxVO", userVo(user, taxpayer));
				}
				String nsrsbh = Xml.text(s, "nsrsbh");
				String account = Xml.text(s, "yhzcm");
				if (nsrsbh.isEmpty() && account.isEmpty()) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "纳税人识别号或用户名不能为空", "no nsrsbh, no yhzcm");
				}
				checkCaptcha(Xml.text(s, "yzm"));
				String password;
				try {
					password = new String(Base64.getDecoder().decode(Xml.text(s, "yhkl")), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					password = null;
				}
				for (Map<String, Object> user : data.rows("users")) {
					Map<String, Object> taxpayer = row("taxpayers", "djxh", user.get("djxh"));
					if ((account.isEmpty() || named(user, account)) && taxpayer != null
							&& (nsrsbh.isEmpty() || nsrsbh.equals(taxpayer.get("nsrsbh"))) && user.get("mm").equals(password)) {
						return Xml.map("flag", "0", "msg", "登录成功", "SwdjbxxVO", taxpayer, "YhxxVO", userVo(user, taxpayer));
					}
				}
				return Xml.map("flag", "1", "msg", "纳税人识别号、用户名或密码错误");
			}
		};
	}

	/** s: yhzcm, yhkl (AES/ECB/PKCS5Padding with AES_KEY, Base64); param code: the captcha. */
	TaxServiceStandIn.Service naturalPersonLogin() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				if (!Xml.text(s, "sjhm").isEmpty()) {
					return naturalPerson(smsUser(s));
				}
				String name = Xml.required(s, "yhzcm", "用户名");
				checkCaptcha(Xml.text(params, "code"));
				String password;
				try {
					Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
					String key = (String) row("dm/cs_gy_xtcs_dzswj", "CSBM", "AES_KEY").get("CSZ");
					cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
					password = new String(cipher.doFinal(Base64.getDecoder().decode(Xml.required(s, "yhkl", "密码"))), StandardCharsets.UTF_8);
				} catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
					throw new TaxServiceStandIn.ServiceError("LOGIN_FAILED", "用户名或密码错误", "yhkl not decrypted with AES_KEY: " + e);
				}
				for (Map<String, Object> user : data.rows("users")) {
					if (named(user, name) && user.get("mm").equals(password)) {
						return naturalPerson(user);
					}
				}
				throw new TaxServiceStandIn.ServiceError("LOGIN_FAILED", "用户名或密码错误", "no user " + name + " with that password");
			}
		};
	}

	/** ZRRLOGIN's answer for the user, with the person's own registration (djxh). */
	private Map<String, Object> naturalPerson(Map<String, Object> user) {
		Map<String, Object> vo = userVo(user, null);
		Map<String, Object> registration = row("zrrdjxx", "sfzjhm", user.get("sfzjhm"));
		vo.put("djxh", registration == null ? null : registration.get("djxh"));
		return Xml.map("ZrrDlZrrxxVO", vo);
	}

	/** <djxh>: flag 1 when the taxpayer is a social-insurance-only payer (sbhbz Y). */
	TaxServiceStandIn.Service socialInsuranceOnly() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> taxpayer = row("taxpayers", "djxh", Xml.required(Xml.fragment(params), "djxh", "登记序号"));
				if (taxpayer == null) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未查询到纳税人信息", "no taxpayer");
				}
				return Xml.map("flag", "Y".equals(taxpayer.get("sbhbz")) ? "1" : "0");
			}
		};
	}

	/** <djxh>: the taxpayer's staff (agents) with yhxm, sfzjhm, lxdh and sfyrd (Y: real-name collected). */
	TaxServiceStandIn.Service staff() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = Xml.required(Xml.fragment(params), "djxh", "登记序号");
				List<Map<String, Object>> staff = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : data.rows("bsrxx")) {
					if (row.get("djxh").equals(djxh)) {
						staff.add(Xml.map("yhxm", row.get("ryxm"), "sfzjlxDm", row.get("sfzjlxDm"), "sfzjhm", row.get("sfzjhm"),
								"lxdh", row.get("sjhm"), "rysfDm", row.get("rysfDm"),
								"sfyrd", row("realnames", "sfzjhm", row.get("sfzjhm")) == null ? "N" : "Y"));
					}
				}
				return staff.isEmpty() ? Xml.map() : Xml.map("DZSWJMHDWLM00002Response", Xml.map("DzswjNewqxQybsryVO", staff));
			}
		};
	}

	/** <nsrsbh>: flag 0 and the agents of the taxpayers of that nsrsbh that have a real-name record. */
	TaxServiceStandIn.Service realNameAgents() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String nsrsbh = Xml.required(Xml.fragment(params), "nsrsbh", "纳税人识别号");
				List<Object> djxhs = new ArrayList<Object>();
				for (Map<String, Object> taxpayer : data.rows("taxpayers")) {
					if (taxpayer.get("nsrsbh").equals(nsrsbh)) {
						djxhs.add(taxpayer.get("djxh"));
					}
				}
				if (djxhs.isEmpty()) {
					return Xml.map("flag", "1", "message", "未查询到纳税人信息");
				}
				List<Map<String, Object>> agents = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : data.rows("bsrxx")) {
					if (djxhs.contains(row.get("djxh")) && row("realnames", "sfzjhm", row.get("sfzjhm")) != null) {
						agents.add(Xml.map("bsrxm", row.get("ryxm"), "sfzjhm", row.get("sfzjhm"), "ydhm1", row.get("sjhm"),
								"cjryuuid", row.get("sfzjhm")));
					}
				}
				return agents.isEmpty() ? Xml.map("flag", "0") : Xml.map("flag", "0", "smxxVOList", Xml.map("smxxVO", agents));
			}
		};
	}

	/** <sfzjhm>: the registered user's name, phone (lxdh) and yhid. */
	TaxServiceStandIn.Service realNamePhone() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> user = row("users", "sfzjhm", Xml.required(Xml.fragment(params), "sfzjhm", "证件号码"));
				if (user == null) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未查询到该账号所绑定的手机号信息", "no user with that sfzjhm");
				}
				return Xml.map("xm", user.get("yhxm"), "sfzjhm", user.get("sfzjhm"), "lxdh", user.get("sjhm"), "yhid", user.get("yhid"));
			}
		};
	}

	/** The phone of the taxpayer's person in that role (01 legal representative, 02 finance officer), or null. */
	private Object rolePhone(Object djxh, String rysfDm) {
		for (Map<String, Object> row : data.rows("bsrxx")) {
			if (row.get("djxh").equals(djxh) && rysfDm.equals(row.get("rysfDm"))) {
				return row.get("sjhm");
			}
		}
		return null;
	}

	/** Adds a user; the reason it can't be added (a name, ID number or phone taken) or null. */
	private String addUser(String yhzcm, String yhxm, String sjhm, String sfzjhm, Object djxh, String mm) {
		for (String name : new String[] { yhzcm, sjhm, djxh == null ? sfzjhm : "" }) {
			if (data.user(name) != null) {
				return name.equals(yhzcm) ? "用户名已被注册" : name.equals(sjhm) ? "该手机号已经注册" : "该身份证号已经注册";
			}
		}
		data.rows("users").add(Xml.map("yhid", String.format("%010d", data.rows("users").size() + 1), "yhzcm", yhzcm,
				"yhxm", yhxm, "sjhm", sjhm, "sfzjlxDm", "201", "sfzjhm", sfzjhm, "djxh", djxh == null ? "" : djxh, "mm", mm));
		return null;
	}

	/** <zjxm><zjhm><kglsjh><yhkh>: operateFlag 1 when the card is that person's with that phone. */
	TaxServiceStandIn.Service checkBankCard() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> card = row("bankcards", "yhkh", Xml.required(s, "yhkh", "银行卡号"));
				if (card == null || !card.get("zjhm").equals(Xml.text(s, "zjhm")) || !card.get("zjxm").equals(Xml.text(s, "zjxm"))
						|| !card.get("sjhm").equals(Xml.text(s, "kglsjh"))) {
					return Xml.map("operateFlag", "0", "operateMessage", "银行卡信息与身份信息不一致");
				}
				return Xml.map("operateFlag", "1", "operateMessage", "认证通过");
			}
		};
	}

	/** ZRRYHXXSAVEJD, ZRRYHXXSAVENSRD: {yhxm, sfzjhm, lxdh, yhzcm, yhkl} → ret_code, err_msg. */
	TaxServiceStandIn.Service registerNaturalPerson() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String refused = addUser(Xml.required(s, "yhzcm", "用户名"), Xml.required(s, "yhxm", "姓名"),
						Xml.required(s, "lxdh", "手机号码"), Xml.required(s, "sfzjhm", "证件号码"), null, Xml.required(s, "yhkl", "密码"));
				return refused == null ? Xml.map("ret_code", "1", "err_msg", "注册成功") : Xml.map("ret_code", "0", "err_msg", refused);
			}
		};
	}

	/** SAVENEW4KHD: as above, the password made here when yhkl is empty, answered in extend. */
	TaxServiceStandIn.Service registerNaturalPersonWithPassword() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String mm = Xml.text(s, "yhkl");
				if (mm.isEmpty()) {
					mm = "Zr" + String.format("%06d", random.nextInt(1000000));
				}
				String refused = addUser(Xml.required(s, "yhzcm", "用户名"), Xml.required(s, "yhxm", "姓名"),
						Xml.required(s, "lxdh", "手机号码"), Xml.required(s, "sfzjhm", "证件号码"), null, mm);
				return refused == null ? Xml.map("returnCode", "1", "extend", "{\"yhzcm\":\"" + Xml.text(s, "yhzcm") + "\",\"mm\":\"" + mm + "\"}")
						: Xml.map("returnCode", "0", "returnMessage", refused);
			}
		};
	}

	/** <djxh><zjbm><yhzcm><yhkl>: a user of the taxpayer, named as its agent (data/bsrxx.tsv) with that ID number. */
	TaxServiceStandIn.Service registerTaxpayerUser() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> taxpayer = row("taxpayers", "djxh", Xml.required(s, "djxh", "登记序号"));
				if (taxpayer == null) {
					return Xml.map("flag", "0", "msg", "未查询到纳税人信息");
				}
				String zjbm = Xml.required(s, "zjbm", "证件号码");
				Map<String, Object> agent = null;
				for (Map<String, Object> row : data.rows("bsrxx")) {
					agent = row.get("djxh").equals(taxpayer.get("djxh")) && row.get("sfzjhm").equals(zjbm) ? row : agent;
				}
				if (agent == null) {
					return Xml.map("flag", "0", "msg", "证件号码不是该纳税人的办税人");
				}
				String refused = addUser(Xml.required(s, "yhzcm", "用户名"), (String) agent.get("ryxm"), "", zjbm, taxpayer.get("djxh"),
						Xml.required(s, "yhkl", "密码"));
				return refused == null ? Xml.map("flag", "1", "msg", "授权成功") : Xml.map("flag", "0", "msg", refused);
			}
		};
	}

	/** <nsrsbh><sjhm>: flag 1 when the phone is the taxpayer's legal representative's or finance officer's. */
	TaxServiceStandIn.Service checkTaxpayerPhone() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> taxpayer = row("taxpayers", "nsrsbh", Xml.required(s, "nsrsbh", "纳税人识别号"));
				if (taxpayer == null) {
					return Xml.map("flag", "0", "msg", "未查询到纳税人信息");
				}
				String sjhm = Xml.required(s, "sjhm", "手机号码");
				boolean matches = sjhm.equals(rolePhone(taxpayer.get("djxh"), "01")) || sjhm.equals(rolePhone(taxpayer.get("djxh"), "02"));
				return matches ? Xml.map("flag", "1") : Xml.map("flag", "0", "msg", "手机号码与法定代表人、财务负责人的手机号码不一致");
			}
		};
	}

	/** <yhzcm><phone>: code 2 for no such user; else code 1, sfpp, the taxpayer's contact phones and the user's name and ID number (for the face check). */
	TaxServiceStandIn.Service matchUser() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> user = data.user(Xml.required(s, "yhzcm", "用户名"));
				if (user == null) {
					return Xml.map("code", "2");
				}
				Object fddbr = rolePhone(user.get("djxh"), "01");
				Object cwfzr = rolePhone(user.get("djxh"), "02");
				String phone = Xml.text(s, "phone");
				Map<String, Object> taxpayer = row("taxpayers", "djxh", user.get("djxh"));
				return Xml.map("code", "1", "sfpp", phone.equals(fddbr) || phone.equals(cwfzr) || phone.equals(user.get("sjhm")) ? "Y" : "N",
						"fddbryddh", fddbr, "cwfzryddh", cwfzr, "yhid", user.get("yhid"), "djxh", user.get("djxh"),
						"yhxm", user.get("yhxm"), "sfzjhm", user.get("sfzjhm"),
						"nsrsbh", taxpayer == null ? "" : taxpayer.get("nsrsbh"));
			}
		};
	}

	/** <yhid><password>: code 1 and the user's new password. */
	TaxServiceStandIn.Service resetPassword() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> user = row("users", "yhid", Xml.required(s, "yhid", "用户ID"));
				if (user == null) {
					return Xml.map("code", "0", "msg", "用户不存在");
				}
				user.put("mm", Xml.required(s, "password", "新密码"));
				user.put("scdl", "1");
				return Xml.map("code", "1");
			}
		};
	}

	/** The id of a face certification of that ID number that passed (that id, or any when id is null), or null. */
	String passed(String id, String sfzjhm) {
		for (Map.Entry<String, String[]> c : certifications.entrySet()) {
			if ((id == null || id.equals(c.getKey())) && c.getValue()[1].equals(sfzjhm) && "passed".equals(c.getValue()[2])) {
				return c.getKey();
			}
		}
		return null;
	}

	/** <certname>, <certno>: a new certifyId and the page that certifies it. */
	TaxServiceStandIn.Service startCertify() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String id = UUID.randomUUID().toString().replace("-", "");
				certifications.put(id, new String[] { Xml.required(s, "certname", "姓名"), Xml.required(s, "certno", "证件号码"), "" });
				return Xml.map("certifyId", id, "certifyUrl", certifyPage + id);
			}
		};
	}

	/** <certifyId>: returnCode 10000, flag true and the face picture once the certification passed. */
	TaxServiceStandIn.Service certifyResult() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String[] c = certifications.get(Xml.required(Xml.fragment(params), "certifyId", "认证编号"));
				if (c == null) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "认证不存在", "unknown certifyId");
				}
				if (!"passed".equals(c[2])) {
					return Xml.map("returnCode", "40004", "flag", Boolean.FALSE, "returnMsg", c[2].isEmpty() ? "认证未完成" : "认证未通过");
				}
				String face = Base64.getEncoder().encodeToString(png(c[1].substring(Math.max(0, c[1].length() - 4))));
				return Xml.map("returnCode", "10000", "returnMessage", "Success", "flag", Boolean.TRUE, "img_base64", face,
						"materialInfo", "{\"facial_picture_front\":{\"FEATURE_FACE\":\"" + face + "\"}}");
			}
		};
	}

	/** D1081 initZmrzUrl: biz_no and the Zhima page that certifies it. */
	TaxServiceStandIn.Service startZhima() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String id = UUID.randomUUID().toString().replace("-", "");
				certifications.put(id, new String[] { Xml.required(params, "sfzjxm", "姓名"), Xml.required(params, "sfzjhm", "证件号码"), "" });
				return Xml.map("flag", Boolean.TRUE, "biz_no", id, "zmrz_url", certifyPage.replace("/certify?certifyId=", "/zmrz?biz_no=") + id);
			}
		};
	}

	/** D1081 queryRzjg: flag, and the face picture once the certification passed. */
	TaxServiceStandIn.Service zhimaResult() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String[] c = certifications.get(Xml.required(params, "biz_no", "认证编号"));
				if (c == null) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "认证不存在", "unknown biz_no");
				}
				boolean passed = "passed".equals(c[2]);
				return passed ? Xml.map("flag", Boolean.TRUE, "img_base64", Base64.getEncoder().encodeToString(png(c[1].substring(Math.max(0, c[1].length() - 4)))))
						: Xml.map("flag", Boolean.FALSE);
			}
		};
	}

	/** yhzcxx{yhid, yhm, bdsjh, mm}, yhrzzzxxlb{yhrzzzxx{sfzzjxm, sfzjhm}}: code 1 once saved, else code 0 and message. */
	TaxServiceStandIn.Service saveRealName() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Object lb = s.get("yhrzzzxxlb");
				lb = lb instanceof List && !((List) lb).isEmpty() ? ((List) lb).get(0) : lb;
				if (!(s.get("yhzcxx") instanceof Map) || !(lb instanceof Map) || !(((Map) lb).get("yhrzzzxx") instanceof Map)) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "实名认证信息不能为空", "no yhzcxx or yhrzzzxx");
				}
				Map<String, Object> user = (Map<String, Object>) s.get("yhzcxx");
				Map<String, Object> person = (Map<String, Object>) ((Map) lb).get("yhrzzzxx");
				String name = Xml.required(person, "sfzzjxm", "姓名");
				String sfzjhm = Xml.required(person, "sfzjhm", "证件号码");
				boolean certified = false;
				for (String[] c : certifications.values()) {
					certified |= c[0].equals(name) && c[1].equals(sfzjhm) && "passed".equals(c[2]);
				}
				if (!certified) {
					return Xml.map("code", "0", "message", "未通过人脸识别认证");
				}
				if (Xml.text(user, "yhid").isEmpty()) {
					String refused = addUser(Xml.required(user, "yhm", "用户名"), name, Xml.text(user, "bdsjh"), sfzjhm, null, Xml.required(user, "mm", "密码"));
					return refused == null ? Xml.map("code", "1") : Xml.map("code", "0", "message", refused);
				}
				Map<String, Object> row = row("users", "yhid", Xml.text(user, "yhid"));
				if (row == null) {
					return Xml.map("code", "0", "message", "用户不存在");
				}
				row.put("yhxm", name);
				row.put("sfzjhm", sfzjhm);
				return Xml.map("code", "1");
			}
		};
	}

	/** The certification page: opening it certifies the person (passes for a real-name record). */
	HttpHandler certifyPage(final boolean json) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String query = String.valueOf(exchange.getRequestURI().getQuery());
				String[] c = certifications.get(query.substring(query.indexOf('=') + 1));
				String text = "认证不存在";
				if (c != null) {
					Map<String, Object> resident = row("residents", "sfzjhm", c[1]);
					c[2] = resident != null && c[0].equals(resident.get("xm")) ? "passed" : "failed";
					text = "passed".equals(c[2]) ? "认证通过" : "认证未通过";
				}
				if (json) {
					text = "{\"passed\":\"" + (c != null && "passed".equals(c[2])) + "\",\"message\":\"" + text + "\"}";
				}
				send(exchange, c == null ? 404 : 200, json ? "application/json; charset=UTF-8" : "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	/** A new four-digit captcha picture (PNG); its code is kept for a login to check. */
	HttpHandler captcha() {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String code;
				do {
					code = String.format("%04d", random.nextInt(10000));
				} while ("6666".equals(code));
				captchas.put(code, System.currentTimeMillis());
				lastCaptcha = code;
				send(exchange, 200, "image/png", png(code));
			}
		};
	}

	/** The digits of text drawn in seven segments, as a PNG. */
	static byte[] png(String text) {
		BufferedImage image = new BufferedImage(8 + 26 * text.length(), 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.DARK_GRAY);
		int[][] rects = { { 0, 0, 20, 4 }, { 16, 0, 4, 18 }, { 16, 18, 4, 18 }, { 0, 32, 20, 4 }, { 0, 18, 4, 18 },
				{ 0, 0, 4, 18 }, { 0, 16, 20, 4 } };
		for (int i = 0; i < text.length(); i++) {
			int bits = Character.isDigit(text.charAt(i)) ? SEGMENTS[text.charAt(i) - '0'] : 0;
			for (int segment = 0; segment < 7; segment++) {
				if ((bits >> segment & 1) == 1) {
					int[] r = rects[segment];
					g.fillRect(8 + 26 * i + r[0], 6 + r[1], r[2], r[3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
