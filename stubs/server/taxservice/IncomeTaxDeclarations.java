/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the enterprise income tax prepayment
 * (A类, 查账征收). NEWQYSDSCZZSYJDSBSAVE recomputes the actual profit (profit less exempt income
 * and the losses carried forward, at least 0), the 25% tax, the small low-profit enterprise relief
 * (profit up to 3000000 taxed at 5%: a relief of 20% of it) and the tax due less what the
 * taxpayer declared earlier this year (kept in memory), at least 0; an assessed taxpayer
 * (data/hdzs.tsv) files the B form and is refused.
 */
package taxservice;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class IncomeTaxDeclarations {

	private final DataFiles data;
	private final DueDeclarations due;
	private final Declarations declarations;
	/** djxh|year -> the income tax declared this year. */
	private final Map<String, BigDecimal> prepaid = new ConcurrentHashMap<String, BigDecimal>();

	IncomeTaxDeclarations(DataFiles data, DueDeclarations due, Declarations declarations) {
		this.data = data;
		this.due = due;
		this.declarations = declarations;
	}

	private static Map<String, Object> part(Map<String, Object> s, String name) throws TaxServiceStandIn.ServiceError {
		if (!(s.get(name) instanceof Map)) {
			throw Declarations.bad("报文缺少" + name);
		}
		return (Map<String, Object>) s.get(name);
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
				Map<String, Object> sb = part(part(s, "qysdsczzsyjdSbbdxxVO"), "qysdsyjdyjnssbbal");
				Map<String, Object> head = part(sb, "sbbhead");
				Map<String, Object> form = part(sb, "qysdsyjdyjnssbbalFrom");
				String djxh = Xml.required(part(s, "sbSBbcTjqtxxVO"), "djxh", "登记序号");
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
				return Xml.map("sbSaveReturnVO", Xml.map("pzxh", declarations.nextVoucher(), "ybtse", Declarations.money(ybtse).toPlainString()));
			}
		};
	}
}
