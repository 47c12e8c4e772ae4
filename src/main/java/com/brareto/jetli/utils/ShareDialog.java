/*
 * Seven views of a bottom-dialog layout are registered with BottomDialog, which passes their
 * clicks to onClick. onClick looks up the view id and calls the single ShareListener method for
 * that entry.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.view.View;

import com.brareto.jetli.R;

/**
 * Share panel: 微信, 朋友圈, 微博, QQ, QQ空间, 复制链接 and 取消. Each entry calls its own
 * ShareListener method; the listener does the sharing and dismisses the panel.
 */
public class ShareDialog extends BottomDialog {

    /**
     * Null until setShareListener is called. It can be replaced at any time, and the latest
     * listener gets the taps.
     */
    private ShareListener listener;

    public interface ShareListener {
        void shareWechat();

        void shareWechatMoments();

        void shareSinaWeibo();

        void shareQQ();

        void shareQZone();

        void copyLink();

        void cancel();
    }

    public ShareDialog(Context context) {
        super(context, R.layout.dialog_share,
                R.id.share_wechat, R.id.share_moments, R.id.share_weibo, R.id.share_qq,
                R.id.share_qzone, R.id.share_copy, R.id.share_cancel);
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap is ignored, cancel included, so none of these entries
        // closes the panel.
        if (listener == null) {
            return;
        }
        // Each id passed to the constructor has a case here. Adding an entry needs both its id in
        // the constructor list and a case in this switch.
        switch (v.getId()) {
            case R.id.share_wechat:
                listener.shareWechat();
                break;
            case R.id.share_moments:
                listener.shareWechatMoments();
                break;
            case R.id.share_weibo:
                listener.shareSinaWeibo();
                break;
            case R.id.share_qq:
                listener.shareQQ();
                break;
            case R.id.share_qzone:
                listener.shareQZone();
                break;
            case R.id.share_copy:
                listener.copyLink();
                break;
            case R.id.share_cancel:
                listener.cancel();
                break;
        }
    }
}
