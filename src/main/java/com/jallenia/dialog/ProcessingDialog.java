/*
 * Shows a progress dialog with an optional tip line, where the type argument picks the look. Type
 * 0 uses one layout whose background is made partly transparent. Any other type uses a second
 * layout in a centred 150 by 120 dp window that ignores the search key. The static helpers create,
 * configure and show a dialog in one call, returning null for a finishing AppCompatActivity.
 * Neither type closes on an outside touch.
 */
package com.jallenia.dialog;


import com.jallenia.huazhi.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallenia.utils.ScreenUtils;

/**
 * processing dialog
 */
public class ProcessingDialog extends Dialog{

	private TextView tipsView;

	private Context context;
	
	public ProcessingDialog(Context context, int type) {
		//父类构造  第二个为该dialog显示的样式
		super(context, R.style.dialog_transpatent);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏dialog顶部的title

		initViews(type);
	}

	/**
	 * Passing false gives a theme id of 0, so Dialog falls back to the context's default dialog
	 * theme instead of the transparent style.
	 */
	public ProcessingDialog(Context context, int type, boolean translate) {
		//父类构造  第二个为该dialog显示的样式
		super(context, translate ? R.style.dialog_transpatent : 0);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏dialog顶部的title

		initViews(type);
	}


	public static Dialog showProcessing(int type, Context context, String tips) {
		return showProcessingCancelable(type, context, tips, true);
	}

	/**
	 * The cancelable argument decides whether the back key can cancel the dialog.
	 * A finishing AppCompatActivity gets null.
	 */
	public static Dialog showProcessingCancelable(int type, Context context, String tips, boolean cancelable) {

		if (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing()) {

			return null;
		}

		// The static helpers always use the transparent theme.
		ProcessingDialog dialog = new ProcessingDialog(context, type, true);
		// This runs after initViews, so it overrides the setCancelable(true) that non-zero types
		// apply there.
		dialog.setCancelable(cancelable);
		dialog.setTips(tips);
		dialog.show();

		return dialog;
	}

	@SuppressWarnings("AliDeprecation")
	private void initViews(int type) {

		View view;
		if (type == 0) {

			view = View.inflate(context, R.layout.dialog_circle_progress, null);
		} else {

			view = View.inflate(context, R.layout.dialog_circle_progress2, null);
		}

		setContentView(view);

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = null;
		if (window != null) {

			window.setBackgroundDrawable(new ColorDrawable());
			lp =window.getAttributes();
			window.setAttributes(lp);
		}

		tipsView = (TextView) view.findViewById(R.id.tips_text);

		if(type == 0) {

			// An alpha of 160 out of 255 leaves the layout background about 63% opaque.
			int alpha = 160;
			Drawable d = view.getBackground();
			d.setAlpha(alpha);

			this.setCanceledOnTouchOutside(false);
		} else {

			this.setCanceledOnTouchOutside(false);
			this.setCancelable(true);
			// The listener consumes only the search key; the back key and other keys keep their
			// normal handling.
			this.setOnKeyListener(ProcessingDialog::isSearchKey);

			// lp is non-null only when a window was found above, so the window is also non-null
			// inside this block.
			if(lp != null) {

				lp.width = ScreenUtils.dpToPx(150.0F);
				lp.height = ScreenUtils.dpToPx(120.0F);
				lp.gravity = Gravity.CENTER;//修改dialog出现的位置
				window.setBackgroundDrawable(new ColorDrawable());
				window.setAttributes(lp);
			}
		}
	}

	public void setTips(String tips) {
		// A null tip hides the line; otherwise its color is reset before the text is set.
		if(tips != null) {

			tipsView.setVisibility(View.VISIBLE);
			tipsView.setTextColor(ContextCompat.getColor(context, R.color.dialog_tips_color));
			tipsView.setText(tips);
		} else {

			tipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returning true marks the search key as handled, so the dialog does not react to it.
	 */
	private static boolean isSearchKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}

}
