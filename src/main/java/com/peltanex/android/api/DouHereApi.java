/*
 * Holds the server URL constants and one static method per server call. Each call builds request
 * parameters, most starting from AsyncHttpHelp.getPrivateTokenWithParams, and sends one
 * asynchronous request whose response goes to the caller's handler. Paths are joined by plain
 * string concatenation onto BASE_URL, so each segment carries its own trailing slash.
 */
package com.peltanex.android.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class DouHereApi {
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	// 服务器环境
	public static final String HOST = "www.appservice.example/";
	private static final String API_VERSION = "api/v1/";
	public static final String NO_API_BASE_URL = HTTPS + HOST;
	public static final String BASE_URL = HTTPS + HOST + API_VERSION;

	public static final String UPLOAD = BASE_URL + "upload";

	/**
	 * 附件上传
	 * 
	 * @param file
	 * @param handler
	 * @throws FileNotFoundException
	 */
	public static void upLoadFile(File file, AsyncHttpResponseHandler handler)
			throws FileNotFoundException {
		RequestParams params = AsyncHttpHelp.getPrivateTokenWithParams();
		// Putting a File can throw FileNotFoundException, which is why the method declares it.
		params.put("file", file);
		// The file upload posts with this client object rather than through AsyncHttpHelp.post, so
		// the Content-disposition header added to it is sent with this request.
		AsyncHttpClient client = AsyncHttpHelp.getHttpClient();
		client.addHeader("Content-disposition", "filename=\"" + file.getName()
				+ "\"");
		client.post(UPLOAD, params, handler);
	}

	public static final String USER = BASE_URL + "user/";

	/**
	 * 用户头像地址更新
	 * 
	 * @param protraitUrl
	 */
	public static void updateUserProtrait(String protraitUrl,
			AsyncHttpResponseHandler handler) {
		RequestParams params = AsyncHttpHelp.getPrivateTokenWithParams();
		params.put("path", protraitUrl);
		// Built from BASE_URL rather than USER, giving ".../api/v1/user/portrait".
		AsyncHttpHelp.post(BASE_URL + "user/portrait", params, handler);
	}

	public static final String NOTIFICATION = USER + "notifications/";

	/**
	 * 消息列表
	 * 
	 * @param filter
	 * @param all
	 * @param projectId 未使用
	 */
	public static void getNotification(String filter, String all, String projectId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = AsyncHttpHelp.getPrivateTokenWithParams();
		params.put("filter", filter);
		params.put("all", all);
		// Only filter and all are sent; projectId is not added to the request.
		AsyncHttpHelp.get(NOTIFICATION, params, handler);
	}

	/**
	 * 把消息标记为已经阅读
	 * 
	 * @param notificationId
	 */
	public static void setNotificationReaded(String notificationId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = AsyncHttpHelp.getPrivateTokenWithParams();
		// The id is appended to the path, so "42" requests ".../api/v1/user/notifications/42" with
		// only the token parameters.
		AsyncHttpHelp.get(NOTIFICATION + notificationId, params, handler);
	}

	public static final String PROJECTS = BASE_URL + "projects/";

	public static final String EVENT = BASE_URL + "events/";

	public static final String VERSION = BASE_URL + "app_version/angelcar/android";

	/**
	 * 更新
	 * 
	 * @param handler
	 */
	public static void getUpdateInfo(AsyncHttpResponseHandler handler) {
		// Sent without the token parameters the other calls add.
		AsyncHttpHelp.get(VERSION, handler);
	}

	/**
	 * 获取收货地址
	 */
	public static void getUserShippingAddress(String uid,
			AsyncHttpResponseHandler handler) {
		RequestParams params = AsyncHttpHelp.getPrivateTokenWithParams();
		// Uses the plural "users/" segment, unlike USER, so uid "7" requests ".../api/v1/users/7".
		AsyncHttpHelp.get(BASE_URL + "users/" + uid, params, handler);
	}

}
