/*
 * A progress dialog that cannot be cancelled with back or an outside touch. dialogShow skips
 * show() when it is already visible.
 */
package com.dorvetix.cloudbutler.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void dialogShow() {
		if (!isShowing()) {
			show();
		}
	}
}
