/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the real-name (实名办税) checks.
 * data/realnames.tsv holds the real-name collection records by ID number (zmrzBizNo: a Zhima
 * face certification already on record), data/bsrxx.tsv the agents (办税人) of each taxpayer.
 * QUERYSMCJXXANDQYQCXXBYSFZJHM (<sfzjhm>,<sfzjlxDm>) answers sfsmcj Y and the record, or N with
 * returncode -11000; QUERYQYBSRXX (<djxh>) lists the taxpayer's agents with cjbz/sfyrd (collected);
 * D1081 SmbsType saveZmrzzt keeps a face certification (bizNo) for a person, queryZmrzzt answers
 * flag (a certification on record) and biz_no; SAVEAPPYZXX keeps a face photo and answers its
 * yzuuid; SAVEAPPBSXX keeps a real-name business record. What is saved is kept in memory.
 */
package taxservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class RealNames {

	private final DataFiles data;
	private final Map<String, String> certifications = new ConcurrentHashMap<String, String>();
	private final Map<String, Map<String, Object>> facePhotos = new ConcurrentHashMap<String, Map<String, Object>>();
	final List<Map<String, Object>> applyRecords = new CopyOnWriteArrayList<Map<String, Object>>();

	RealNames(DataFiles data) {
		this.data = data;
	}

	/** The real-name record of an ID number, or null. */
	private Map<String, Object> record(String sfzjhm) {
		for (Map<String, Object> row : data.rows("realnames")) {
			if (row.get("sfzjhm").equals(sfzjhm)) {
				return row;
			}
		}
		return null;
	}

	TaxServiceStandIn.Service queryCollection() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Map<String, Object> record = record(Xml.required(s, "sfzjhm", "证件号码"));
				if (record == null) {
					return Xml.map("sfsmcj", "N", "returncode", "-11000");
				}
				return Xml.map("sfsmcj", "Y", "returncode", "1", "smcjxxVO", Xml.map("bsrxm", record.get("bsrxm"),
						"sfzjlxDm", record.get("sfzjlxDm"), "sfzjhm", record.get("sfzjhm"), "xb", record.get("xb"),
						"sjhm", record.get("sjhm"), "cjrq", record.get("cjrq")));
			}
		};
	}

	TaxServiceStandIn.Service queryAgents() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String djxh = Xml.required(Xml.fragment(params), "djxh", "登记序号");
				List<Map<String, Object>> agents = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : data.rows("bsrxx")) {
					if (row.get("djxh").equals(djxh)) {
						String collected = record((String) row.get("sfzjhm")) == null ? "N" : "Y";
						row.put("cjbz", collected);
						row.put("sfyrd", collected);
						agents.add(row);
					}
				}
				return agents.isEmpty() ? Xml.map() : Xml.map("bsrxxGrid", Xml.map("bsrxxGridlb", agents));
			}
		};
	}

	/** D1081, by SmbsType. */
	TaxServiceStandIn.Service faceCertifications() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				String type = String.valueOf(params.get("SmbsType"));
				if ("saveZmrzzt".equals(type)) {
					String sfzjhm = Xml.required(params, "sfzjhm", "证件号码");
					if (record(sfzjhm) == null) {
						return Xml.map("flag", "0", "msg", "未实名采集");
					}
					certifications.put(sfzjhm, Xml.required(params, "bizNo", "认证编号"));
					return Xml.map("flag", "1");
				}
				if ("queryZmrzzt".equals(type)) {
					String sfzjhm = Xml.required(params, "sfzjhm", "证件号码");
					String bizNo = certifications.get(sfzjhm);
					Map<String, Object> record = record(sfzjhm);
					if (bizNo == null && record != null && !String.valueOf(record.get("zmrzBizNo")).isEmpty()) {
						bizNo = (String) record.get("zmrzBizNo");
					}
					return bizNo == null ? Xml.map("flag", Boolean.FALSE) : Xml.map("flag", Boolean.TRUE, "biz_no", bizNo);
				}
				throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "不支持的实名办税类型: " + type, "SmbsType " + type);
			}
		};
	}

	TaxServiceStandIn.Service saveFacePhoto() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Xml.required(s, "zpnr", "照片");
				if (record(Xml.required(s, "sfzjhm", "证件号码")) == null) {
					return Xml.map("cgbz", "N");
				}
				String yzuuid = UUID.randomUUID().toString().replace("-", "");
				facePhotos.put(yzuuid, s);
				return Xml.map("cgbz", "Y", "yzuuid", yzuuid);
			}
		};
	}

	TaxServiceStandIn.Service saveApplyRecord() {
		return new TaxServiceStandIn.Service() {
			@Override
			public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
				Map<String, Object> s = Xml.fragment(params);
				Xml.required(s, "djxh", "登记序号");
				applyRecords.add(s);
				return Xml.map("returncode", "1");
			}
		};
	}
}
