/*
 * Shows one local PDF file in a PDFView, reading the file path from the pdf_path argument. The
 * caller must therefore supply arguments that contain that key.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.io.File;

/** 查看附列资料中的 PDF 文件（参数 pdf_path） */
public class WdysqPdfSeeFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wdysq_pdf_see, container, false);
        PDFView pdfView = (PDFView) view.findViewById(R.id.pdf_wdysq_see);
        // fromFile sets the source, and load() starts rendering as soon as the view is created.
        pdfView.fromFile(new File(getArguments().getString("pdf_path"))).load();
        return view;
    }
}
