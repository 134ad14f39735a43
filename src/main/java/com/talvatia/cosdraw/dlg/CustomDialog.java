/*
 * Builds the app's styled dialog in a builder: the setters only store text, listeners and a view,
 * and create inflates custmon_dialog and fills it. A null message hides the message line, and a
 * content view is added into the content frame. A button with no text is hidden. A button with
 * text but no listener just dismisses the dialog; when a listener is set, it gets the dialog and
 * must dismiss it itself.
 */
package com.talvatia.cosdraw.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvatia.cosdraw.R;

/** The app's dialog: a title, a message or a content view, and up to two buttons. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public interface ImageCallBack {
		public void call(Bitmap bitmap);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create(ImageCallBack callback) {
			CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custmon_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			TextView msg = (TextView) layout.findViewById(R.id.dialog_message);
			if (message != null) {
				msg.setText(message);
			} else {
				msg.setVisibility(View.GONE);
			}
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
			}
			// The button code is passed so a listener shared by both buttons can tell them apart.
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button b, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				b.setVisibility(View.GONE);
				return;
			}
			b.setText(text);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// The dialog is not dismissed here, so the listener decides whether it
						// stays open.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
