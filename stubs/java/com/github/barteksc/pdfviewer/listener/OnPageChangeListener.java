// Stand-in for AndroidPdfViewer's OnPageChangeListener: called when another page is shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
