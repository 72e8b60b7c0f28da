/*
 * Simple message dialog with a text and a confirm button that dismisses it. The text is given
 * before showing through setContent or setContext, which both just store it for onCreateView;
 * setText and setShowButton act on the views directly, so they work only once the view exists.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class TextFragment extends DialogFragment {

    private View root;
    private TextView tv_confirm;
    private TextView tv_text_app;
    private String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.text, container, false);
        init();
        // A null text leaves the view blank.
        tv_text_app.setText(text);
        return root;
    }

    public void setContent(String text) {
        this.text = text;
    }

    private void init() {
        tv_text_app = (TextView) root.findViewById(R.id.tv_text_app);
        tv_confirm = (TextView) root.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setContext(String content) {
        text = content;
    }

    public void setText(String content) {
        tv_text_app.setText(content);
    }


    public void setShowButton() {
        tv_confirm.setVisibility(View.VISIBLE);
    }

}
