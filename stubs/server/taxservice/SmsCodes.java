/*
 * Part of the tax service stand-in (see TaxServiceStandIn): SMS verification codes. MESSAGESEND
 * (<sjhm>,<mbbm>) makes a six-digit code for the phone, keeps it for five minutes under a new
 * yzmId and "sends" it by printing it; VALIDATIONYZM (<yzmbsID>,<yzm>) checks it once. A message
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
				String code = String.format("%06d", random.nextInt(1000000));
				String id = UUID.randomUUID().toString().replace("-", "");
				sent.put(id, new String[] { code, String.valueOf(System.currentTimeMillis()) });
				lastByPhone.put(phone, code);
				System.out.println("SMS to " + phone + ": " + code);
				return Xml.map("returnCode", "0", "returnMsg", "发送成功", "yzmId", id);
			}
		};
	}

	TaxServiceStandIn.Service validate() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String[] code = sent.get(Xml.text(s, "yzmbsID"));
				if (code == null || System.currentTimeMillis() - Long.parseLong(code[1]) > VALID_MILLIS) {
					return Xml.map("yzjgDm", "02", "yzjgMs", "验证码已失效，请重新获取");
				}
				if (!code[0].equals(Xml.text(s, "yzm"))) {
					return Xml.map("yzjgDm", "01", "yzjgMs", "验证码错误");
				}
				sent.remove(Xml.text(s, "yzmbsID"));
				return Xml.map("yzjgDm", "00", "yzjgMs", "验证通过");
			}
		};
	}
}
