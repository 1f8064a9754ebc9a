/*
 * Runs the app once under Robolectric against a live Backend and prints what a user first sees:
 * the action bar title, the loaded URL, the options menu titles and the first dialog's title and
 * message. It then saves a screenshot to target/screen.png.
 */
package com.peltanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;
import appservice.Backend;
import com.peltanex.android.api.UIHelper;
import com.peltanex.android.ui.MainActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, not a test (mvn test leaves it out): mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Backend backend = new Backend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fresh preferences leave the update check on, so this waits up to about 5 s for its
		// dialog; if none comes, the dialog below stays null.
		JobsTest.await(() -> ShadowDialog.getLatestDialog() != null);
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		System.out.println("WebView: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		// PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		UIHelper.takeScreenShot(activity).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
		backend.stop();
	}
}
