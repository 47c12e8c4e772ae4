package com.brareto.jetli.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brareto.jetli.R;

/** Long-press menu on a comment: 复制 / 举报 / 取消. The listener decides when to dismiss. */
public class CommentActionDialog extends Dialog implements View.OnClickListener {

    private OnActionListener listener;

    public interface OnActionListener {
        void onCopy();

        void onReport();

        void onCancel();
    }

    public CommentActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_action);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.action_copy).setOnClickListener(this);
        findViewById(R.id.action_report).setOnClickListener(this);
        findViewById(R.id.action_cancel).setOnClickListener(this);
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.action_copy:
                listener.onCopy();
                break;
            case R.id.action_report:
                listener.onReport();
                break;
            case R.id.action_cancel:
                listener.onCancel();
                break;
        }
    }
}
