/*
 * Draws an activity's window into a bitmap and offers it to the system share chooser, with a
 * subject and the text followed by the link.
 */
package com.peltanex.android.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UIHelper {

	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws when the width or height is zero, so this must run after the
		// window has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void showShareOption(Activity activity, String title, String url, String text, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		File file = new File(activity.getCacheDir(), "share.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The image type, read grant and stream are added only after the PNG was written; if
			// writing fails, the share still goes out as plain text.
			intent.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.peltanex.android.files", file));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
