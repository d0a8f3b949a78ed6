/*
 * Shows one web page in a WebView with a title box, a back button and a bottom tab bar. getData
 * reads the url extra on every onResume and passes it, together with handler, to
 * LoadWebView.loadWebView. handler puts a TITLE message's text in the title box; any other message
 * hides the WebView and shows the error view. Back steps through WebView history before closing
 * the screen, and tab buttons store a code in TabMainActivity.whichTab and finish.
 */
package com.sytedor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sytedor.R;
import com.sytedor.enums.LoadState;
import com.sytedor.util.LoadWebView;

//顶部三点  webView界面
@SuppressLint("HandlerLeak")
public class NewPageActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back,threepoit;
	private WebView webView;
	private EditText title;
	private ProgressBar error;
	private ImageView ivSearch;
	private RadioButton rbIndex,rbFabxm,rbWodxm,rbMember;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (LoadState.TITLE.value() == msg.what) {
				title.setText((String)msg.obj);
			} else {
				webView.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}
		}
	};
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpage);
		initView();
		addListener();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		error = (ProgressBar) findViewById(R.id.error);
		title = (EditText) findViewById(R.id.title);
		back = (RelativeLayout) findViewById(R.id.back);
		threepoit = (RelativeLayout) findViewById(R.id.threepoit);
		ivSearch = (ImageView)findViewById(R.id.ivSearch);
		rbIndex = (RadioButton) findViewById(R.id.rbIndex);
		rbFabxm = (RadioButton) findViewById(R.id.rbFabxm);
		rbWodxm = (RadioButton) findViewById(R.id.rbWodxm);
		rbMember = (RadioButton) findViewById(R.id.rbMember);
		// The tabbar extra picks the checked tab button; a missing extra means "index", and an
		// unknown code leaves all four unchecked.
		String tabbar = getIntent().getStringExtra("tabbar");
		if (tabbar == null) {
			tabbar = "index";
		}
		initialSelectedTab(tabbar);
	}
	
	@SuppressWarnings("deprecation")
	private void initialSelectedTab(String tabbar) {
		if (tabbar.equals("index")) {
			rbIndex.setChecked(true);
		} else if (tabbar.equals("fabxm")) {
			rbFabxm.setChecked(true);
		} else if (tabbar.equals("wodxm")) {
			rbWodxm.setChecked(true);
		} else if (tabbar.equals("member")) {
			rbMember.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The url extra is loaded again every time the screen returns to the front, so pages
		// reached through search, threepoit or links are replaced by the starting page.
		getData();
	}

	private void addListener() {
		back.setOnClickListener(this);
		threepoit.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rbIndex.setOnClickListener(this);
		rbFabxm.setOnClickListener(this);
		rbWodxm.setOnClickListener(this);
		rbMember.setOnClickListener(this);
	}

	private void getData() {
		String url = getIntent().getStringExtra("url");
		LoadWebView.loadWebView(webView, url, handler, this, false, getWindowManager());
		// Clears a previous error display on each reload; a later non-title message to handler
		// shows the error view again.
		webView.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// History is checked first, so Back only closes the screen once the WebView cannot go back
		// any further.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) { // 处理webview返回事件
			webView.goBack();
			return true;
		}
		//菜单键不做处理
		else if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		// Back with no history finishes the activity; every key not handled here returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbIndex:
			setCode("index");
			break;
		case R.id.rbFabxm:
			setCode("fabxm");
			break;
		case R.id.rbWodxm:
			setCode("wodxm");
			break;
		case R.id.rbMember:
			setCode("member");
			break;
		case R.id.back:
			// Reuses onKeyDown with a null event; onKeyDown never reads the event.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.ivSearch:
			loadWebView("http://www.homedeco.example/index.php?g=App&m=Search");
			break;
		case R.id.threepoit:
			loadWebView("http://www.homedeco.example/index.php?g=App&m=Index&a=server");
			break;
		default:
			break;
		}
	}
	
	// 切换到指定的标签页
	private void setCode(String code) {
		TabMainActivity.whichTab = code;
		finish();
	}
	
	/**
	 * Loads into this same WebView, unlike EditAvatarActivity; the next onResume goes back to the
	 * url extra.
	 */
	private void loadWebView(String url) {
		LoadWebView.loadWebView(webView, url, handler, this, false, getWindowManager());
	}
}
