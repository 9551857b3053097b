/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the enterprise income tax prepayment
 * (A类, 查账征收). NEWQYSDSCZZSYJDSBSAVE recomputes the actual profit (profit less exempt income
 * and the losses carried forward, at least 0), the 25% tax, the small low-profit enterprise relief
 * (profit up to 3000000 taxed at 5%: a relief of 20% of it) and the tax due less what the
 * taxpayer declared earlier this year (kept in memory), at least 0; an assessed taxpayer
 * (data/hdzs.tsv) files the B form and is refused. JSWWXTSBXX takes the natural person's business
 * income prepayment (A表): the taxML envelope's ywbw is the Base64 ZIP of its documents; the
 * taxable income (profit less losses, times the share, less 5000 a month to the period's end) is
 * taxed on the five-band table, less what was prepaid; one declaration per unit and period.
 */
package taxservice;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.concurrent.ConcurrentHashMap;

class IncomeTaxDeclarations {

	private final DataFiles data;
	private final DueDeclarations due;
	private final Declarations declarations;
	/** djxh|year -> the income tax declared this year. */
	private final Map<String, BigDecimal> prepaid = new ConcurrentHashMap<String, BigDecimal>();
	/** djxh|btzdw djxh|skssqq of the business income declarations filed. */
	private final Set<String> businessFiled = ConcurrentHashMap.newKeySet();
	private static final double[][] BANDS = { { 30000, 0.05, 0 }, { 90000, 0.10, 1500 }, { 300000, 0.20, 10500 },
			{ 500000, 0.30, 40500 }, { Double.MAX_VALUE, 0.35, 65500 } };

	IncomeTaxDeclarations(DataFiles data, DueDeclarations due, Declarations declarations) {
		this.data = data;
		this.due = due;
		this.declarations = declarations;
	}

	private static void check(BigDecimal expected, Map<String, Object> form, String key, String name) throws TaxServiceStandIn.ServiceError {
		if (Declarations.money(expected).compareTo(Declarations.amount(form, key, name)) != 0) {
			throw Declarations.bad(name + "应为" + Declarations.money(expected).toPlainString());
		}
	}

	/** SWZJ.HXZG.SB.NEWQYSDSCZZSYJDSBSAVE: qysdsczzsyjdSbbdxxVO.qysdsyjdyjnssbbal {sbbhead, qysdsyjdyjnssbbalFrom}, sbSBbcTjqtxxVO.djxh. */
	TaxServiceStandIn.Service prepaymentA() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> sb = Xml.part(Xml.part(s, "qysdsczzsyjdSbbdxxVO"), "qysdsyjdyjnssbbal");
				Map<String, Object> head = Xml.part(sb, "sbbhead");
				Map<String, Object> form = Xml.part(sb, "qysdsyjdyjnssbbalFrom");
				String djxh = Xml.required(Xml.part(s, "sbSBbcTjqtxxVO"), "djxh", "登记序号");
				for (Map<String, Object> row : data.rows("hdzs")) {
					if (djxh.equals(row.get("djxh"))) {
						throw Declarations.bad("核定征收企业应填报企业所得税月（季）度预缴纳税申报表（B类）");
					}
				}
				Map<String, Object> registration = null;
				for (Map<String, Object> row : data.rows("sfzrd")) {
					if (djxh.equals(row.get("djxh")) && "10104".equals(row.get("zsxmDm"))) {
						registration = row;
					}
				}
				if (registration == null) {
					throw Declarations.bad("纳税人未认定企业所得税");
				}
				String skssqz = Xml.text(head, "skssqz");
				registration = declarations.dueRegistration(djxh, "10104", registration.get("zspmDm"), Xml.text(head, "skssqq"), skssqz);
				BigDecimal base = Declarations.amount(form, "lrzeLj", "利润总额").add(Declarations.amount(form, "tdywjsdynssdeLj", "特定业务应纳税所得额"))
						.subtract(Declarations.amount(form, "bzssrLj", "不征税收入和税基减免"));
				BigDecimal mbks = Declarations.amount(form, "mbyqndksLj", "弥补以前年度亏损");
				if (mbks.compareTo(base.max(BigDecimal.ZERO)) > 0) {
					throw Declarations.bad("弥补以前年度亏损不能大于" + Declarations.money(base.max(BigDecimal.ZERO)).toPlainString());
				}
				BigDecimal sjlre = base.subtract(mbks).max(BigDecimal.ZERO);
				check(sjlre, form, "sjlreLj", "实际利润额");
				BigDecimal ynsdse = Declarations.money(sjlre.multiply(new BigDecimal("0.25")));
				check(ynsdse, form, "ynsdseLj", "应纳所得税额");
				boolean small = "Y".equals(Xml.text(form, "sfsyxxwlqy"));
				if (small && sjlre.compareTo(new BigDecimal("3000000")) > 0) {
					throw Declarations.bad("实际利润额超过300万元，不能享受小型微利企业优惠");
				}
				BigDecimal jmsdse = small ? Declarations.money(sjlre.multiply(new BigDecimal("0.20"))) : BigDecimal.ZERO;
				check(jmsdse, form, "jmsdseLj", "减免所得税额");
				String year = djxh + "|" + skssqz.substring(0, 4);
				BigDecimal paid = prepaid.containsKey(year) ? prepaid.get(year) : BigDecimal.ZERO;
				check(paid, form, "sjyyjsdseLj", "本年实际已缴纳所得税额");
				BigDecimal ybtse = ynsdse.subtract(jmsdse).subtract(paid).subtract(Declarations.amount(form, "tdywyjzsdseLj", "特定业务预缴所得税额"))
						.max(BigDecimal.ZERO);
				check(ybtse, form, "ybtsdseLj", "本期应补（退）所得税额");
				due.record(registration);
				prepaid.put(year, paid.add(ybtse));
				return Xml.map("sbSaveReturnVO", Xml.map("pzxh", declarations.nextVoucher("BDA0611159", registration, ybtse), "ybtse", Declarations.money(ybtse).toPlainString()));
			}
		};
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	/** The document of the Base64 ZIP that ywbw carries. */
	private static String document(String envelope, String name) throws TaxServiceStandIn.ServiceError {
		Matcher m = Pattern.compile("<!\\[CDATA\\[([A-Za-z0-9+/=\\s]+)\\]\\]").matcher(envelope);
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(m.find() ? m.group(1) : "")))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				if (e.getName().equals(name)) {
					return new String(zip.readAllBytes(), "UTF-8");
				}
			}
		} catch (java.io.IOException | IllegalArgumentException e) {
			throw Declarations.bad("业务报文不能解压");
		}
		throw Declarations.bad("业务报文缺少" + name);
	}

	/** SWZJ.GSGL.SB.JSWWXTSBXX: the sbxxbcrequest envelope (djxh, sssqq, sssqz, ywbw). */
	TaxServiceStandIn.Service businessIncomeA() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String envelope = String.valueOf(params.get("s")).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
				String djxh = tag(envelope, "djxh");
				if (djxh.isEmpty()) {
					throw Declarations.bad("登记序号不能为空");
				}
				String skssqz = tag(envelope, "sssqz");
				if (!skssqz.matches("\\d{4}-\\d{2}-\\d{2}")) {
					throw Declarations.bad("所属期止不正确: " + skssqz);
				}
				Map<String, Object> body = (Map<String, Object>) ((Map<String, Object>) Xml.document(document(envelope, "TaxMLBd_BDA0610753.xml"))
						.get("scjysdgrsdsnssbbaljb")).get("scjysdgrsdsnssbbaljbBody");
				Map<String, Object> unit = (Map<String, Object>) body.get("btzdwxx");
				String key = djxh + "|" + Xml.text(unit, "djxh") + "|" + tag(envelope, "sssqq");
				if (businessFiled.contains(key)) {
					throw new TaxServiceStandIn.ServiceError("FILED", "本期已申报，不能重复申报", "filed business income " + djxh);
				}
				BigDecimal lrze = Declarations.amount(body, "sre", "收入总额").subtract(Declarations.amount(body, "cbfyze", "成本费用"));
				check(lrze, body, "lrze", "利润总额");
				BigDecimal jcfy = new BigDecimal(5000 * Integer.parseInt(skssqz.substring(5, 7)));
				check(jcfy, body, "tzzbzfykce", "投资者减除费用");
				BigDecimal ynssde = lrze.subtract(Declarations.amount(body, "mbksje", "弥补亏损")).multiply(Declarations.amount(body, "fpbl", "分配比例"))
						.subtract(jcfy).max(BigDecimal.ZERO);
				check(ynssde, body, "ynssde", "应纳税所得额");
				double[] band = BANDS[0];
				for (int i = BANDS.length - 1; i >= 0 && ynssde.doubleValue() <= BANDS[i][0]; i--) {
					band = BANDS[i];
				}
				BigDecimal ynse = Declarations.money(ynssde.multiply(BigDecimal.valueOf(band[1])).subtract(BigDecimal.valueOf(band[2])));
				check(ynse, body, "ynse", "应纳税额");
				BigDecimal ybtse = ynse.subtract(Declarations.amount(body, "jmse", "减免税额")).subtract(Declarations.amount(body, "yijse", "已预缴税额"))
						.max(BigDecimal.ZERO);
				check(ybtse, body, "ybtse", "应补（退）税额");
				businessFiled.add(key);
				// due by the 15th of the month after the period
				String jkqx = java.time.LocalDate.parse(skssqz).plusMonths(1).withDayOfMonth(15).toString();
				return Xml.map("sbsk", Declarations.money(ybtse).toPlainString(), "yzpzxh", declarations.nextVoucher("BDA0610753",
						java.util.Collections.singletonList(Xml.map("djxh", djxh, "zsxmDm", "10106", "zspmDm", "101060200",
								"skssqq", tag(envelope, "sssqq"), "skssqz", skssqz, "jkqx", jkqx, "ybtse", Declarations.money(ybtse).toPlainString()))));
			}
		};
	}
}
