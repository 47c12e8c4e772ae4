/*
 * Video settings screen: onCreate binds the views, reads two saved booleans, shows them, and then
 * attaches the listeners. The switch stores the "ischecked" value that VideoA reads to decide
 * whether playback needs WiFi. use3g only decides which of the two network icons is visible;
 * nothing in this screen writes it. Listeners are attached only after the saved state is shown, so
 * setting the switch at startup does not trigger a save.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alanapi.switchbutton.SwitchButton;
import com.brareto.jetli.R;
import com.brareto.jetli.utils.SpUtils;

public class VideoSettingA extends Activity {
	private SwitchButton noticeSwitch;
	private ImageView backBtn;
	private RelativeLayout settingLayout;
	private ImageView nike3gIcon, nikeWifiIcon;
	private boolean noticeChecked;
	private RelativeLayout settingLayout2;
	private ImageView choose3g4gIcon, chooseWifiIcon;
	private boolean use3gEnabled;
	private TextView cacheSizeTv;
	private ImageView clearCompleteIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_setting);
		MainActivity.setMiuiStatusBarDark(this.getWindow(), true);
		MainActivity.setMeizuStatusBarDark(this.getWindow(), true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		
		bindViews();
		loadSettings();
		setListeners();
	}

	private void loadSettings() {
		// Defaults to true when nothing has been saved, so the switch starts on.
		noticeChecked = SpUtils.getBoolean(this, "isnoticechecked", "ischecked", true);
		use3gEnabled = SpUtils.getBoolean(VideoSettingA.this, "use3g", "use3g", false);
		Log.i("videosettingA", "isChecked = " + noticeChecked);
		// A duration of 1 makes the initial setChecked show almost without animation; setListeners
		// restores 300 ms for taps by the user.
		noticeSwitch.setAnimationDuration(1);
		noticeSwitch.setChecked(noticeChecked);// 提示设置默认打开
		if (use3gEnabled) {
			show3gIcon();						// use3g 默认关闭，默认选中 WiFi
		} else {
			showWifiIcon();
		}
	}

	private void showWifiIcon() {
		choose3g4gIcon.setVisibility(View.GONE);
		chooseWifiIcon.setVisibility(View.VISIBLE);
	}

	private void show3gIcon() {
		choose3g4gIcon.setVisibility(View.VISIBLE);
		chooseWifiIcon.setVisibility(View.GONE);
	}

	private void setListeners() {
		noticeSwitch.setAnimationDuration(300);
		// Fires only for changes after setListeners runs, because loadSettings has already applied
		// the saved value.
		noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Both branches call SpUtils.clear on the "isnoticechecked" group before
					// writing ischecked; they differ only in the value written.
					SpUtils.clear(VideoSettingA.this, "isnoticechecked");
					SpUtils.putBoolean(VideoSettingA.this, "isnoticechecked", "ischecked", true);
				} else {
					SpUtils.clear(VideoSettingA.this, "isnoticechecked");
					SpUtils.putBoolean(VideoSettingA.this, "isnoticechecked", "ischecked", false);
				}
			}
		});


		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen; settings are already saved when the switch changes, so
				// nothing is written here.
				finish();
			}
		});
	}

	private void bindViews() {
		noticeSwitch = (SwitchButton) findViewById(R.id.switchBtn);
		backBtn = (ImageView) findViewById(R.id.iv_videosetting_back);
		settingLayout = (RelativeLayout) findViewById(R.id.settingRl);
		settingLayout2 = (RelativeLayout) findViewById(R.id.settingR2);
		nike3gIcon = (ImageView) findViewById(R.id.iv_videoset_nike_3g);
		nikeWifiIcon = (ImageView) findViewById(R.id.iv_videoset_nike_wifi);
		choose3g4gIcon = (ImageView) findViewById(R.id.iv_choose_3g4g);
		chooseWifiIcon = (ImageView) findViewById(R.id.iv_choose_wifi);
		cacheSizeTv = (TextView) findViewById(R.id.cacheSize);
		clearCompleteIcon = (ImageView) findViewById(R.id.iv_clear_complete);
	}

	
}
