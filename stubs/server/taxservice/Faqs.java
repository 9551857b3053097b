/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the FAQ (常见问题) of data/cjwt.tsv.
 * CXCJWTFW (<faqTitle>, <type>, <pageSize>, <pageNum>) answers the page of the questions whose
 * title holds faqTitle and whose type is type (either empty: any), as CjwtQueryGrid.CjwtFAQVo;
 * no grid past the last page. A page size or number that is not a positive number is an error.
 */
package taxservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Faqs implements TaxServiceStandIn.Service {

	private final DataFiles data;

	Faqs(DataFiles data) {
		this.data = data;
	}

	private static int positive(Map<String, Object> s, String key) throws TaxServiceStandIn.ServiceError {
		try {
			int n = Integer.parseInt(Xml.text(s, key));
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "分页参数错误", key + " " + Xml.text(s, key));
	}

	@Override
	public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
		Map<String, Object> s = Xml.fragment(params);
		int pageSize = positive(s, "pageSize");
		int pageNum = positive(s, "pageNum");
		String title = Xml.text(s, "faqTitle");
		String type = Xml.text(s, "type");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.rows("cjwt")) {
			if (((String) row.get("faqTitle")).contains(title) && (type.isEmpty() || type.equals(row.get("type")))) {
				found.add(row);
			}
		}
		int from = (pageNum - 1) * pageSize;
		if (from >= found.size()) {
			return Xml.map();
		}
		return Xml.map("CjwtQueryGrid", Xml.map("CjwtFAQVo", found.subList(from, Math.min(found.size(), from + pageSize))));
	}
}
