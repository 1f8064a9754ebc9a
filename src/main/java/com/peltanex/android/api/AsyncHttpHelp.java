/*
 * Static helpers that send GET and POST requests through loopj's asynchronous client, with results
 * going to the caller's handler, and that build request parameters carrying the saved
 * private_token.
 */
package com.peltanex.android.api;

import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltanex.android.MainApp;

public class AsyncHttpHelp {

	/**
	 * A new client each call, so that headers added for one request stay on it.
	 */
	public static AsyncHttpClient getHttpClient() {
		return new AsyncHttpClient();
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		getHttpClient().get(url, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		getHttpClient().get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		getHttpClient().post(url, params, handler);
	}

	public static RequestParams getPrivateTokenWithParams() {
		RequestParams params = new RequestParams();
		// Reads through MainApp.getInstance, so the Application's onCreate must have run; with no
		// token saved it sends an empty string.
		params.put("private_token", PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance())
				.getString("private_token", ""));
		return params;
	}
}
