/*
 * Asks the backend for the latest release through DouHereApi, parses it into Update and compares
 * its version_code with the installed versionCode. A newer release opens a dialog whose confirm
 * button hands download_url to ACTION_VIEW. Otherwise isShowMsg decides whether the user is told
 * the app is current or that the check failed.
 */
package com.peltanex.android.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peltanex.android.MainApp;
import com.peltanex.android.dialog.LightAlertDialog;
import com.peltanex.android.utility.GitViewUtils;

import cz.msebera.android.httpclient.Header;

public class UpdateManager {

	private static final UpdateManager updateManager = new UpdateManager();

	/** The latest release, as the backend serves it. */
	public static class Update {
		public int version_code;
		public String version_name, download_url, notes;
	}

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		DouHereApi.getUpdateInfo(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				final Update update = JsonUtils.toBean(Update.class, responseBody);
				// JsonUtils.toBean gives null for a body that is not JSON, as the tests assert, so
				// an unreadable release goes down the same failure path with no Throwable.
				if (update == null) {
					onFailure(statusCode, headers, responseBody, null);
				} else if (update.version_code > MainApp.getInstance().getPackageInfo().versionCode) {
					LightAlertDialog.Builder.create(context).setTitle("发现新版本 " + update.version_name)
							.setMessage(update.notes).setNegativeButton("以后再说", null)
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.download_url)));
								}
							}).show();
				} else if (isShowMsg) {
					GitViewUtils.showToast("已经是最新版本");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isShowMsg) {
					GitViewUtils.showToast("检查更新失败");
				}
			}
		});
	}
}
