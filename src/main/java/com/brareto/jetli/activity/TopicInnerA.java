/*
 * Shows a topic page: a main video, an author header, two side-by-side videos with captions, and a
 * recommendation list. Its views are not looked up by hand. ButterKnife.bind(this) fills the @Bind
 * fields and wires the @OnClick method through TopicInnerA$$ViewBinder.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;

public class TopicInnerA extends Activity {

    /**
     * Fields are package-private, not private, because the binder class in this package assigns
     * them directly.
     */
    @Bind(R.id.inVideo)
    VideoView inVideo;
    @Bind(R.id.headPic)
    ImageView headPicIv;
    @Bind(R.id.authorTv)
    TextView authorTv;
    @Bind(R.id.dateTv)
    TextView dateTv;
    @Bind(R.id.videoLeft)
    VideoView videoLeft;
    @Bind(R.id.leftTv)
    TextView leftTv;
    @Bind(R.id.videoRight)
    VideoView videoRight;
    @Bind(R.id.rightTv)
    TextView rightTv;
    @Bind(R.id.recommendList)
    ListView recommendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_inner);
        MainActivity.setMiuiStatusBarDark(this.getWindow(), true);
        MainActivity.setMeizuStatusBarDark(this.getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Must come after setContentView, because the binder finds the views by id in the layout
        // that is already set.
        ButterKnife.bind(this);
    }

    /**
     * The same three ids get click listeners in the binder; an id added here must also be wired
     * there.
     */
    @OnClick({R.id.inVideo, R.id.videoLeft, R.id.videoRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inVideo:
                break;
            case R.id.videoLeft:
                break;
            case R.id.videoRight:
                break;
        }
    }
}
