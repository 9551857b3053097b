/*
 * Part of the tax service stand-in (see TaxServiceStandIn): D1004, the form PDF. It renders the
 * fields of the form XML sent in "params" (escaped or not, or as {form: xml}), one "path: value" line each, under
 * the formId, into a PDF made with Apache PDFBox, answered as {"formId":..,"pdf":(base64)}.
 */
package taxservice;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class PdfForms implements TaxServiceStandIn.Service {

	@Override
	public Object answer(Map<String, Object> params) throws TaxServiceStandIn.ServiceError {
		String formId = params.get("formId") == null ? "" : String.valueOf(params.get("formId"));
		if (params.get("params") instanceof Map && ((Map) params.get("params")).get("form") instanceof String) {
			params.put("params", "<form>" + ((Map) params.get("params")).get("form") + "</form>");
		}
		if (formId.isEmpty() || !(params.get("params") instanceof String)) {
			throw new TaxServiceStandIn.ServiceError("BAD_INPUT", "缺少表单编号或表单数据", "formId and params are needed");
		}
		String xml = ((String) params.get("params")).trim();
		if (xml.startsWith("&lt;")) {
			xml = xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
		}
		List<String> lines = new ArrayList<String>();
		flatten("", Xml.document("<root>" + xml + "</root>"), lines);
		try {
			return Xml.map("formId", formId, "pdf", Base64.getEncoder().encodeToString(render(formId, lines)));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void flatten(String path, Object value, List<String> lines) {
		if (value instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				flatten(path.isEmpty() ? e.getKey() : path + "." + e.getKey(), e.getValue(), lines);
			}
		} else if (value instanceof List) {
			int i = 0;
			for (Object item : (List) value) {
				flatten(path + "[" + i++ + "]", item, lines);
			}
		} else {
			lines.add(path + ": " + value);
		}
	}

	/** Text the standard font can show; other characters as \\uXXXX. */
	private static String printable(String text) {
		StringBuilder b = new StringBuilder();
		for (char c : text.toCharArray()) {
			b.append(c >= 32 && c < 127 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static byte[] render(String formId, List<String> lines) throws java.io.IOException {
		List<String> wrapped = new ArrayList<String>();
		wrapped.add("Form " + formId);
		for (String line : lines) {
			String p = printable(line);
			for (int i = 0; i < p.length(); i += 90) {
				wrapped.add(p.substring(i, Math.min(p.length(), i + 90)));
			}
		}
		PDDocument document = new PDDocument();
		try {
			int perPage = 50;
			for (int start = 0; start < wrapped.size(); start += perPage) {
				PDPage page = new PDPage();
				document.addPage(page);
				PDPageContentStream content = new PDPageContentStream(document, page);
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 10);
				content.setLeading(14);
				content.newLineAtOffset(40, page.getMediaBox().getHeight() - 50);
				for (String line : wrapped.subList(start, Math.min(wrapped.size(), start + perPage))) {
					content.showText(line);
					content.newLine();
				}
				content.endText();
				content.close();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		} finally {
			document.close();
		}
	}
}
