/*
 * Part of the tax service stand-in (see TaxServiceStandIn): what the app's QR scan confirms.
 * data/qrlogins.tsv holds the codes the web portal has shown: kind SLDL, a face-login token
 * (扫脸登录) with the person asking to log in; kind WEB, a web-login code. Their state is kept in
 * memory. SEARCHDLZTXX <tokenId> answers flag 1 and SldlZtxxVO {xm, sfzjhm, djxh} of a token still
 * waiting; UPDATEDLZT <tokenId><flag> confirms it once (flag 1, else flag 0 and msg); an unknown
 * token is an error. QUERYSMXXBYSFZJHM <sfzjhm><xm> answers flag 0, message 成功 for a real-name
 * record of that name. EWMSMDLWEB <yhzcm><code><yxsj> logs a user of data/users.tsv in on the
 * web for a code not used yet (flag 00, else 01).
 */
package taxservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScanLogins {

	private final DataFiles data;
	/** code -> "" waiting, or who confirmed it */
	private final Map<String, String> confirmed = new ConcurrentHashMap<String, String>();

	ScanLogins(DataFiles data) {
		this.data = data;
	}

	private Map<String, Object> code(String kind, String code) {
		for (Map<String, Object> row : data.rows("qrlogins")) {
			if (row.get("kind").equals(kind) && row.get("code").equals(code)) {
				return row;
			}
		}
		return null;
	}

	private Map<String, Object> token(Map<String, Object> s) throws TaxServiceStandIn.ServiceError {
		Map<String, Object> token = code("SLDL", Xml.required(s, "tokenId", "登录令牌"));
		if (token == null) {
			throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "扫脸登录信息不存在或已失效", "unknown tokenId " + s.get("tokenId"));
		}
		return token;
	}

	TaxServiceStandIn.Service searchToken() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> token = token(Xml.fragment(params));
				if (confirmed.containsKey(token.get("code"))) {
					return Xml.map("flag", "0", "msg", "该登录已确认");
				}
				return Xml.map("flag", "1", "SldlZtxxVO", Xml.map("xm", token.get("xm"), "sfzjhm", token.get("sfzjhm"), "djxh", token.get("djxh")));
			}
		};
	}

	TaxServiceStandIn.Service confirmToken() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> token = token(s);
				if (!"Y".equals(s.get("flag")) || confirmed.putIfAbsent((String) token.get("code"), (String) token.get("sfzjhm")) != null) {
					return Xml.map("flag", "0", "msg", "该登录已确认或未同意");
				}
				return Xml.map("flag", "1");
			}
		};
	}

	TaxServiceStandIn.Service realName() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String sfzjhm = Xml.required(s, "sfzjhm", "证件号码");
				for (Map<String, Object> row : data.rows("realnames")) {
					if (row.get("sfzjhm").equals(sfzjhm) && row.get("bsrxm").equals(Xml.text(s, "xm"))) {
						return Xml.map("flag", "0", "message", "成功");
					}
				}
				return Xml.map("flag", "1", "message", "未查询到实名信息");
			}
		};
	}

	TaxServiceStandIn.Service webLogin() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String yhzcm = Xml.required(s, "yhzcm", "用户名");
				String code = Xml.required(s, "code", "授权码");
				if (data.user(yhzcm) == null) {
					return Xml.map("flag", "01", "msg", "用户不存在");
				}
				if (code("WEB", code) == null || confirmed.putIfAbsent(code, yhzcm) != null) {
					return Xml.map("flag", "01", "msg", "二维码无效或已使用");
				}
				return Xml.map("flag", "00");
			}
		};
	}

}
