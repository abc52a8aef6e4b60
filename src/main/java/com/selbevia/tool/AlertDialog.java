/*
 * Wraps a platform AlertDialog in a custom layout with a title, a message and one button. The
 * constructor already shows the dialog; the setters then fill the layout's views, and dismiss
 * closes it.
 */
package com.selbevia.tool;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selbevia.lifeassistant.R;

/**
 * 自定义对话框：标题、内容和一个按钮，创建时即显示
 */
public class AlertDialog {

	private android.app.AlertDialog ad;
	private TextView title, message;
	private Button ok;

	public AlertDialog(Context context) {
		ad = new android.app.AlertDialog.Builder(context).create();
		ad.show();
		// 显示后才能替换对话框的布局
		Window window = ad.getWindow();
		// Replacing the content view discards the builder's layout, so the three views are looked
		// up in the custom one.
		window.setContentView(R.layout.alert_dialog_layout);
		title = (TextView) window.findViewById(R.id.title);
		message = (TextView) window.findViewById(R.id.message);
		ok = (Button) window.findViewById(R.id.alert_button_ok);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setMessage(int resId) {
		message.setText(resId);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		ok.setText(text);
		ok.setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
