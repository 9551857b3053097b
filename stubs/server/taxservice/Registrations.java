/*
 * Part of the tax service stand-in (see TaxServiceStandIn): registration queries whose answers
 * join several data files. A cross-region business certificate (data/wjz.tsv) with its service
 * rows (data/wjzlw.tsv) for the taxpayer that holds it; the establishments a non-resident enterprise
 * pays its income tax for (data/hzjn.tsv).
 */
package taxservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Registrations {

	private final DataFiles data;

	Registrations(DataFiles data) {
		this.data = data;
	}

	private Map<String, Object> row(String file, String key, String value, String what) throws TaxServiceStandIn.ServiceError {
		for (Map<String, Object> row : data.rows(file)) {
			if (value.equals(row.get(key))) {
				return row;
			}
		}
		throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到" + what, "no " + key + " " + value + " in " + file);
	}

	private List<Map<String, Object>> rows(String file, String key, String value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.rows(file)) {
			if (value.equals(row.get(key))) {
				found.add(row);
			}
		}
		return found;
	}

	/**
	 * SWZJ.HXZG.DJ.CXWBNSRJYDBYDJBXXBYQX, s=<wcjyzmuuid><nsrsbh>: the certificate's business-site
	 * office and issue date and its service rows, when the certificate is the nsrsbh's own.
	 */
	TaxServiceStandIn.Service crossRegionCertificate() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String uuid = Xml.required(s, "wcjyzmuuid", "外经证");
				String nsrsbh = Xml.required(s, "nsrsbh", "纳税人识别号");
				Map<String, Object> certificate = row("wjz", "wcjyzmuuid", uuid, "外经证");
				Map<String, Object> holder = row("taxpayers", "djxh", String.valueOf(certificate.get("djxh")), "纳税人");
				if (!nsrsbh.equals(holder.get("nsrsbh"))) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "外经证不属于该纳税人", uuid + " is not " + nsrsbh + "'s");
				}
				return Xml.map("BydjnsrxxVO", Xml.map(
						"ZMWcjyhdssglzmxxVO", Xml.map("jydswjgDm", certificate.get("jydswjgDm"), "wszzrq", certificate.get("wszzrq")),
						"WcjyhdssglzmLwxxGrid", Xml.map("WcjyhdssglzmLwxxGridlb", rows("wjzlw", "wcjyzmuuid", uuid))));
			}
		};
	}

	/**
	 * SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ, s=<djxh>..: the establishments whose enterprise income
	 * tax the djxh pays in its main establishment (data/hzjn.tsv, by hzdjxh) and the licence's uuid;
	 * nothing when it has none.
	 */
	TaxServiceStandIn.Service consolidatedEstablishments() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				List<Map<String, Object>> found = rows("hzjn", "hzdjxh", Xml.required(Xml.fragment(params), "djxh", "登记序号"));
				if (found.isEmpty()) {
					return Xml.map();
				}
				return Xml.map("fpfpSwxzxkVO", Xml.map("fpSwxzxkVO", Xml.map("swxzxkuuid", found.get(0).get("swxzxkuuid")),
						"fpSwxzxkHzjnqysdsVosGrid", Xml.map("fpSwxzxkHzjnqysdsVosGridlb", found)));
			}
		};
	}
}
