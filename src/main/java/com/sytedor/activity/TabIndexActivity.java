/*
 * Shows the portal home page in a WebView, reloading it through LoadWebView each time the activity
 * resumes and resetting the WebView to visible and the error view to hidden. The handler swaps
 * those two views when the loader reports LoadState.ERROR, and back steps through page history
 * before finishing.
 */
package com.sytedor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sytedor.R;
import com.sytedor.enums.LoadState;
import com.sytedor.util.LoadWebView;

@SuppressLint("HandlerLeak")
public class TabIndexActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar error;
	
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (LoadState.ERROR.value() == msg.what) {
    				mWebView.setVisibility(View.GONE);
    				error.setVisibility(View.VISIBLE);
        	}
        }

    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_index);
		
		initView();
		
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		error = (ProgressBar) findViewById(R.id.error);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		LoadWebView.loadWebView(mWebView, "http://www.portal.example/index.php?g=App", handler, TabIndexActivity.this, true, getWindowManager());
		mWebView.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backClicked = false;
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
			backClicked = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		
		return backClicked;
	}
}
