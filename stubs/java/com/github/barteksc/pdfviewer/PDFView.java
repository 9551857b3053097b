// Stand-in for barteksc's AndroidPdfViewer PDFView, whose native renderer can't run here: a plain
// view that loads the PDF file it is given (pdfView.fromFile(file).load()) and counts its pages.
// It is a LinearLayout: the preview layout's ll_pdf is bound as a PDFView by some screens and as a
// LinearLayout by others (QysdsczzsSbblist_Show_Activity).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends LinearLayout {

    /** A page object; the page tree nodes are /Type /Pages. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\r?\n");

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Counts the pages at once on the calling thread and draws nothing, unlike
         * AndroidPdfViewer, whose load() opens the document in the background and renders its
         * pages into the view.
         */
        public void load() {
            try {
                pageCount = countPages(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                pageCount = 0;
                Log.e("PDFView", "load failed: " + file, e);
            }
        }
    }

    /** Page objects in the file, also those packed in compressed object streams (PDF 1.5+). */
    static int countPages(byte[] pdf) {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int pages = count(text);
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            int end = text.indexOf("endstream", stream.end());
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(pdf, stream.end(), end - stream.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished() && !inflater.needsInput()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && inflater.needsDictionary()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                pages += count(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            } catch (DataFormatException notDeflated) {
                // not a Flate stream: its raw bytes were counted above
            } finally {
                inflater.end();
            }
        }
        return pages;
    }

    private static int count(String text) {
        int n = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            n++;
        }
        return n;
    }
}
