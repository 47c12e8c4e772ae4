/*
 * Splash screen that shows an ad image growing to 1.2 times its size while it fades out over 1800
 * ms. When the same 1800 ms have passed, it opens MainActivity and closes itself. On the very
 * first launch it also switches the notice setting on, then records that the first launch is over.
 */
package com.brareto.jetli.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.brareto.jetli.R;
import com.brareto.jetli.utils.SpUtils;

public class AdActivity extends AppCompatActivity {

    private ImageView adImage;
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initViews();
        SharedPreferences sp = getSharedPreferences("jetliapp", Context.MODE_PRIVATE);
        Boolean isFirst = sp.getBoolean("isFirst", true);
        // Both writes use commit, which saves synchronously. The notice flag is therefore stored
        // before isFirst becomes false, and if the process stops between the two writes, the next
        // launch simply repeats the first-launch step.
        if (isFirst) {   //如果是第一次打开APP,则消息提示设置为开
            SharedPreferences noticePrefs = getSharedPreferences("isnoticechecked", Context.MODE_PRIVATE);
            noticePrefs.edit().putBoolean("ischecked", true).commit();
            sp.edit().putBoolean("isFirst", false).commit();
        }
        Log.i("AdActivity---", "isNoticeChecked = " + Boolean.valueOf(SpUtils.getBoolean(this, "isnoticechecked", "ischecked", true)));

        startAnimation();

        handler = new Handler();
        // The delay equals the animation length, so the image has fully faded when MainActivity
        // starts. finish removes the splash screen so Back does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AdActivity.this, MainActivity.class));
                finish();
            }
        },1800);
    }

    private void initViews() {
        adImage = (ImageView) findViewById(R.id.iv_ad_first);
    }

    private void startAnimation() {
        adImage.animate().scaleX(1.2f).scaleY(1.2f).setDuration(1800).start();
        // 渐变动画
        ObjectAnimator anim = ObjectAnimator.ofFloat(adImage, "alpha", 1.0f, 0.0f);
        anim.setDuration(1800); // 动画时长
        anim.start(); // 开始播放动画
    }

}
