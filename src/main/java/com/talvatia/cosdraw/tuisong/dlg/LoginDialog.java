/*
 * A Dialog subclass whose constructors pass straight to the platform Dialog ones; the private
 * creat method builds a second instance styled with R.style.Dialog and attaches an inflated
 * custmon_dialog layout as extra content.
 */
package com.talvatia.cosdraw.tuisong.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvatia.cosdraw.R;

public class LoginDialog extends Dialog{
	private Context context;

	public LoginDialog(Context context) {
		super(context);
	}


	public LoginDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected LoginDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private void creat(){
		LoginDialog loginDialog=new LoginDialog(context, R.style.Dialog);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.custmon_dialog, null);
		// The layout params stretch the inflated view to the full width while keeping only the
		// height its content needs.
		loginDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}
}
