package com.brareto.jetli.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brareto.jetli.R;

/**
 * Report reasons 色情 / 广告 / 诈骗 / 其他, and 取消. It stays open after a reason is chosen; the
 * caller dismisses it once the report is answered.
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

    private OnReportListener listener;

    public interface OnReportListener {
        void onPorn();

        void onAd();

        void onFraud();

        void onOther();

        void onCancel();
    }

    public ReportDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.report_porn).setOnClickListener(this);
        findViewById(R.id.report_ad).setOnClickListener(this);
        findViewById(R.id.report_fraud).setOnClickListener(this);
        findViewById(R.id.report_other).setOnClickListener(this);
        findViewById(R.id.report_cancel).setOnClickListener(this);
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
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
