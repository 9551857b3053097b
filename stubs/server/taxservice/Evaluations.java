/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the evaluations (办税评价) of the saved
 * applications, kept in memory by uuid, the sxid of the application evaluated. SAVEBSPJXX keeps one
 * (its grade a code of dm_dzswj_pjdj) and answers its uuid; UPDATEBSPJBZBYSXIDFKHD marks that
 * application evaluated (bspjbz Y in the list of applications); QUERYBSPJXXBYUUIDFKHD answers
 * {bspjxxVO:{pjgn,pjdj,pjyj,lrrq,filename}}, filename only once the attachment zip (id <uuid>bspj)
 * was uploaded.
 */
package taxservice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Evaluations {

	private final Map<String, Map<String, Object>> evaluations = new ConcurrentHashMap<String, Map<String, Object>>();
	private final DataFiles data;
	private final Applications applications;

	Evaluations(DataFiles data, Applications applications) {
		this.data = data;
		this.applications = applications;
	}

	private Map<String, Object> application(String sxid) throws TaxServiceStandIn.ServiceError {
		Map<String, Object> sx = applications.preApplication(sxid);
		if (sx == null) {
			throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到该事项", "no application " + sxid);
		}
		return sx;
	}

	TaxServiceStandIn.Service save() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				String uuid = Xml.required(s, "uuid", "事项ID");
				String djxh = Xml.required(s, "djxh", "登记序号");
				if (!djxh.equals(Xml.text(application(uuid), "djxh"))) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "该事项不属于本纳税人", "application " + uuid + " not of " + djxh);
				}
				String pjdj = Xml.required(s, "pjdjDm", "评价等级");
				boolean known = false;
				for (Map<String, Object> row : data.rows("dm/dm_dzswj_pjdj")) {
					known |= pjdj.equals(row.get("PJDJ_DM"));
				}
				if (!known) {
					throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "评价等级代码不存在: " + pjdj, "no pjdj " + pjdj);
				}
				evaluations.put(uuid, Xml.map("uuid", uuid, "pjgn", Xml.required(s, "sxbt", "评价功能"), "pjdj", pjdj,
						"pjyj", Xml.required(s, "pjyj", "评价意见"), "lrrq", Xml.text(s, "lrrq"), "filename", Xml.text(s, "filename")));
				return Xml.map("uuid", uuid);
			}
		};
	}

	TaxServiceStandIn.Service markEvaluated() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String sxid = Xml.required(Xml.fragment(params), "sxid", "事项ID");
				if (!evaluations.containsKey(sxid)) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "该事项尚未评价", "no evaluation " + sxid);
				}
				application(sxid).put("bspjbz", "Y");
				return Xml.map("sxid", sxid, "bspjbz", "Y");
			}
		};
	}

	TaxServiceStandIn.Service query() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String uuid = Xml.required(Xml.fragment(params), "uuid", "评价编号");
				if (!evaluations.containsKey(uuid)) {
					throw new TaxServiceStandIn.ServiceError("NOT_FOUND", "未找到该评价", "no evaluation " + uuid);
				}
				Map<String, Object> vo = new LinkedHashMap<String, Object>(evaluations.get(uuid));
				if (!applications.hasAttachment(uuid + "bspj")) {
					vo.remove("filename");
				}
				return Xml.map("bspjxxVO", vo);
			}
		};
	}
}
