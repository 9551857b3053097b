/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the small-scale VAT declaration and
 * what follows it. BCZZSXGMSB recomputes the return's two current-period columns (3% and 5% of
 * the sales, all of it exempt as 小微企业免税 when the period's sales stay within 100000 a month or
 * 300000 a quarter) and answers a comparison failure (bdjgmxGridlb rows of tsxx) when the return
 * does not add up; else it records it and keeps its tax (ynsehj) as the surtaxes' base.
 * FJSSBSQJKJHQQCS answers the surtaxes due on that base (rate from data/sl.tsv, halved for a
 * small-scale taxpayer), BCFJSSB declares them, BCWHSYJSFSB the culture fee (exempt up to 20000
 * a month or 60000 a quarter of income).
 */
package taxservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class VatDeclarations {

	private static final String[] SURTAXES = { "10109", "30203", "30216" };
	private static final BigDecimal HALF = new BigDecimal("0.5");
	private final DataFiles data;
	private final DueDeclarations due;
	private final Declarations declarations;
	/** djxh|skssqq|skssqz -> the VAT declared for the period. */
	private final Map<String, BigDecimal> vat = new ConcurrentHashMap<String, BigDecimal>();

	VatDeclarations(DataFiles data, DueDeclarations due, Declarations declarations) {
		this.data = data;
		this.due = due;
		this.declarations = declarations;
	}

	/** The taxpayer's registration of a tax item under zsxmDm, or null. */
	private Map<String, Object> registered(String djxh, String zsxmDm) {
		for (Map<String, Object> row : data.rows("sfzrd")) {
			if (djxh.equals(row.get("djxh")) && zsxmDm.equals(row.get("zsxmDm"))) {
				return row;
			}
		}
		return null;
	}

	private static BigDecimal threshold(Map<String, Object> registration, int monthly) {
		return BigDecimal.valueOf("08".equals(registration.get("nsqxDm")) ? monthly * 3 : monthly);
	}

	/** SWZJ.HXZG.SB.BCZZSXGMSB: the small-scale taxpayer's VAT return. */
	TaxServiceStandIn.Service smallScaleVat() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> sb = Xml.part(Xml.part(s, "zzssyyxgmnsrySbSbbdxxVO"), "zzssyyxgmnsr");
				Map<String, Object> head = Xml.part(sb, "sbbhead");
				String djxh = Xml.required(Xml.part(s, "sbbcTjqtxxVO"), "djxh", "登记序号");
				String skssqq = Xml.text(head, "skssqq");
				String skssqz = Xml.text(head, "skssqz");
				Map<String, Object> registration = registered(djxh, "10101");
				if (registration == null) {
					throw Declarations.bad("纳税人未认定增值税");
				}
				registration = declarations.dueRegistration(djxh, "10101", registration.get("zspmDm"), skssqq, skssqz);
				Object grid = Xml.part(sb, "zzsxgmGrid").get("zzsxgmGridlb");
				if (!(grid instanceof List) || ((List) grid).size() < 2) {
					throw Declarations.bad("申报表缺少本期数两列");
				}
				BigDecimal rate = declarations.rate(registration.get("zspmDm"));
				List<Map<String, Object>> columns = ((List<Map<String, Object>>) grid).subList(0, 2);
				BigDecimal sales = BigDecimal.ZERO;
				for (Map<String, Object> c : columns) {
					sales = sales.add(Declarations.amount(c, "yzzzsbhsxse", "应征增值税不含税销售额"))
							.add(Declarations.amount(c, "xsczbdcbhsxse", "5%征收率销售额"))
							.add(Declarations.amount(c, "xssygdysgdzcbhsxse", "销售使用过的固定资产销售额"))
							.add(Declarations.amount(c, "xwqymsxse", "小微企业免税销售额"));
				}
				boolean exempt = sales.compareTo(threshold(registration, 100000)) <= 0;
				List<Map<String, Object>> faults = new ArrayList<Map<String, Object>>();
				BigDecimal ynsehj = BigDecimal.ZERO;
				BigDecimal ybtse = BigDecimal.ZERO;
				for (Map<String, Object> c : columns) {
					String name = Xml.text(c, "lmc");
					BigDecimal taxable = Declarations.amount(c, "yzzzsbhsxse", "").add(Declarations.amount(c, "xssygdysgdzcbhsxse", ""));
					BigDecimal tax = Declarations.money(taxable.multiply(rate)
							.add(Declarations.amount(c, "xsczbdcbhsxse", "").multiply(new BigDecimal("0.05"))));
					BigDecimal xwqymsxse = Declarations.amount(c, "xwqymsxse", "");
					if (exempt && tax.signum() > 0) {
						faults.add(Xml.map("tsxx", name + "：本期销售额未超过" + threshold(registration, 100000) + "元，应填写小微企业免税销售额"));
					} else if (!exempt && xwqymsxse.signum() > 0) {
						faults.add(Xml.map("tsxx", name + "：本期销售额超过" + threshold(registration, 100000) + "元，不能填写小微企业免税销售额"));
					}
					BigDecimal bqynse = Declarations.amount(c, "bqynse", "本期应纳税额");
					BigDecimal hj = bqynse.subtract(Declarations.amount(c, "bqynsejze", "本期应纳税额减征额"));
					BigDecimal btse = hj.subtract(Declarations.amount(c, "bqyjse1", "本期预缴税额"));
					if (bqynse.compareTo(tax) != 0) {
						faults.add(Xml.map("tsxx", name + "：本期应纳税额应为" + tax.toPlainString()));
					}
					if (hj.compareTo(Declarations.amount(c, "ynsehj", "应纳税额合计")) != 0
							|| btse.compareTo(Declarations.amount(c, "bqybtse", "本期应补（退）税额")) != 0) {
						faults.add(Xml.map("tsxx", name + "：应纳税额合计或本期应补（退）税额计算有误"));
					}
					ynsehj = ynsehj.add(hj);
					ybtse = ybtse.add(btse);
				}
				if (!faults.isEmpty()) {
					return Xml.map("SBZzsSaveReturnVO", Xml.map("returnBz", "N", "bdjgbz", "N",
							"sBSbbdBdjgVO", Xml.map("bdjgmxGrid", Xml.map("bdjgmxGridlb", faults))));
				}
				due.record(registration);
				vat.put(djxh + "|" + skssqq + "|" + skssqz, ynsehj);
				return Xml.map("SBZzsSaveReturnVO", Xml.map("returnBz", "Y", "bdjgbz", "Y",
						"pzxh", declarations.nextVoucher("BDA0610100", registration, ybtse), "ybtse", Declarations.money(ybtse).toPlainString()));
			}
		};
	}

	/** The VAT declared for the period {skssqq, skssqz} (due now when not given), an error when there is none. */
	private BigDecimal base(String djxh, String[] period) throws TaxServiceStandIn.ServiceError {
		Map<String, Object> registration = registered(djxh, "10101");
		if (period[0].isEmpty() && registration != null && DueDeclarations.periodDueNow(registration) != null) {
			String[] now = DueDeclarations.periodDueNow(registration);
			period[0] = now[0];
			period[1] = now[1];
		}
		BigDecimal declared = vat.get(djxh + "|" + period[0] + "|" + period[1]);
		if (declared == null) {
			throw Declarations.bad("所属期" + period[0] + "至" + period[1] + "的增值税尚未申报，请先申报增值税");
		}
		return declared;
	}

	/** SWZJ.HXZG.SB.FJSSBSQJKJHQQCS (SBNsrxxJhVO djxh, skssqq, skssqz): the surtaxes due on the period's VAT. */
	TaxServiceStandIn.Service surtaxesDue() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> vo = Xml.part(Xml.fragment(params), "SBNsrxxJhVO");
				String djxh = Xml.required(vo, "djxh", "登记序号");
				String[] period = { Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz") };
				BigDecimal jsyj = base(djxh, period);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (String zsxmDm : SURTAXES) {
					Map<String, Object> r = registered(djxh, zsxmDm);
					String[] now = r == null ? null : DueDeclarations.periodDueNow(r);
					if (now != null && now[0].equals(period[0]) && now[1].equals(period[1]) && due.filedOn(r, now).isEmpty()) {
						rows.add(Xml.map("zsxmDm", zsxmDm, "zspmDm", r.get("zspmDm"), "zspmmc", zspmmc(r.get("zspmDm")),
								"sl1", declarations.rate(r.get("zspmDm")).toPlainString(), "jsyj", jsyj.toPlainString(),
								"jzbl", HALF.toPlainString(), "skssqq", period[0], "skssqz", period[1]));
					}
				}
				return rows.isEmpty() ? Xml.map() : Xml.map("sbxxGrid", Xml.map("sbxxGridlb", rows));
			}
		};
	}

	private String zspmmc(Object zspmDm) {
		String name = declarations.cell("dm/dm_gy_zspm", "ZSPM_DM", zspmDm, "ZSPMMC");
		return name.isEmpty() ? String.valueOf(zspmDm) : name;
	}

	/** SWZJ.HXZG.SB.BCFJSSB: fjssbVO djxh, skssqq, skssqz, fjssbmxGrid.fjssbmxGridlb {zsxmDm, zspmDm, jsyj, ynse, jmse, ybtse}. */
	TaxServiceStandIn.Service surtaxes() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> vo = Xml.part(Xml.fragment(params), "fjssbVO");
				String djxh = Xml.required(vo, "djxh", "登记序号");
				String[] period = { Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz") };
				BigDecimal jsyj = base(djxh, period);
				Object grid = Xml.rows(vo.get("fjssbmxGrid"), "fjssbmxGridlb");
				if (((List) grid).isEmpty()) {
					throw Declarations.bad("申报明细不能为空");
				}
				List<Map<String, Object>> registrations = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> owed = new ArrayList<Map<String, Object>>();
				BigDecimal total = BigDecimal.ZERO;
				for (Map<String, Object> row : (List<Map<String, Object>>) grid) {
					registrations.add(declarations.dueRegistration(djxh, Xml.text(row, "zsxmDm"), row.get("zspmDm"), period[0], period[1]));
					if (Declarations.amount(row, "jsyj", "计税依据").compareTo(jsyj) != 0) {
						throw Declarations.bad("计税依据应为本期增值税" + jsyj.toPlainString());
					}
					BigDecimal ynse = Declarations.money(jsyj.multiply(declarations.rate(row.get("zspmDm"))));
					BigDecimal jmse = Declarations.money(ynse.multiply(HALF));
					if (ynse.compareTo(Declarations.amount(row, "ynse", "应纳税额")) != 0
							|| jmse.compareTo(Declarations.amount(row, "jmse", "减征额")) != 0) {
						throw Declarations.bad(row.get("zspmDm") + "的应纳税额应为" + ynse.toPlainString() + "，减征额应为" + jmse.toPlainString());
					}
					owed.add(Declarations.owed(registrations.get(registrations.size() - 1), ynse.subtract(jmse)));
					total = total.add(ynse).subtract(jmse);
				}
				for (Map<String, Object> registration : registrations) {
					due.record(registration);
				}
				return Xml.map("pzxh", declarations.nextVoucher("BDA0611033", owed), "ybtse", Declarations.money(total).toPlainString());
			}
		};
	}

	/** SWZJ.HXZG.SB.BCWHSYJSFSB: whsyjsfsbVO djxh, skssqq, skssqz, zspmDm, yzsr, kce, jfxse, ynse. */
	TaxServiceStandIn.Service cultureFee() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> vo = Xml.part(Xml.fragment(params), "whsyjsfsbVO");
				String djxh = Xml.required(vo, "djxh", "登记序号");
				Map<String, Object> registration = declarations.dueRegistration(djxh, "30217", vo.get("zspmDm"),
						Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz"));
				BigDecimal yzsr = Declarations.amount(vo, "yzsr", "应征收入");
				BigDecimal jfxse = yzsr.subtract(Declarations.amount(vo, "kce", "扣除额"));
				if (jfxse.signum() < 0 || jfxse.compareTo(Declarations.amount(vo, "jfxse", "计费销售额")) != 0) {
					throw Declarations.bad("计费销售额应为应征收入减扣除额，且不能为负数");
				}
				BigDecimal ynse = yzsr.compareTo(threshold(registration, 20000)) <= 0 ? Declarations.money(BigDecimal.ZERO)
						: Declarations.money(jfxse.multiply(declarations.rate(vo.get("zspmDm"))));
				if (ynse.compareTo(Declarations.amount(vo, "ynse", "应缴费额")) != 0) {
					throw Declarations.bad("应缴费额应为" + ynse.toPlainString());
				}
				due.record(registration);
				return Xml.map("pzxh", declarations.nextVoucher("BDA0610830", registration, ynse), "ybtse", ynse.toPlainString());
			}
		};
	}
}
