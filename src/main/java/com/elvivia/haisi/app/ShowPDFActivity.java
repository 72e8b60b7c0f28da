/*
 * Shows one of four bundled PDF assets, chosen by the "content" intent extra, under a title from
 * the matching string resource. onCreate must call initView before choosing the file, because the
 * title view has to be bound, and initPDF after, because it loads fileName. The listeners passed
 * to the viewer only log draw, load, page and scroll events, and errors print a stack trace; the
 * back bar closes the screen.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.elvivia.haisi.R;
import com.elvivia.haisi.util.Log;

public class ShowPDFActivity extends Activity implements View.OnClickListener {
    private final String TAG = "ShowPDFActivity";
    private PDFView pdfView;
    private LinearLayout backLayout;
    private TextView title;

    private String content;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpdf);
        // content must be non-null, since equals is called on it; an unmatched value leaves
        // fileName null and the title unchanged.
        content = getIntent().getStringExtra("content");
        initView();
        if (content.equals("manual")) {
            fileName = "Flitt_on_line_manualHCAE11xx.pdf";
            title.setText(getResources().getString(R.string.product_manual));
        } else if (content.equals("start_up")) {
            fileName = "Flitt-start-up-slide-show-low-res.pdf";
            title.setText(getResources().getString(R.string.start_up));
        } else if (content.equals("quick_use")) {
            fileName = "Flitt-qsg-fcc.pdf";
            title.setText(getResources().getString(R.string.quick_start_guide));
        } else if (content.equals("prop_replace")) {
            fileName = "Flitt-prop-replace.pdf";
            title.setText(getResources().getString(R.string.replace_the_blades));
        }
        initPDF();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        title = (TextView) findViewById(R.id.pdf_title);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // Only the locale's country code is logged; it does not affect which file loads.
        String able = getResources().getConfiguration().locale.getCountry();
        Log.e(TAG, able);
    }

    /**
     * Called for each drawn page layer, used only for logging sizes and page number.
     */
    OnDrawListener onDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
            Log.d(TAG, "onLayerDrawn canvas:" + canvas + " pageWidth:" + pageWidth + " pageHeight:" + pageHeight + " displayedPage:" + displayedPage);
        }
    };

    OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            Log.d(TAG, "loadComplete nbPages:" + nbPages);
        }
    };

    OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageChanged(int page, int pageCount) {
            Log.d(TAG, "onPageChanged page:" + page + " pageCount:" + pageCount);
        }
    };

    OnPageScrollListener onPageScrollListener = new OnPageScrollListener() {

        @Override
        public void onPageScrolled(int page, float positionOffset) {
            Log.d(TAG, "onPageScrolled page:" + page + " positionOffset:" + positionOffset);
        }
    };

    OnErrorListener onErrorListener = new OnErrorListener() {

        @Override
        public void onError(Throwable t) {
            t.printStackTrace();
        }
    };

    private void initPDF() {
        // Loads the asset with vertical swiping, double-tap zoom, first page shown, annotations
        // off, no password and no scroll handle.
        pdfView.fromAsset(fileName).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).onDraw(onDrawListener).onLoad(onLoadCompleteListener)
                .onPageChange(onPageChangeListener).onPageScroll(onPageScrollListener)
                .onError(onErrorListener)
                .enableAnnotationRendering(false).password(null).scrollHandle(null).load();
    }

    @Override
    public void onClick(View v) {
        // Compares the view instance itself rather than its id.
        if (v == backLayout) {
            onBackPressed();
        }
    }

}
