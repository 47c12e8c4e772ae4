/*
 * Maps taps on the three action views of a bottom dialog to the matching OnActionListener call.
 * BottomDialog receives the layout and the ids and routes their clicks to onClick.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.view.View;

import com.brareto.jetli.R;

/** Long-press menu on a comment: 复制 / 举报 / 取消. The listener decides when to dismiss. */
public class CommentActionDialog extends BottomDialog {

    private OnActionListener listener;

    public interface OnActionListener {
        void onCopy();

        void onReport();

        void onCancel();
    }

    public CommentActionDialog(Context context) {
        super(context, R.layout.dialog_comment_action,
                R.id.action_copy, R.id.action_report, R.id.action_cancel);
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        // A view id outside the three cases is ignored.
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
