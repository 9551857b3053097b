/*
 * Part of the tax service stand-in (see TaxServiceStandIn): SMS verification codes. MESSAGESEND
 * (<sjhm>,<mbbm>) makes a six-digit code for the phone, keeps it for five minutes under a new
 * yzmId and "sends" it by printing it; VALIDATIONYZM (<yzmbsID>,<yzm>) checks it once, and a login
 * by phone then takes that checked id (takeChecked), once. A message
 * with <isYzm>N sends its template's <jsonParam> instead of a code.
 */
package taxservice;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SmsCodes {

	private static final long VALID_MILLIS = 5 * 60 * 1000;

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String[]> sent = new ConcurrentHashMap<String, String[]>();
	/** id -> the phone whose code was checked, until a login takes it */
	private final Map<String, String> checked = new ConcurrentHashMap<String, String>();
	private final Map<String, String> lastByPhone = new ConcurrentHashMap<String, String>();
	private final Map<String, String> lastMessages = new ConcurrentHashMap<String, String>();

	/** The last code sent to a phone (what the phone would show). */
	public String lastCode(String phone) {
		return lastByPhone.get(phone);
	}

	/** The last message (a template's jsonParam) sent to a phone. */
	public String lastMessage(String phone) {
		return lastMessages.get(phone);
	}

	/** Makes a code for the phone, kept five minutes under a new id and "sent" by printing it; the id. */
	String issue(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		String id = UUID.randomUUID().toString().replace("-", "");
		sent.put(id, new String[] { code, String.valueOf(System.currentTimeMillis()), phone });
		lastByPhone.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return id;
	}

	/** Checks the code sent under id, once: "00" passed (the code is used up), "01" wrong, "02" expired or unknown. */
	String use(String id, String code) {
		String[] sentCode = sent.get(id);
		if (sentCode == null || System.currentTimeMillis() - Long.parseLong(sentCode[1]) > VALID_MILLIS) {
			return "02";
		}
		if (!sentCode[0].equals(code)) {
			return "01";
		}
		sent.remove(id);
		checked.put(id, sentCode[2]);
		return "00";
	}

	/** Whether the code sent under id was checked for that phone; takes it, so one check serves one login. */
	boolean takeChecked(String id, Object phone) {
		return phone != null && phone.equals(checked.remove(id));
	}

	TaxServiceStandIn.Service send() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String phone = Xml.text(s, "sjhm");
				if (!phone.matches("1\\d{10}")) {
					return Xml.map("returnCode", "1", "returnMsg", "手机号码格式不正确");
				}
				if ("N".equals(Xml.text(s, "isYzm"))) {
					lastMessages.put(phone, Xml.required(s, "jsonParam", "短信内容"));
					System.out.println("SMS " + Xml.text(s, "mbbm") + " to " + phone + ": " + lastMessages.get(phone));
					return Xml.map("returnCode", "0", "returnMsg", "发送成功");
				}
				return Xml.map("returnCode", "0", "returnMsg", "发送成功", "yzmId", issue(phone));
			}
		};
	}

	TaxServiceStandIn.Service validate() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String result = use(Xml.text(s, "yzmbsID"), Xml.text(s, "yzm"));
				return Xml.map("yzjgDm", result, "yzjgMs", "00".equals(result) ? "验证通过" : "01".equals(result) ? "验证码错误" : "验证码已失效，请重新获取");
			}
		};
	}
}
