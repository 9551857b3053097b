// Stand-in for the tax bureau's message compressor
// (gov.gt3.iitms.base.app.comp.nfjr.IitmsNfjrMessageCompressor), which no registry serves.
// Written from the app's calls: it packs documents keyed by file name into one payload, a ZIP
// archive with one entry per key (content in UTF-8), sent as Base64 text.
package gov.gt3.iitms.base.app.comp.nfjr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IitmsNfjrMessageCompressor {

    public static String compress(Map<String, String> documents) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> document : new TreeMap<>(documents).entrySet()) {
                zip.putNextEntry(new ZipEntry(document.getKey()));
                zip.write(document.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
