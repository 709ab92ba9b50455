/*
 * Shows short toasts through one shared static Toast, so a new message replaces the text of the
 * one on screen instead of queuing another; null or empty messages are ignored.
 */
package com.briralin.salarybarcompany.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	private static Toast toast = null;

	/**
	 * show a message(toast)
	 * @param ctx
	 * @param msg
	 */
	public static void showToast(Context ctx, String msg) {
		
		//判断当前是否需要显示提示
		if(msg != null && msg.length() > 0) {
			//判断采用什么方式显示提示
			if (toast == null) {
				toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}
}
