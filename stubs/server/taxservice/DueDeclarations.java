/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the declarations a taxpayer owes.
 * data/sfzrd.tsv holds each taxpayer's registered taxes (djxh, zsxmDm, zspmDm, nsqxDm 06 monthly /
 * 08 quarterly, sbqxr the deadline day); the period due in a month is the month (or, in January,
 * April, July and October, the quarter) before it, with the deadline on day sbqxr of that month.
 * data/sbxx.tsv holds the declarations filed for the period due this month (sbr the day filed);
 * data/kksd.tsv the payments locked for it (ztDm 01 tripartite agreement, 02 bank side; dzsphm).
 * CXNSRYSB (<djxh>,<yf>) answers the due periods with nssbrq when filed; QUERYLSBANDKKSDXXBYDJXH
 * (<djxh>) the locked payments; SBZF voids a filed declaration and ZFYHDJSPZ a locked payment's
 * voucher (kept in memory), so the next query no longer shows them. A declaration the app files
 * (record, from Declarations) counts as filed until it is voided; voiding it also takes away what
 * its voucher owes.
 */
package taxservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DueDeclarations {

	private final DataFiles data;
	private final Set<String> voidedDeclarations = ConcurrentHashMap.newKeySet();
	private final Set<String> voidedVouchers = ConcurrentHashMap.newKeySet();
	/** Declarations filed through the app: key -> the day filed. */
	private final Map<String, String> filed = new ConcurrentHashMap<String, String>();

	DueDeclarations(DataFiles data) {
		this.data = data;
	}

	private static String djxh(Map<String, Object> s) throws TaxServiceStandIn.ServiceError {
		String djxh = Xml.text(s, "djxh");
		if (djxh.isEmpty()) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "登记序号不能为空", "no djxh in s");
		}
		return djxh;
	}

	private static int thisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	private static int thisMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	private static String date(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/** {skssqq, skssqz, sbqx} of the registered tax's period due in month yf of year, or null. */
	private static String[] periodDue(Map<String, Object> registration, int year, int yf) {
		int months;
		if ("06".equals(registration.get("nsqxDm"))) {
			months = 1;
		} else if ("08".equals(registration.get("nsqxDm")) && (yf - 1) % 3 == 0) {
			months = 3;
		} else {
			return null;
		}
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(year, yf - 1, 1);
		start.add(Calendar.MONTH, -months);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, months);
		end.add(Calendar.DAY_OF_MONTH, -1);
		int day = Integer.parseInt(String.valueOf(registration.get("sbqxr")));
		return new String[] {
				date(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, 1),
				date(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH)),
				date(year, yf, day) };
	}

	private static String key(Object djxh, Object zsxmDm, Object zspmDm, Object skssqq, Object skssqz) {
		return djxh + "|" + zsxmDm + "|" + zspmDm + "|" + skssqq + "|" + skssqz;
	}

	/** The taxpayer's registration of a tax, or null. */
	Map<String, Object> registration(String djxh, Object zsxmDm, Object zspmDm) {
		for (Map<String, Object> row : data.rows("sfzrd")) {
			if (djxh.equals(row.get("djxh")) && row.get("zsxmDm").equals(zsxmDm) && row.get("zspmDm").equals(zspmDm)) {
				return row;
			}
		}
		return null;
	}

	/** The period of the registered tax due this month {skssqq, skssqz, sbqx}, or null. */
	static String[] periodDueNow(Map<String, Object> registration) {
		return periodDue(registration, thisYear(), thisMonth());
	}

	/** Records a declaration of the registered tax for its period due this month. */
	void record(Map<String, Object> registration) {
		String[] period = periodDueNow(registration);
		String key = key(registration.get("djxh"), registration.get("zsxmDm"), registration.get("zspmDm"), period[0], period[1]);
		voidedDeclarations.remove(key);
		filed.put(key, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
	}

	/** The day a declaration of this period was filed (yyyy-MM-dd), or "" when it is not. */
	String filedOn(Map<String, Object> registration, String[] period) {
		int year = thisYear();
		int month = thisMonth();
		String[] current = periodDue(registration, year, month);
		String key = key(registration.get("djxh"), registration.get("zsxmDm"), registration.get("zspmDm"), period[0], period[1]);
		if (current == null || !current[0].equals(period[0]) || !current[1].equals(period[1])
				|| voidedDeclarations.contains(key)) {
			return "";
		}
		if (filed.containsKey(key)) {
			return filed.get(key);
		}
		for (Map<String, Object> row : data.rows("sbxx")) {
			if (row.get("djxh").equals(registration.get("djxh")) && row.get("zsxmDm").equals(registration.get("zsxmDm"))
					&& row.get("zspmDm").equals(registration.get("zspmDm"))) {
				return date(year, month, Integer.parseInt(String.valueOf(row.get("sbr"))));
			}
		}
		return "";
	}

	/** SWZJ.HXZG.SB.CXNSRYSB: the periods due in month yf, as ysbqcGrid.ysbqcGridLb. */
	TaxServiceStandIn.Service dueDeclarations() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String djxh = djxh(s);
				int yf;
				try {
					yf = Integer.parseInt(Xml.text(s, "yf"));
				} catch (NumberFormatException e) {
					yf = 0;
				}
				if (yf < 1 || yf > 12) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "月份不正确", "yf " + Xml.text(s, "yf"));
				}
				List<Map<String, Object>> due = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> registration : data.rows("sfzrd")) {
					String[] period = djxh.equals(registration.get("djxh")) ? periodDue(registration, thisYear(), yf) : null;
					if (period != null) {
						due.add(Xml.map("djxh", djxh, "zsxmDm", registration.get("zsxmDm"), "zspmDm", registration.get("zspmDm"),
								"skssqq", period[0], "skssqz", period[1], "sbqx", period[2],
								"nssbrq", filedOn(registration, period)));
					}
				}
				return due.isEmpty() ? Xml.map() : Xml.map("ysbqcGrid", Xml.map("ysbqcGridLb", due));
			}
		};
	}

	/** DZSWJ.ZHGLXT.SBJS.QUERYLSBANDKKSDXXBYDJXH: the locked payments of this month's periods. */
	TaxServiceStandIn.Service paymentLocks() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = djxh(Xml.fragment(params));
				List<Map<String, Object>> locks = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : data.rows("kksd")) {
					if (!djxh.equals(row.get("djxh")) || voidedVouchers.contains(row.get("dzsphm"))) {
						continue;
					}
					Map<String, Object> registration = registration(djxh, row.get("zsxmDm"), row.get("zspmDm"));
					String[] period = registration == null ? null : periodDue(registration, thisYear(), thisMonth());
					if (period != null) {
						locks.add(Xml.map("djxh", djxh, "zsxmDm", row.get("zsxmDm"), "zspmDm", row.get("zspmDm"),
								"skssqq", period[0], "skssqz", period[1], "ztDm", row.get("ztDm"),
								"dzsphm", row.get("dzsphm"), "se", row.get("se")));
					}
				}
				return locks.isEmpty() ? Xml.map() : Xml.map("LsbAndKksdGrid", Xml.map("LsbAndKksdGridlb", locks));
			}
		};
	}

	/** SWZJ.HXZG.SB.SBZF (<djxh>,<zsxmDm>,<zspmDm>,<skssqq>,<skssqz>): voids a filed declaration. */
	TaxServiceStandIn.Service voidDeclaration() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String djxh = djxh(s);
				Map<String, Object> registration = registration(djxh, Xml.text(s, "zsxmDm"), Xml.text(s, "zspmDm"));
				String[] period = { Xml.text(s, "skssqq"), Xml.text(s, "skssqz") };
				if (registration == null || filedOn(registration, period).isEmpty()) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到可作废的申报",
							"no filed declaration " + key(djxh, s.get("zsxmDm"), s.get("zspmDm"), period[0], period[1]));
				}
				String voided = key(djxh, registration.get("zsxmDm"), registration.get("zspmDm"), period[0], period[1]);
				voidedDeclarations.add(voided);
				// its voucher's detail (Declarations.nextVoucher) is owed no more
				data.rows("arrears").removeIf(row -> voided.equals(key(row.get("djxh"), row.get("zsxmDm"), row.get("zspmDm"), row.get("skssqq"), row.get("skssqz"))));
				return Xml.map("zfbz", "Y", "message", "申报作废成功");
			}
		};
	}

	/** SWZJ.HXZG.ZS.ZFYHDJSPZ (<djxh>,<dzsphm>): voids the voucher of a locked payment. */
	TaxServiceStandIn.Service voidPaymentVoucher() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String djxh = djxh(s);
				String dzsphm = Xml.text(s, "dzsphm");
				for (Map<String, Object> row : data.rows("kksd")) {
					if (djxh.equals(row.get("djxh")) && dzsphm.equals(row.get("dzsphm")) && voidedVouchers.add(dzsphm)) {
						return Xml.map("zfbz", "Y", "message", "缴款凭证作废成功");
					}
				}
				throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到可作废的缴款凭证", "no locked payment " + dzsphm);
			}
		};
	}

	/** SWZJ.HXZG.FP.CSHPZHDSQ (<djxh>): the invoice application's start, with dqdensr from data/fpnsrzgxx.tsv. */
	TaxServiceStandIn.Service invoiceApplicationStart() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = djxh(Xml.fragment(params));
				for (Map<String, Object> taxpayer : data.rows("taxpayers")) {
					if (djxh.equals(taxpayer.get("djxh"))) {
						String dqdensr = "N";
						for (Map<String, Object> row : data.rows("fpnsrzgxx")) {
							if (djxh.equals(row.get("djxh"))) {
								dqdensr = String.valueOf(row.get("dqdensr"));
							}
						}
						return Xml.map("fpPzhdCSHVO", Xml.map("fpNsrzgxxVO", Xml.map("djxh", djxh,
								"nsrsbh", taxpayer.get("nsrsbh"), "nsrmc", taxpayer.get("nsrmc"), "dqdensr", dqdensr)));
					}
				}
				throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到纳税人", "no taxpayer " + djxh);
			}
		};
	}
}
