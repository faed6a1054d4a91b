/*
 * Shows a dialog whose text and button actions come from the caller. onCreate sets the layout,
 * then init passes the username and gold text views to the listener's setTextView and sends clicks
 * on the look and close buttons back through onClick to the listener. The listener given to the
 * constructor is used from onCreate on, so it must not be null.
 */
package com.brivivan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.R;

public class DialogAnswerlook extends Dialog implements View.OnClickListener {
    private DialogAnswerNoLoginListener listener;
    private Button m_btnLogin;
    private TextView mdialogusername;
    private TextView mdialoggold;
    private Button m_btnLook;
    private Button m_btnExit;
    private Button m_close;

    public DialogAnswerlook(Context context, int theme, DialogAnswerNoLoginListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_answer_finish);
        init();
    }

    private void init() {
        mdialogusername = (TextView) findViewById(R.id.tv_dialog_answerfinish_username);
        mdialoggold = (TextView) findViewById(R.id.tv_dialog_answerfinish_gold);
        // The dialog writes no text itself; whatever the listener puts into these two views is
        // what is shown.
        listener.setTextView(mdialogusername,mdialoggold);
        m_btnLook = (Button) findViewById(R.id.btn_dialog_answerfinish_look);
        m_btnLook.setOnClickListener(this);
        m_close = (Button) findViewById(R.id.btn_dialog_answerfinish_close);
        m_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both wired buttons arrive here, so the listener has to tell them apart from v itself.
        listener.onClick(v);
    }

    public interface DialogAnswerNoLoginListener {
        void onClick(View v);
        void setTextView(TextView useView,TextView goldView);
    }
}
