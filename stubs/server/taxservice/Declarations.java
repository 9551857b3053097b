/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the declaration forms. CXSFZRDXX
 * (<djxh>[,<zsxmDm>]) answers the taxpayer's registered taxes (data/sfzrd.tsv) with the item's
 * name (dm/dm_gy_zspm.tsv), rate (data/sl.tsv) and the period due this month. A save recomputes
 * the amounts from the rates and the bases sent, refuses what does not add up or is filed
 * already, and records the declaration (DueDeclarations), so the to-do list shows it filed.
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

	private String cell(String file, String keyColumn, Object key, String column) {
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

	String nextVoucher() {
		return String.valueOf(vouchers.getAndIncrement());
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
	 * SWZJ.HXZG.SB.BCYHSSB, the stamp duty: <yhssbVO> djxh, skssqq, skssqz, lxdh and
	 * yhssbmxGrid.yhssbmxGridlb rows {zspmDm, jsje, ynse, ssjmxzDm, jmse, ybtse}; each row's tax is
	 * its base times the item's rate.
	 */
	TaxServiceStandIn.Service stampDuty() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				if (!(s.get("yhssbVO") instanceof Map)) {
					throw bad("报文缺少yhssbVO");
				}
				Map<String, Object> vo = (Map<String, Object>) s.get("yhssbVO");
				String djxh = Xml.required(vo, "djxh", "登记序号");
				Xml.required(vo, "lxdh", "联系电话");
				Object grid = vo.get("yhssbmxGrid") instanceof Map ? ((Map) vo.get("yhssbmxGrid")).get("yhssbmxGridlb") : null;
				if (!(grid instanceof List) || ((List) grid).isEmpty()) {
					throw bad("申报明细不能为空");
				}
				List<Map<String, Object>> registrations = new ArrayList<Map<String, Object>>();
				BigDecimal total = BigDecimal.ZERO;
				for (Map<String, Object> row : (List<Map<String, Object>>) grid) {
					registrations.add(dueRegistration(djxh, "10111", row.get("zspmDm"), Xml.text(vo, "skssqq"), Xml.text(vo, "skssqz")));
					BigDecimal jsje = amount(row, "jsje", "计税金额");
					BigDecimal jmse = amount(row, "jmse", "减免税额");
					BigDecimal ynse = money(jsje.multiply(rate(row.get("zspmDm"))));
					if (jsje.signum() < 0 || jmse.signum() < 0) {
						throw bad("计税金额和减免税额不能为负数");
					}
					if (ynse.compareTo(amount(row, "ynse", "应纳税额")) != 0) {
						throw bad("应纳税额与计税金额乘以税率不符: " + row.get("zspmDm"));
					}
					if (jmse.compareTo(ynse) > 0) {
						throw bad("减免税额不能大于应纳税额");
					}
					if (jmse.signum() > 0 && cell("dm/dm_gy_ssjmxz", "SSJMXZ_DM", row.get("ssjmxzDm"), "SSJMXZ_DM").isEmpty()) {
						throw bad("减免性质代码不正确: " + row.get("ssjmxzDm"));
					}
					total = total.add(ynse.subtract(jmse));
				}
				for (Map<String, Object> registration : registrations) {
					due.record(registration);
				}
				return Xml.map("pzxh", nextVoucher(), "ybtse", money(total).toPlainString());
			}
		};
	}
}
