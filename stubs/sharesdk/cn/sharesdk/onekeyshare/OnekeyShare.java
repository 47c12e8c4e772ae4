// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK 2.x): a plain dialog listing the share
// platforms and the custom entries; picking a platform shares through it.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private static final String[][] PLATFORMS = {{Wechat.NAME, "微信好友"}, {WechatMoments.NAME, "微信朋友圈"},
            {SinaWeibo.NAME, "新浪微博"}, {QQ.NAME, "QQ"}, {QZone.NAME, "QQ空间"}};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<Object[]> customers = new ArrayList<>();

    /**
     * The body is empty here. In ShareSDK this makes authorization go through the web page rather
     * than the platform's own app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /** None of the listed platforms takes a separate comment. */
    public void setComment(String comment) {
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customers.add(new Object[]{logo, label, listener});
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(list).create();
        for (final String[] p : PLATFORMS) {
            row(list, null, p[1]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ShareSDK.getPlatform(p[0]).share(params);
                }
            });
        }
        for (final Object[] c : customers) {
            row(list, (Bitmap) c[0], (String) c[1]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((View.OnClickListener) c[2]).onClick(v);
                }
            });
        }
        dialog.show();
    }

    private static TextView row(LinearLayout list, Bitmap logo, String label) {
        TextView row = new TextView(list.getContext());
        int pad = (int) (16 * list.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setText(label);
        if (logo != null) {
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(list.getResources(), logo), null, null, null);
        }
        list.addView(row);
        return row;
    }
}
