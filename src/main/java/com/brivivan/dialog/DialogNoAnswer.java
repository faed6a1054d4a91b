/*
 * Shows a dialog whose single wired button, close, is passed to the listener given to the
 * constructor. Nothing here dismisses the dialog, so closing it is up to that listener's onClick.
 */
package com.brivivan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivivan.R;

public class DialogNoAnswer extends Dialog implements View.OnClickListener {
    private DialogNoAnswerNoLoginListener listener;
    private Button mBtnNoAnswewrLotsof;
    private Button mBtnNoAnswerClose;

    public DialogNoAnswer(Context context, int theme, DialogNoAnswerNoLoginListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_no_answer);
        init();
    }

    /**
     * Runs after setContentView in onCreate, because findViewById only finds the button once the
     * layout is set.
     */
    private void init() {
        mBtnNoAnswerClose = (Button) findViewById(R.id.btn_dialog_no_answer_close);
        mBtnNoAnswerClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    public interface DialogNoAnswerNoLoginListener {
        public void onClick(View v);
    }
}
