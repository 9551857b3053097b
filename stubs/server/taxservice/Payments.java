/*
 * Part of the tax service stand-in (see TaxServiceStandIn): what taxpayers owe and pay.
 * arrears.tsv (taxes, CXNSRWQJQSFXX and for natural persons QUERYZRRQSXXBYDJXH, by djxh) and
 * sbf.tsv (social insurance fees, SBFQUERYQSXX by djxh and zgswskfjDm) list the unpaid vouchers
 * (yzpzxh, one row a detail; arrears also gets those of the declarations filed, from
 * Declarations.nextVoucher); protocols.tsv the tripartite protocols (CXSFXYXXBYDJXH) with
 * their account balance ye. SFXYKK pays vouchers from a protocol's account, all or none: a balance too small answers kkfhDm 3001 for each. CREATEORDER
 * and QUERYORDER stand in for the outside payment platform (UnionPay, Alipay, WeChat), a billing
 * service: an order stays unpaid unless a test calls markPaid. Paid vouchers are listed no more.
 */
package taxservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Payments {

	private final DataFiles data;
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final Map<String, BigDecimal> spent = new ConcurrentHashMap<String, BigDecimal>();
	private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<String, Map<String, Object>>();
	private final AtomicInteger orderCount = new AtomicInteger();

	Payments(DataFiles data) {
		this.data = data;
	}

	/** A gridQuery over data/<name>.tsv that leaves out the rows of paid vouchers. */
	TaxServiceStandIn.Service unpaid(String name, final String grid, final String rowsKey, String... keys) {
		final TaxServiceStandIn.Service all = data.gridQuery(name, grid, rowsKey, keys);
		return params -> {
			Map<String, Object> answer = (Map<String, Object>) all.answer(params);
			if (answer.containsKey(grid)) {
				List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) answer.get(grid)).get(rowsKey);
				rows.removeIf(row -> paid.contains(row.get("yzpzxh")));
				return rows.isEmpty() ? Xml.map() : answer;
			}
			return answer;
		};
	}

	/** The amount due (with late fees) of the unpaid vouchers the fragment lists in yzpzxhGrid. */
	private BigDecimal due(String djxh, Map<String, Object> s, List<String> vouchers) throws TaxServiceStandIn.ServiceError {
		Object rows = Xml.rows(s.get("yzpzxhGrid"), "yzpzxhGridlb");
		if (((List) rows).isEmpty()) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "缴款凭证不能为空", "no yzpzxhGrid");
		}
		BigDecimal total = BigDecimal.ZERO;
		for (Object row : (List) rows) {
			String yzpzxh = Xml.text((Map<String, Object>) row, "yzpzxh");
			BigDecimal amount = null;
			for (String file : new String[]{"arrears", "sbf"}) {
				for (Map<String, Object> r : data.rows(file)) {
					if (djxh.equals(r.get("djxh")) && yzpzxh.equals(r.get("yzpzxh")) && !paid.contains(yzpzxh)) {
						amount = (amount == null ? BigDecimal.ZERO : amount)
								.add(money(r.containsKey("ybtse") ? r.get("ybtse") : r.get("qfje")))
								.add(money(r.containsKey("znjLrExt") ? r.get("znjLrExt") : r.get("znjje")));
					}
				}
			}
			if (amount == null) {
				throw new TaxServiceStandIn.ServiceError("NO_VOUCHER", "缴款凭证不存在或已缴纳: " + yzpzxh, "no unpaid voucher " + yzpzxh + " of " + djxh);
			}
			vouchers.add(yzpzxh);
			total = total.add(amount);
		}
		return total;
	}

	private static BigDecimal money(Object value) {
		return new BigDecimal(String.valueOf(value));
	}

	/** SFXYKK: <djxh><sfxyh><yzpzxhGrid> pays the vouchers from the protocol's account. */
	TaxServiceStandIn.Service payByProtocol() {
		return params -> {
			Map<String, Object> s = Xml.fragment(params);
			String djxh = Xml.required(s, "djxh", "登记序号");
			String sfxyh = Xml.required(s, "sfxyh", "三方协议号");
			Map<String, Object> protocol = null;
			for (Map<String, Object> row : data.rows("protocols")) {
				if (djxh.equals(row.get("djxh")) && sfxyh.equals(row.get("sfxyh"))) {
					protocol = row;
				}
			}
			if (protocol == null) {
				throw new TaxServiceStandIn.ServiceError("NO_PROTOCOL", "三方协议不存在: " + sfxyh, "no protocol " + sfxyh + " of " + djxh);
			}
			List<String> vouchers = new ArrayList<String>();
			BigDecimal total = due(djxh, s, vouchers);
			BigDecimal balance = money(protocol.get("ye")).subtract(spent.getOrDefault(sfxyh, BigDecimal.ZERO));
			boolean enough = total.compareTo(balance) <= 0;
			List<Object> results = new ArrayList<Object>();
			for (String yzpzxh : vouchers) {
				results.add(enough ? Xml.map("yzpzxh", yzpzxh, "kkfhDm", "000", "kkfhmc", "扣款成功")
						: Xml.map("yzpzxh", yzpzxh, "kkfhDm", "3001", "kkfhmc", "账户余额不足"));
			}
			if (enough) {
				paid.addAll(vouchers);
				spent.merge(sfxyh, total, BigDecimal::add);
			}
			return Xml.map("yzxxGrid", Xml.map("yzxxGridlb", results));
		};
	}

	/** CREATEORDER: <djxh><zffs> 1-3 <yzpzxhGrid> opens an unpaid order for the vouchers. */
	TaxServiceStandIn.Service createOrder() {
		return params -> {
			Map<String, Object> s = Xml.fragment(params);
			String djxh = Xml.required(s, "djxh", "登记序号");
			if (!Xml.text(s, "zffs").matches("[123]")) {
				throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "支付方式不正确", "zffs " + s.get("zffs"));
			}
			List<String> vouchers = new ArrayList<String>();
			BigDecimal total = due(djxh, s, vouchers);
			String ddh = String.format("ZF%08d", orderCount.incrementAndGet());
			Map<String, Object> order = Xml.map("ddh", ddh, "zfje", total.toPlainString(), "zfzt", "N");
			orders.put(ddh, order);
			order.put("yzpzxhs", vouchers);
			return Xml.map("ddxx", Xml.map("ddh", ddh, "zfje", order.get("zfje"), "zfzt", "N"));
		};
	}

	/** QUERYORDER: <ddh> answers the order's state, zfzt Y once paid. */
	TaxServiceStandIn.Service queryOrder() {
		return params -> {
			Map<String, Object> order = orders.get(Xml.required(Xml.fragment(params), "ddh", "订单号"));
			if (order == null) {
				throw new TaxServiceStandIn.ServiceError("NO_ORDER", "订单不存在", "no such order");
			}
			return Xml.map("ddxx", Xml.map("ddh", order.get("ddh"), "zfje", order.get("zfje"), "zfzt", order.get("zfzt")));
		};
	}

	/** What the payment platform reports when the payer has paid the order (tests only). */
	public void markPaid(String ddh) {
		Map<String, Object> order = orders.get(ddh);
		order.put("zfzt", "Y");
		paid.addAll((List<String>) order.get("yzpzxhs"));
	}
}
