/*
 * Shows a WebView that opens on a fixed address and sends every link tapped in the page back to
 * that same address.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareto.jetli.R;

/**
 * 网页显示页面，页面内的链接跳转均改为加载固定地址
 *
 */
public class VideoAndWebA extends Activity {

	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_web_news);
		webView=(WebView) findViewById(R.id.newsWebView);

		webView.setWebViewClient(new WebViewClient(){
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	      	// Returning true stops the WebView from loading the url that was tapped; only the
	      	// fixed address is loaded.
	      	webView.loadUrl("http://www.baidu.com");
	          return true;

	      }
	  });
		// The screen opens on the same fixed address.
		webView.loadUrl("http://www.baidu.com");


	}

}
