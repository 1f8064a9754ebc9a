/*
 * Shows the mobile site in a ProgressWebView, with action-bar navigation, back-key handling and
 * sharing around it. onCreate sets up the WebView, a JavaScript bridge and a WebViewClient, then
 * loads the home URL. The client and the bridge keep mCurrentUrl and mShareTitle up to date, and
 * the back-key and menu handlers read them. onPostCreate can then start an update check.
 */
package com.peltanex.android.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.peltanex.android.AppManager;
import com.peltanex.android.MainApp;
import com.peltanex.android.R;
import com.peltanex.android.api.UIHelper;
import com.peltanex.android.api.UpdateManager;
import com.peltanex.android.webview.ProgressWebView;

public class MainActivity extends AppCompatActivity {
	
	private MainApp mContext = null;
	
	private ProgressWebView webviewObj = null;
	
	/**
	 * Home URL; exact string comparisons against it decide when the banner script runs and when
	 * back offers to exit.
	 */
	private String mAngel_webhost = "http://m.site.example/";
	
	/**
	 * Starts at the home URL so back handling works before any page finishes, and then follows
	 * every navigation.
	 */
	private String mCurrentUrl = mAngel_webhost;
	
	/**
	 * Title used for sharing; null makes the share action use its fixed fallback text.
	 */
	private String mShareTitle = null;
	
	private ActionBar mActionBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mContext = (MainApp)getApplicationContext();
		
		AppManager.getAppManager().addActivity(this);
		
		mActionBar = getSupportActionBar();
		mActionBar.setHomeAsUpIndicator(R.drawable.ic_action_home);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getString(R.string.app_name)+" "+ mContext.getPackageInfo().versionName);
		
		webviewObj = findViewById(R.id.webview);
		webviewObj.getSettings().setJavaScriptEnabled(true);
		webviewObj.setSaveEnabled(false);

		webviewObj.getSettings().setSupportZoom(true);
		webviewObj.getSettings().setBuiltInZoomControls(true);
		webviewObj.getSettings().setUseWideViewPort(true);
		webviewObj.getSettings().setLoadWithOverviewMode(true);
		webviewObj.getSettings().setDomStorageEnabled(true);
		webviewObj.getSettings().setDatabaseEnabled(true);
		webviewObj.addJavascriptInterface(new JavaScriptObject(), "JavaScriptObject");
		webviewObj.loadUrl(mAngel_webhost);
		webviewObj.setWebViewClient(new WebViewClient() {
			// Keeps every link inside this WebView and records its URL first, so the back key sees
			// the newest target.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mCurrentUrl = url;
				view.loadUrl(url);
				return true;
			}
			
			public void onPageFinished(WebView view, String url) {
				mCurrentUrl = url;
				// Only on the home page, runs a script that uses the page's $ function to hide
				// elements with class topad.
				if(mCurrentUrl.compareTo(mAngel_webhost) == 0){
					view.loadUrl("javascript:$('.topad').hide();");
				}
				super.onPageFinished(view, url);
				String title = view.getTitle();
				if(title == null || title.length()==0){
					mShareTitle = null;
				}else{
					mShareTitle = title;
				}
			}
		});
		
	}
	
	
    final class JavaScriptObject {

        @JavascriptInterface
        public void geWebtTitle(String title){

            if(title.length()==0){
                mShareTitle = null;
            }else{
                mShareTitle = title;
            }
        }

    }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// On the home page, or with no history left, asks before finishing the activity;
			// otherwise it steps back in the WebView. Returning true consumes the key in both
			// cases.
			if(mCurrentUrl.compareTo(mAngel_webhost) == 0 || !webviewObj.canGoBack()){
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText( getResources().getString(R.string.back_exit_msg) )
				.setContentText( "" )
				.setConfirmText( getResources().getString(R.string.sure) )
				.setCancelText( getResources().getString(R.string.cancle ) )
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						finish();
					}
				}).show();
			}
			else{
				webviewObj.goBack();	
			}
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
			case android.R.id.home:
			// Both the system up button and the menu's own home item reload the home URL instead
			// of navigating up.
			case R.id.home:
				webviewObj.loadUrl(mAngel_webhost);
				break;
			case R.id.main_action_refresh:
				webviewObj.reload();
				break;
			case R.id.main_action_share:
				// The screenshot goes to the share helper together with the title (or fallback),
				// the current URL and a fixed message.
				Bitmap bitmap = UIHelper.takeScreenShot(this);
				UIHelper.showShareOption(this,mShareTitle!=null?mShareTitle:"天使车 二手车交易网", mCurrentUrl, "我在天使车网发现这个车很棒，你也看看吧！",bitmap);
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The update check starts only when the application's isCheckUp flag is set.
		if(mContext.isCheckUp())
			UpdateManager.getUpdateManager().checkAppUpdate(this, false);		

	}

}
