/*
 * Creates alert dialogs and dialog builders that use the Holo light theme on Ice Cream Sandwich
 * (API 14) and later, and the platform default theme below that.
 */
package com.peltanex.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class LightAlertDialog extends AlertDialog{

	/**
	 * The constructors are private, so this factory is the only way to get the dialog, and the SDK
	 * check picks which super constructor runs.
	 */
	public static AlertDialog create(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new LightAlertDialog(context, AlertDialog.THEME_HOLO_LIGHT);
		}
		return new LightAlertDialog(context);
	}
	
	private LightAlertDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private LightAlertDialog(Context context) {
		super(context);
	}
	
	/**
	 * Builder class for the Light dialog. Uses the Holo light theme on
	 * ICS+, the default theme on older versions.
	 */
	public static class Builder extends AlertDialog.Builder {

		/**
		 * Applies the same version split to the builder, so dialogs made through it get the
		 * matching theme.
		 */
		public static Builder create(Context context) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			}

			return new Builder(context);
		}

		private Builder(Context context) {
			super(context);
		}

		private Builder(Context context, int theme) {
			super(context, theme);
		}

	}
}
