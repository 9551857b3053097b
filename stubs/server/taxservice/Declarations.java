/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the declaration forms. CXSFZRDXX
 * (<djxh>[,<zsxmDm>]) answers the taxpayer's registered taxes (data/sfzrd.tsv) with the item's
 * name (dm/dm_gy_zspm.tsv), rate (data/sl.tsv) and the period due this month. A save recomputes
 * the amounts from the rates and the bases sent, refuses what does not add up or is filed
 * already, and records the declaration (DueDeclarations), so the to-do list shows it filed; what
 * it owes goes on a new voucher that 税款缴纳 lists unpaid (nextVoucher, Payments).
 */
package taxservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class Declarations {

	private final DataFiles data;
	private final DueDeclarations due;
	private final AtomicLong vouchers = new AtomicLong(10013300000000001L);

	Declarations(DataFiles data, DueDeclarations due) {
		this.data = data;
		this.due = due;
	}

	static TaxServiceStandIn.ServiceError bad(String message) {
		return new TaxServiceStandIn.ServiceError("BAD_INPUT", message, message);
	}

	/** An amount sent; "" is 0, anything else not a number is an error naming the field. */
	static BigDecimal amount(Map<String, Object> row, String key, String name) throws TaxServiceStandIn.ServiceError {
		String text = Xml.text(row, key).replace(",", "");
		try {
			return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw bad(name + "不是数字: " + text);
		}
	}

	static BigDecimal money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP);
	}

	/** The column of the first row of a data file whose keyColumn holds key; "" when none does. */
	String cell(String file, String keyColumn, Object key, String column) {
		for (Map<String, Object> row : data.rows(file)) {
			if (String.valueOf(key).equals(row.get(keyColumn))) {
				return String.valueOf(row.get(column));
			}
		}
		return "";
	}

	/** The rate of an item (data/sl.tsv). */
	BigDecimal rate(Object zspmDm) {
		String sl = cell("sl", "zspmDm", zspmDm, "sl");
		return sl.isEmpty() ? BigDecimal.ZERO : new BigDecimal(sl);
	}

	/** The registration of the item, due this month and not filed yet; an error otherwise. */
	Map<String, Object> dueRegistration(String djxh, String zsxmDm, Object zspmDm, String skssqq, String skssqz)
			throws TaxServiceStandIn.ServiceError {
		Map<String, Object> registration = due.registration(djxh, zsxmDm, zspmDm);
		if (registration == null) {
			throw bad("纳税人未认定该征收品目: " + zspmDm);
		}
		String[] period = DueDeclarations.periodDueNow(registration);
		if (period == null || !period[0].equals(skssqq) || !period[1].equals(skssqz)) {
			throw bad("所属期" + skssqq + "至" + skssqz + "不是本期应申报的所属期");
		}
		if (!due.filedOn(registration, period).isEmpty()) {
			throw new TaxServiceStandIn.ServiceError("FILED", "本期已申报，不能重复申报", "filed " + zspmDm + " " + skssqq);
		}
		return registration;
	}

	/** What the declaration of a registered tax owes for its period due now: a voucher's detail (nextVoucher). */
	static Map<String, Object> owed(Map<String, Object> registration, BigDecimal amount) {
		String[] period = DueDeclarations.periodDueNow(registration);
		return Xml.map("djxh", registration.get("djxh"), "zsxmDm", registration.get("zsxmDm"), "zspmDm", registration.get("zspmDm"),
				"skssqq", period[0], "skssqz", period[1], "jkqx", period[2], "ybtse", money(amount).toPlainString());
	}

	String nextVoucher(String yzpzzlDm, Map<String, Object> registration, BigDecimal amount) {
		return nextVoucher(yzpzzlDm, java.util.Collections.singletonList(owed(registration, amount)));
	}

	/**
	 * A new voucher (pzxh) of a declaration filed on document yzpzzlDm: each of its details that
	 * owes more than 0 becomes an unpaid row of data/arrears.tsv, which Payments lists until it is
	 * paid; voiding the declaration takes it away (DueDeclarations).
	 */
	String nextVoucher(String yzpzzlDm, List<Map<String, Object>> details) {
		String yzpzxh = String.valueOf(vouchers.getAndIncrement());
		int yzpzmxxh = 0;
		for (Map<String, Object> detail : details) {
			if (new BigDecimal(String.valueOf(detail.get("ybtse"))).signum() > 0) {
				Map<String, Object> row = Xml.map("yzpzxh", yzpzxh, "yzpzmxxh", String.valueOf(++yzpzmxxh),
						"zsuuid", java.util.UUID.randomUUID().toString().replace("-", ""), "sbfsDm", "32", "yzpzzlDm", yzpzzlDm,
						"znjLrExt", "0.00", "nssbrq", java.time.LocalDate.now().toString(),
						"skssswjgDm", cell("taxpayers", "djxh", detail.get("djxh"), "zgswskfjDm"));
				row.putAll(detail);
				data.rows("arrears").add(row);
			}
		}
		return yzpzxh;
	}

	/** SWZJ.HXZG.RD.CXSFZRDXX: the registered taxes, as sfzrdxxGrid.sfzrdxxGridlb. */
	TaxServiceStandIn.Service registeredTaxes() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String djxh = Xml.required(s, "djxh", "登记序号");
				String zsxmDm = Xml.text(s, "zsxmDm");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : data.rows("sfzrd")) {
					if (djxh.equals(r.get("djxh")) && (zsxmDm.isEmpty() || zsxmDm.equals(r.get("zsxmDm")))) {
						String[] period = DueDeclarations.periodDueNow(r);
						rows.add(Xml.map("djxh", djxh, "zsxmDm", r.get("zsxmDm"), "zspmDm", r.get("zspmDm"),
								"zspmmc", cell("dm/dm_gy_zspm", "ZSPM_DM", r.get("zspmDm"), "ZSPMMC"),
								"nsqxDm", r.get("nsqxDm"), "sl1", rate(r.get("zspmDm")).toPlainString(),
								"skssqq", period == null ? "" : period[0], "skssqz", period == null ? "" : period[1],
								"sbqx", period == null ? "" : period[2]));
					}
				}
				return rows.isEmpty() ? Xml.map() : Xml.map("sfzrdxxGrid", Xml.map("sfzrdxxGridlb", rows));
			}
		};
	}

	/**
	 * An itemised declaration of tax zsxmDm (SWZJ.HXZG.SB.BCYHSSB, the stamp duty, in yhssbVO;
	 * SWZJ.HXZG.SB.BCGHJFSB, the union fee, in ghjfsbVO): djxh, skssqq, skssqz, lxdh and rows
	 * <name>mxGrid.<name>mxGridlb {zspmDm, jsje, ynse, ssjmxzDm, jmse}; each row's tax is its base
	 * times the item's rate.
	 */
	TaxServiceStandIn.Service itemised(final String voName, final String zsxmDm, final String yzpzzlDm) {
		final String gridName = voName.substring(0, voName.length() - 2) + "mxGrid";
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> vo = Xml.part(Xml.fragment(params), voName);
				String djxh = Xml.required(vo, "djxh", "登记序号");
				Xml.required(vo, "lxdh", "联系电话");
				Object grid = Xml.rows(vo.get(gridName), gridName + "lb");
				if (((List) grid).isEmpty()) {
					throw bad("申报明细不能为空");
				}
				List<Map<String, Object>> registrations = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> owed = new ArrayList<Map<String, Object>>();
				BigDecimal total = BigDecimal.ZERO;
				for (Map<String, Object> row : (List<Map<String, Object>>) grid) {
					registrations.add(dueRegistration(djxh, zsxmDm, row.get("zspmDm"), Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz")));
					BigDecimal jsje = amount(row, "jsje", "计税金额");
					BigDecimal jmse = amount(row, "jmse", "减免税额");
					BigDecimal ynse = money(jsje.multiply(rate(row.get("zspmDm"))));
					if (jsje.signum() < 0 || jmse.signum() < 0) {
						throw bad("计税金额和减免税额不能为负数");
					}
					if (ynse.compareTo(amount(row, "ynse", "应纳税额")) != 0) {
						throw bad("应纳税额与计税金额乘以税率不符: " + row.get("zspmDm"));
					}
					checkReduction(jmse, ynse, row.get("ssjmxzDm"), zsxmDm);
					owed.add(owed(registrations.get(registrations.size() - 1), ynse.subtract(jmse)));
					total = total.add(ynse.subtract(jmse));
				}
				for (Map<String, Object> registration : registrations) {
					due.record(registration);
				}
				return Xml.map("pzxh", nextVoucher(yzpzzlDm, owed), "ybtse", money(total).toPlainString());
			}
		};
	}

	/** The rows of data/<file>.tsv whose columns equal the values given (column, value, ...). */
	private List<Map<String, Object>> rows(String file, String... columnsAndValues) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.rows(file)) {
			boolean match = true;
			for (int i = 0; i < columnsAndValues.length; i += 2) {
				match &= columnsAndValues[i + 1].equals(row.get(columnsAndValues[i]));
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	/** A reduction of tax zsxmDm: at most the tax, and of a reduction type of that tax (dm/dm_gy_ssjmxz.tsv) when there is one. */
	private void checkReduction(BigDecimal jmse, BigDecimal ynse, Object ssjmxzDm, String zsxmDm) throws TaxServiceStandIn.ServiceError {
		if (jmse.compareTo(ynse) > 0) {
			throw bad("减免税额不能大于应纳税额");
		}
		if (jmse.signum() > 0 && rows("dm/dm_gy_ssjmxz", "SSJMXZ_DM", String.valueOf(ssjmxzDm), "ZSXM_DM", zsxmDm).isEmpty()) {
			throw bad("减免性质代码不正确: " + ssjmxzDm);
		}
	}

	/** What the taxpayer prepaid of the fund for the period (data/yjsf.tsv), 0 when nothing. */
	private BigDecimal fundPaid(String djxh, String skssqq, String skssqz) {
		BigDecimal paid = BigDecimal.ZERO;
		for (Map<String, Object> row : rows("yjsf", "djxh", djxh, "zsxmDm", "30218", "skssqq", skssqq, "skssqz", skssqz)) {
			paid = paid.add(new BigDecimal(String.valueOf(row.get("se"))));
		}
		return money(paid);
	}

	/** SWZJ.HXZG.SB.CJRJYBZJINIT (<sbNsrxxVO> djxh, skssqq, skssqz): the fund's registration for the period and what was prepaid (yjse). */
	TaxServiceStandIn.Service disabledFundInit() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> vo = Xml.part(Xml.fragment(params), "sbNsrxxVO");
				String djxh = Xml.required(vo, "djxh", "登记序号");
				Map<String, Object> registration = dueRegistration(djxh, "30218", "302180100", Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz"));
				String yjse = fundPaid(djxh, Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz")).toPlainString();
				return Xml.map("sbxxVoList", Xml.map("sbxxGridlb", java.util.Collections.singletonList(Xml.map("yjse", yjse,
						"rdpzuuid", java.util.UUID.nameUUIDFromBytes((djxh + "30218").getBytes()).toString().replace("-", ""),
						"sbqxDm", "02", "jkqxDm", "02", "nsqxDm", registration.get("nsqxDm")))));
			}
		};
	}

	/** D1076 getCbjpjgzjjybl (year): the fund's employment ratio and social average wage (data/cjrjybzj.tsv). */
	TaxServiceStandIn.Service disabledFundRatio() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				if (!"getCbjpjgzjjybl".equals(params.get("UtilType"))) {
					throw bad("不支持的UtilType: " + params.get("UtilType"));
				}
				for (Map<String, Object> row : rows("cjrjybzj", "year", String.valueOf(params.get("year")))) {
					return Xml.map("value", Xml.map("yapcjrjybl", row.get("yapcjrjybl"), "je", row.get("je")));
				}
				throw bad("没有" + params.get("year") + "年度的残疾人就业比例及社会平均工资");
			}
		};
	}

	/** SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS (djxh, lbDm): flag Y when the taxpayer has such a related registration (data/djhglgl.tsv). */
	TaxServiceStandIn.Service relatedRegistration() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String djxh = Xml.required(s, "djxh", "登记序号");
				return Xml.map("flag", rows("djhglgl", "djxh", djxh, "lbDm", Xml.text(s, "lbDm")).isEmpty() ? "N" : "Y");
			}
		};
	}

	/** DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST (djxh, zsxmDm): the reduction types of a tax (dm/dm_gy_ssjmxz.tsv). */
	TaxServiceStandIn.Service reductionTypes() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Xml.required(s, "djxh", "登记序号");
				List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : rows("dm/dm_gy_ssjmxz", "ZSXM_DM", Xml.required(s, "zsxmDm", "征收项目"))) {
					types.add(Xml.map("ssjmxzDm", row.get("SSJMXZ_DM"), "ssjmxzmc", row.get("SSJMXZMC")));
				}
				return types.isEmpty() ? Xml.map() : Xml.map("ssjmxzxxVO1List", Xml.map("ssjmxzxxVO1lb", types));
			}
		};
	}

	/**
	 * SWZJ.HXZG.SB.BCCJRJYBZJSB, the disabled persons' employment security fund: cjrvoList row of
	 * staff, ratio, employed, average wage, payable, reduction (at most the payable, of a fund
 * reduction type), paid (what CJRJYBZJINIT answered as prepaid) and balance. Payable is
	 * (staff x ratio - employed) x average wage, capped at the social average wage's multiple
	 * (dm/cs_gy_xtcs.tsv A0000001061001490), pro rata for the period's months.
	 */
	TaxServiceStandIn.Service disabledFund() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Object rows = Xml.rows(Xml.part(s, "cjrvoList"), "cjrvoListlb");
				if (((List) rows).isEmpty() || !(((List) rows).get(0) instanceof Map)) {
					throw bad("报文缺少cjrvoListlb");
				}
				Map<String, Object> row = (Map<String, Object>) ((List) rows).get(0);
				String djxh = Xml.required(row, "djxh", "登记序号");
				String skssqq = Xml.text(row, "skssqq");
				String skssqz = Xml.text(row, "skssqz");
				Map<String, Object> registration = dueRegistration(djxh, "30218", "302180100", skssqq, skssqz);
				List<Map<String, Object>> ratio = rows("cjrjybzj", "year", skssqz.substring(0, 4));
				if (ratio.isEmpty()) {
					throw bad("没有" + skssqz.substring(0, 4) + "年度的残疾人就业比例及社会平均工资");
				}
				String multiple = rows("dm/cs_gy_xtcs", "csbm", "A0000001061001490").get(0).get("csz").toString();
				double cap = Double.parseDouble(ratio.get(0).get("je").toString())
						* Integer.parseInt(multiple.substring(multiple.lastIndexOf(':') + 1).split(",")[0]);
				int months = Integer.parseInt(skssqz.substring(0, 4)) * 12 + Integer.parseInt(skssqz.substring(5, 7))
						- Integer.parseInt(skssqq.substring(0, 4)) * 12 - Integer.parseInt(skssqq.substring(5, 7)) + 1;
				double shortfall = amount(row, "snzzzgrs", "在职职工人数").doubleValue()
						* Double.parseDouble(ratio.get(0).get("yapcjrjybl").toString())
						- amount(row, "snsjapcjrjyrs", "安排残疾人就业人数").doubleValue();
				double wage = Math.min(Math.round(amount(row, "snzzzgnpjgz", "平均工资").doubleValue() * 10) / 10.0, cap);
				BigDecimal ynse = money(BigDecimal.valueOf(Math.max(0, shortfall * wage * Math.min(months, 12) / 12)));
				if (ynse.subtract(amount(row, "bqynse", "应纳费额")).abs().doubleValue() > 0.01) {
					throw bad("本期应纳费额应为" + ynse.toPlainString());
				}
				BigDecimal jmse = amount(row, "bqjmse", "减免费额");
				checkReduction(jmse, ynse, row.get("ssjmxzDm"), "30218");
				BigDecimal paid = fundPaid(djxh, skssqq, skssqz);
				if (amount(row, "bqyjse1", "已缴费额").compareTo(paid) != 0) {
					throw bad("本期已缴费额应为" + paid.toPlainString());
				}
				BigDecimal ybtse = ynse.subtract(jmse).subtract(paid);
				if (ybtse.compareTo(amount(row, "bqybtse", "应补（退）费额")) != 0) {
					throw bad("本期应补（退）费额应为" + ybtse.toPlainString());
				}
				due.record(registration);
				return Xml.map("pzxh", nextVoucher("BDA0610857", registration, ybtse), "ybtse", ybtse.toPlainString());
			}
		};
	}

	private static BigDecimal up(BigDecimal value) {
		return value.setScale(2, RoundingMode.UP);
	}

	/** The taxpayer's due registration of the enterprise income tax and its assessment (data/hdzs.tsv). */
	private Map<String, Object>[] assessed(String djxh, String skssqq, String skssqz) throws TaxServiceStandIn.ServiceError {
		List<Map<String, Object>> registered = rows("sfzrd", "djxh", djxh, "zsxmDm", "10104");
		List<Map<String, Object>> assessments = rows("hdzs", "djxh", djxh);
		if (registered.isEmpty() || assessments.isEmpty()) {
			throw bad("纳税人没有企业所得税核定征收的认定");
		}
		return new Map[] { dueRegistration(djxh, "10104", registered.get(0).get("zspmDm"), skssqq, skssqz), assessments.get(0) };
	}

	/** SWZJ.HXZG.SB.JMQYHDZSQYSDSSBSQJKJHQQCS2018: the assessment (method, rate, tax) and what was prepaid this year. */
	TaxServiceStandIn.Service assessedIncomeTaxInit() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> vo = Xml.part(Xml.fragment(params), "sbjmqysdshdzsyjdsbjcsjcxVO");
				Map<String, Object> a = assessed(Xml.required(vo, "djxh", "登记序号"), Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz"))[1];
				return Xml.map("sbQysdshdzsyjdndsbqtxxVO", Xml.map("zsfsDm", a.get("zsfsDm"), "nhdsdse", a.get("nhdsdse"),
						"yssdl", a.get("yssdl"), "sqyjje", a.get("yjje"), "sfxwqybz", a.get("sfxwqybz")));
			}
		};
	}

	/**
	 * The monthly (月（季）度) return's rows under the names of the new one; its method is the part
	 * filled: the cost (404), the assessed tax (402) or the income (403).
	 */
	private static Map<String, Object> monthlyForm(Map<String, Object> nsrxx, Map<String, Object> old) throws TaxServiceStandIn.ServiceError {
		String[] names = { "srzeLj", "asrzeSrze", "bzssrLj", "asrzeBzssr", "mssrLj", "asrzeMssr", "yssrehcbfyzeLj", "acbfyCbfyze",
				"fhtjxxwlqyjmsdseLj", "fhtjdxxwlqyjmsdse", "yyjsdseLj", "yyjsdse", "ybtsdseLj", "ybtsdse" };
		Map<String, Object> form = new java.util.HashMap<String, Object>();
		for (int i = 0; i < names.length; i += 2) {
			form.put(names[i], Xml.text(old, names[i + 1]));
		}
		nsrxx.put("zsfsDm", amount(old, "acbfyCbfyze", "成本费用总额").signum() > 0 ? "404"
				: amount(old, "swjghdynsdse", "核定应纳所得税额").signum() > 0 ? "402" : "403");
		return form;
	}

	/**
	 * SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW: the assessed enterprise income tax. Taxable income is the
	 * income less untaxed and exempt income times the rate (403), or the cost over one less the
	 * rate times the rate (404); the tax is a quarter of it, less the small-enterprise relief (at
	 * most 15% of the income) and what was prepaid; 402 owes the assessed tax.
	 */
	TaxServiceStandIn.Service assessedIncomeTax() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> sb = Xml.part(Xml.part(s, "qysdshdzsSbbdxxVO"), "qysdshdzsyjdndsb");
				Map<String, Object> nsrxx = Xml.part(sb, "nsrxxFrom");
				Map<String, Object> form = Xml.part(sb, "qysdsyddhndnssbbblFrom");
				String djxh = Xml.required(Xml.part(s, "sbSBbcTjqtxxVO"), "djxh", "登记序号");
				if (form.containsKey("asrzeSrze")) {
					form = monthlyForm(nsrxx, form);
				}
				Map<String, Object>[] found = assessed(djxh, Xml.text(nsrxx, "skssqq"), Xml.text(nsrxx, "skssqz"));
				Map<String, Object> a = found[1];
				String zsfs = String.valueOf(a.get("zsfsDm"));
				if (!zsfs.equals(Xml.text(nsrxx, "zsfsDm"))) {
					throw bad("征收方式与核定的不符: " + Xml.text(nsrxx, "zsfsDm"));
				}
				BigDecimal ybtse;
				if ("402".equals(zsfs)) {
					ybtse = new BigDecimal(String.valueOf(a.get("nhdsdse")));
				} else {
					BigDecimal rate = new BigDecimal(String.valueOf(a.get("yssdl")));
					BigDecimal ynssde = "403".equals(zsfs)
							? up(amount(form, "srzeLj", "收入总额").subtract(amount(form, "bzssrLj", "不征税收入"))
									.subtract(amount(form, "mssrLj", "免税收入")).multiply(rate))
							: up(amount(form, "yssrehcbfyzeLj", "成本费用总额").divide(BigDecimal.ONE.subtract(rate), 10, RoundingMode.HALF_UP).multiply(rate));
					BigDecimal jmse = amount(form, "fhtjxxwlqyjmsdseLj", "小型微利企业减免税额");
					if (jmse.compareTo(up(ynssde.multiply(new BigDecimal("0.15")))) > 0) {
						throw bad("小型微利企业减免税额不能超过应纳税所得额的15%");
					}
					if (amount(form, "yyjsdseLj", "已预缴所得税额").compareTo(new BigDecimal(String.valueOf(a.get("yjje")))) != 0) {
						throw bad("已预缴所得税额应为" + a.get("yjje"));
					}
					ybtse = up(ynssde.multiply(new BigDecimal("0.25"))).subtract(jmse).subtract(amount(form, "yyjsdseLj", "已预缴所得税额"));
				}
				if (ybtse.subtract(amount(form, "ybtsdseLj", "应补（退）所得税额")).abs().doubleValue() > 0.01) {
					throw bad("本期应补（退）所得税额应为" + money(ybtse).toPlainString());
				}
				due.record(found[0]);
				return Xml.map("SBSaveReturnVO", Xml.map("pzxh", nextVoucher("BDA0611038", found[0], ybtse), "ybtse", money(ybtse).toPlainString()));
			}
		};
	}
}
