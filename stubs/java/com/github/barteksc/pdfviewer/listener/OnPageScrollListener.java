// Stand-in for AndroidPdfViewer's OnPageScrollListener: called when the document is scrolled.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
