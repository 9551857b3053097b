/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the invoice mailing orders that the
 * invoice-issuing forms save after their application (SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX, s =
 * <DzswjFpyjddxxVO><sjrxm/><sjrlxdh/><sjrdz/><sxid/></DzswjFpyjddxxVO>, swjgDm the issuing
 * office). An order needs the addressee, phone and address and an office of data/dm/dm_gy_swjg;
 * it is kept in memory with a new order number (yjddid) and answered back.
 */
package taxservice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Invoices {

	private final DataFiles data;
	/** The orders kept, in the order they came. */
	public final List<Map<String, Object>> mailingOrders = new CopyOnWriteArrayList<Map<String, Object>>();

	Invoices(DataFiles data) {
		this.data = data;
	}

	TaxServiceStandIn.Service saveMailingOrder() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Object vo = Xml.fragment(params).get("DzswjFpyjddxxVO");
				if (!(vo instanceof Map)) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "报文缺少DzswjFpyjddxxVO", "no DzswjFpyjddxxVO in s");
				}
				Map<String, Object> order = (Map<String, Object>) vo;
				Xml.required(order, "sjrxm", "收件人");
				Xml.required(order, "sjrlxdh", "收件人电话");
				Xml.required(order, "sjrdz", "收件地址");
				String swjgDm = Xml.required(params, "swjgDm", "税务机关");
				boolean known = false;
				for (Map<String, Object> office : data.rows("dm/dm_gy_swjg")) {
					known |= swjgDm.equals(office.get("SWJG_DM"));
				}
				if (!known) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "税务机关不存在: " + swjgDm, "no office " + swjgDm);
				}
				order.put("swjgDm", swjgDm);
				order.put("yjddid", String.format("YJ%08d", mailingOrders.size() + 1));
				mailingOrders.add(order);
				return Xml.map("DzswjFpyjddxxVO", order);
			}
		};
	}
}
