/*
 * Part of the tax service stand-in (see TaxServiceStandIn): the theme skins of the code table
 * zj_skin (data/dm/zj_skin.tsv). A skin's preview (its img, /skin/<n>.png) and its package (its
 * zip, /skin/<n>.zip) are made from its colours: the preview a plain square of A6; the package the
 * main tabs' images, tab1..tab4 (checked) a square of A1 and tab1_un..tab4_un grey.
 */
package taxservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Skins implements HttpHandler {

	private final DataFiles data;

	Skins(DataFiles data) {
		this.data = data;
	}

	/** A colour of the skin's color JSON text. */
	private static String color(Map<String, Object> skin, String key) {
		return String.valueOf(skin.get("color")).replaceAll(".*\"" + key + "\":\"(#[0-9A-Fa-f]{6})\".*", "$1");
	}

	private static byte[] square(String color) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(color).getRGB();
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = ("no skin " + path).getBytes(StandardCharsets.UTF_8);
		String type = "text/plain";
		for (Map<String, Object> skin : data.rows("dm/zj_skin")) {
			if (path.equals(skin.get("img"))) {
				body = square(color(skin, "A6"));
				type = "image/png";
			} else if (path.equals(skin.get("zip"))) {
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				ZipOutputStream out = new ZipOutputStream(zip);
				for (int i = 1; i <= 4; i++) {
					out.putNextEntry(new ZipEntry("tab" + i + ".png"));
					out.write(square(color(skin, "A1")));
					out.putNextEntry(new ZipEntry("tab" + i + "_un.png"));
					out.write(square("#9E9E9E"));
				}
				out.close();
				body = zip.toByteArray();
				type = "application/zip";
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(type.startsWith("text") ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
