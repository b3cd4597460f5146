/*
 * A dialog whose whole content is a bare spinning ProgressBar, created against the given Activity.
 */
package com.valtavo.msdk.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框
 *
 */
public class LoadingProgressDialogs extends Dialog {

	public LoadingProgressDialogs(Activity activity) {
		super(activity);
		setContentView(new ProgressBar(activity));
	}
}
