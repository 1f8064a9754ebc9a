/*
 * Drives MainActivity under Robolectric with chosen preferences. The tests work its WebView
 * through the shadow's clients, menu items, back key and dialogs, and check what it loads, shares
 * and shows. One Backend is started for the whole class and its in-memory data is shared, so
 * changes such as a notification marked read or a replaced release stay for later tests. HTTP
 * answers arrive asynchronously and are waited for with await.
 */
package com.peltanex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import appservice.Backend;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peltanex.android.api.*;
import com.peltanex.android.ui.MainActivity;
import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.apache.commons.io.FileUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	static final String HOME = "http://m.site.example/", CAR = HOME + "car/7";
	static Backend backend;
	MainActivity activity;
	WebView webView;
	ShadowWebView web;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 100 times at 50 ms each, about 5 s in all, and idles the main looper each
		// time so posted response callbacks run. On timeout it returns quietly and the caller's
		// next assertion fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void launch(boolean checkUp) {
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		(checkUp ? settings.remove("check_up") : settings.putBoolean("check_up", false)).putString("private_token", "token-lin").commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = activity.findViewById(R.id.webview);
		web = shadowOf(webView);
	}

	/**
	 * Loads the first argument into the WebView, then reports url as finished to the activity's
	 * client; the shares below take the first argument as the subject, and an empty one falls back
	 * to the site name.
	 */
	void visit(String title, String url) {
		webView.loadUrl(title);
		web.getWebViewClient().onPageFinished(webView, url);
	}

	Intent share() {
		shadowOf(activity).clickMenuItem(R.id.main_action_share);
		// The share opens a chooser, and the ACTION_SEND intent it wraps sits in EXTRA_INTENT.
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launchSetsUpTitleAndWebView() {
		launch(false);
		assertEquals("天使车 1.0", activity.getSupportActionBar().getTitle());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(HOME, web.getLastLoadedUrl());
	}

	@Test
	public void browsingKeepsLinksAndSharesTitles() throws Exception {
		launch(false);
		WebViewClient client = web.getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, CAR));
		assertEquals(CAR, web.getLastLoadedUrl());
		client.onPageFinished(webView, HOME);
		// Finishing the home page injects script that hides the top ad block.
		assertEquals("javascript:$('.topad').hide();", web.getLastLoadedUrl());
		visit("宝马 X5", CAR);
		assertEquals("宝马 X5", share().getStringExtra(Intent.EXTRA_SUBJECT));
		visit("", CAR);
		Intent sent = share();
		assertEquals("天使车 二手车交易网", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + CAR));
		// Decoding the stream shows that a real PNG screenshot was written and can be read through
		// the content resolver.
		assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))));
		Object js = web.getJavascriptInterface("JavaScriptObject");
		java.lang.reflect.Method title = js.getClass().getMethod("geWebtTitle", String.class);
		// The JavaScript interface class may not be public, so reflection needs access enabled to
		// call geWebtTitle the way page script would.
		title.setAccessible(true);
		title.invoke(js, "奥迪 A4");
		assertEquals("奥迪 A4", share().getStringExtra(Intent.EXTRA_SUBJECT));
		web.getWebChromeClient().onProgressChanged(webView, 40);
		// Child 0 is ProgressWebView's bar: shown mid-load, hidden at 100.
		assertTrue(webView.getChildAt(0).isShown());
		web.getWebChromeClient().onProgressChanged(webView, 100);
		assertFalse(webView.getChildAt(0).isShown());
	}

	@Test
	public void backGoesBackOrAsksToExit() {
		launch(false);
		visit(CAR, CAR);
		web.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, web.getGoBackInvocations());
		web.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出天使车吗？", dialog.getTitleText());
		dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		assertFalse(activity.isFinishing());
		visit(HOME, HOME);
		web.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// On the home URL, back asks to exit even though history exists, so the go-back count
		// stays 1 and confirming finishes the activity.
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuGoesHomeAndRefreshes() {
		launch(false);
		for (int home : new int[] { android.R.id.home, R.id.home }) {
			visit(CAR, CAR);
			shadowOf(activity).clickMenuItem(home);
			assertEquals(HOME, web.getLastLoadedUrl());
		}
		shadowOf(activity).clickMenuItem(R.id.main_action_refresh);
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void updateCheckOffersNewerReleaseOnly() throws Exception {
		int requests = backend.requests;
		launch(false);
		Thread.sleep(500);
		// With check_up false, no request reaches the Backend within half a second.
		assertEquals(requests, backend.requests);
		launch(true);
		await(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.appservice.example/angelcar-1.1.apk", view.getDataString());

		((Map) backend.data.get("release")).put("version_code", 1);
		// A release code of 1 is not above the installed versionCode, so only the up-to-date toast
		// appears and the earlier dialog stays the latest.
		UpdateManager.getUpdateManager().checkAppUpdate(activity, true);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		backend.data.put("release", "unreadable");
		// A plain string release is not a JSON object, toBean gives null, and the failure toast
		// becomes the second one shown.
		UpdateManager.getUpdateManager().checkAppUpdate(activity, true);
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Captures a successful body; failures are ignored, so a failed call just runs out await's
	 * limit.
	 */
	static class Answer extends AsyncHttpResponseHandler {
		byte[] body;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			body = responseBody;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		Object get(String key) throws InterruptedException {
			await(() -> body != null);
			return JsonUtils.toBean(Map.class, body).get(key);
		}

		Object first(int size) throws InterruptedException {
			await(() -> body != null);
			List<Map> list = JsonUtils.getList(Map[].class, body);
			assertEquals(size, list.size());
			return list.get(0).get("id");
		}
	}

	@Test
	public void apiCallsReachTheBackend() throws Exception {
		launch(false);
		File photo = File.createTempFile("car", ".jpg");
		FileUtils.writeStringToFile(photo, "jpeg");
		Answer a = new Answer();
		// The Backend stores uploads under files/, then the user id, then the file name, which
		// here is user 1.
		DouHereApi.upLoadFile(photo, a);
		assertEquals("files/1/" + photo.getName(), a.get("path"));
		assertEquals("jpeg", backend.files.get(a.get("path")));
		DouHereApi.updateUserProtrait("https://img.example/p.png", a = new Answer());
		assertEquals("https://img.example/p.png", a.get("portrait"));
		DouHereApi.setNotificationReaded("11", a = new Answer());
		assertEquals(true, a.get("read"));
		DouHereApi.getNotification(null, null, null, a = new Answer());
		// Marking 11 read above leaves 12 as this user's only unread notification.
		assertEquals("12", a.first(1));
		DouHereApi.getNotification("comment", "true", null, a = new Answer());
		// These arguments also bring back read rows, so two come back with 11 first.
		assertEquals("11", a.first(2));
		DouHereApi.getUserShippingAddress("2", a = new Answer());
		assertEquals("北京市朝阳区建国路8号", a.get("address"));
	}

	@Test
	public void jsonReadsNothingFromNonJson() {
		assertNull(JsonUtils.toBean(Map.class, "<html>".getBytes()));
		assertTrue(JsonUtils.getList(Map[].class, "<html>".getBytes()).isEmpty());
	}
}
