/*
 * Extracts a zip archive entry by entry into a directory, creating folders as needed and copying
 * through one shared 8 KB buffer. Each entry's canonical path must stay inside the output
 * directory. Otherwise extraction stops with an IOException, and entries already written remain.
 */
package com.zaldavan.gxydbs.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives.
 */
public class ZipControl {

    /**
     * Extracts every entry of zipFile under outputDirectory, keeping the folders of the archive.
     */
    public static void unzip(File zipFile, String outputDirectory) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            String basePath = new File(outputDirectory).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outputDirectory, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Accepts the base itself or a path below it. The trailing separator rejects a
                // sibling such as /out2 for /out, and canonical resolution makes a name like ../x
                // land outside.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry outside output directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created because a file entry may come before its directory entry, or
                // have none.
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
