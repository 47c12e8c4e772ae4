/*
 * Plays one video full screen in landscape from the "videoUrl" intent extra. The decision to play
 * is made once in onCreate. If the WiFi-only preference is set and the current network is not
 * WiFi, playback does not start and a warning toast is shown; otherwise it starts at once. A
 * connectivity receiver reports the network type through onNetworkChange into netType. It is
 * registered in onCreate and unregistered in onDestroy, so later network changes only update
 * netType and do not start or stop playback.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;

import com.brareto.jetli.MyVideoView;
import com.brareto.jetli.R;
import com.brareto.jetli.utils.NetworkConnectChangedReceiver;
import com.brareto.jetli.utils.SpUtils;

public class VideoA extends Activity implements NetworkConnectChangedReceiver.NetworkChangeListener {
	
	private MyVideoView videoView;
	private MediaController mediaController;
	private String videoUrl;
	private Uri videoUri;
	/**
	 * Last network type the receiver reported; it stays 0 until the first report arrives.
	 */
	private int netType;//网络状态
	private boolean isChecked;
	private NetworkConnectChangedReceiver networkConnectChangedReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.act_video);
		MainActivity.setMiuiStatusBarDark(this.getWindow(), true);
		MainActivity.setMeizuStatusBarDark(this.getWindow(), true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		
		// Defaults to false when unset, whereas VideoSettingA reads the same key with a default of
		// true.
		isChecked = SpUtils.getBoolean(this, "isnoticechecked", "ischecked", false);
		Log.i("videoa", "isChecked = "+isChecked);
		
		videoView = (MyVideoView) findViewById(R.id.videoFull);
		
		
		mediaController = new MediaController(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
		registerReceiver(networkConnectChangedReceiver, intentFilter);
		// The listener must be set before the manual onReceive below, so that the first network
		// type reaches netType.
		networkConnectChangedReceiver.setListener(this);
		// The current network is read once now; later changes arrive through the receiver.
		networkConnectChangedReceiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		
		videoUrl = getIntent().getStringExtra("videoUrl");
		Log.i("VideoA", "videoUrl = "+videoUrl);
		videoUri = Uri.parse(videoUrl);
		
		// 设置播放器的Uri
		videoView.setVideoURI(videoUri);
		videoView.setMediaController(mediaController);
		
		/**
		 * 判断是否勾选仅wifi设置
		 */
		if (isChecked) {
			Log.i("video", "isChecked"+"isChecked = "+isChecked);
		
			// Compared with ConnectivityManager.TYPE_WIFI; the starting value 0 is TYPE_MOBILE, so
			// without a report from the receiver this branch is not taken.
			if (netType == ConnectivityManager.TYPE_WIFI) {//当前连接wifi
				
				Log.i("video", "isChecked"+"netType = "+netType);
				videoView.start();// 开始播放
				videoView.requestFocus();// 请求获取焦点
			} else {//不是wifi连接
				Log.i("video", "isChecked"+"netType = "+netType);
				Toast.makeText(this, "您正在使用数据流量播放视频，请连接WiFi", Toast.LENGTH_LONG).show();	
			}
		} else {//没有勾选，直接播放
			videoView.start();// 开始播放
			videoView.requestFocus();// 请求获取焦点
		}
		
		
	}

	@Override
	public void onNetworkChange(int netType) {
		this.netType = netType;
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate; it runs before super.onDestroy().
		unregisterReceiver(networkConnectChangedReceiver);
		super.onDestroy();
	}

}
