/*
 * Routes taps on five views of a bottom dialog to OnReportListener: one method for each reason,
 * plus cancel. Nothing in this class closes the dialog.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.view.View;

import com.brareto.jetli.R;

/**
 * Report reasons 色情 / 广告 / 诈骗 / 其他, and 取消. It stays open after a reason is chosen; the
 * caller dismisses it once the report is answered.
 */
public class ReportDialog extends BottomDialog {

    /**
     * Stays null until setOnReportListener is called; the most recently set listener receives
     * every later tap.
     */
    private OnReportListener listener;

    public interface OnReportListener {
        void onPorn();

        void onAd();

        void onFraud();

        void onOther();

        void onCancel();
    }

    public ReportDialog(Context context) {
        super(context, R.layout.dialog_report,
                R.id.report_porn, R.id.report_ad, R.id.report_fraud, R.id.report_other, R.id.report_cancel);
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Before a listener is set, taps are dropped, including cancel.
        if (listener == null) {
            return;
        }
        // Ids map to listener methods one to one. A view id outside the five cases is ignored, so
        // a new layout entry needs both its id in the constructor and a case here.
        switch (v.getId()) {
            case R.id.report_porn:
                listener.onPorn();
                break;
            case R.id.report_ad:
                listener.onAd();
                break;
            case R.id.report_fraud:
                listener.onFraud();
                break;
            case R.id.report_other:
                listener.onOther();
                break;
            case R.id.report_cancel:
                listener.onCancel();
                break;
        }
    }
}
