/*
 * Looks up a view with an unchecked cast to the caller's expected type, and shows long toasts
 * through the MainApp instance, so no activity context is needed.
 */
package com.peltanex.android.utility;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.peltanex.android.MainApp;

public class GitViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View container,int id) {
		return (T)container.findViewById(id);
	}
	
	public static void showToast(String str){
        Toast.makeText(MainApp.getInstance(), str, Toast.LENGTH_LONG).show();
    }

	public static void showToast(int resId){
		Context mContext = MainApp.getInstance();  
		String str = mContext.getResources().getString(resId);

		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}
	
}
