/*
 * Builds and immediately shows two kinds of styled dialogs: a message dialog with cancel, confirm
 * and ok buttons, and a list of text choices anchored to the bottom of the screen. The public show
 * methods only choose a title, texts and a button mode, then hand them to buildDialog or
 * buildListDialog. Those two inflate a layout, fill it, wire click listeners, size the window from
 * the current screen metrics and call show before returning the Dialog. A message dialog reports
 * the tapped button through DialogCallback after a short delay on the main looper. A list dialog
 * reports the tapped item's text through TextConfirmCallback right after dismissing.
 */
package com.dalroro.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.ResourceIds.Colors;
import com.dalroro.android.common.ResourceIds.Dimens;
import com.dalroro.android.common.ResourceIds.Drawables;
import com.dalroro.android.common.ResourceIds.Ids;
import com.dalroro.android.common.ResourceIds.Layouts;
import com.dalroro.android.common.ResourceIds.Strings;
import com.dalroro.android.common.ResourceIds.Style;
import com.dalroro.android.common.utils.StringUtils;

/**
 * 对话框工具类
 *
 */
public class DialogUtils {

	/**
	 * Told which button of a message dialog was tapped; a null callback is allowed, and then a tap
	 * only closes the dialog.
	 */
	public interface DialogCallback{
		void confirm();
		void cancel();
	}

	/**
	 * Uses the shared Strings.pointMessage title and mode 1; the empty button texts are skipped by
	 * buildDialog, so the buttons keep the labels from the layout.
	 */
	public static Dialog showNoticeDialog(Context context, String message, DialogCallback callback){
		return buildDialog(context, context.getResources().getString(Strings.pointMessage), message, "", "", callback, 1);
	}

	public static Dialog showInfoDialog(Context context, String message, String confirmBtnText, DialogCallback callback){
		return buildDialog(context, context.getResources().getString(Strings.pointMessage), message, "", confirmBtnText, callback, 1);
	}
	/**
	 * Mode 2 leaves the ok view and the divider as the layout declares them, instead of hiding ok
	 * and showing the divider.
	 */
	public static Dialog showAlert(Context context, String message, DialogCallback callback){
		return buildDialog(context, context.getResources().getString(Strings.pointMessage), message, "", "", callback, 2);
	}

	public static Dialog showAlertWithTitle(Context context, String title, String message, DialogCallback callback){
		return buildDialog(context, title, message, "", "", callback, 2);
	}
	
	
	public static Dialog showConfirm(Context context, String title, String message, String confirm, DialogCallback callback){
		return buildDialog(context, context.getResources().getString(Strings.pointMessage), title, message, confirm, callback, 1);
	}
	
	public static Dialog showConfirmWithButtons(Context context, String title, String message, String cancel, String confirm, DialogCallback callback){
		return buildDialog(context, title, message, cancel, confirm, callback, 1);
	}
	
	public static Dialog showOptionDialog(Context context, String title,
			String message, DialogCallback callback) {
		return buildDialog(context, title, message, "", "", callback, 1);
	}
	
	
	/*
	 * button_count 为2时显示ok按钮，否则隐藏ok按钮并显示分隔线
	 * cancle_text 取消按钮文字
	 * confirm_text 确定按钮文字
	 */
	private static Dialog buildDialog(final Context context,String h_title,String message,String cancle_text,String confirm_text,final DialogCallback callback,int button_count){
		// setCancelable(false) stops the back key from closing the dialog, so it closes only
		// through the cancel, confirm or ok listeners below or through dismiss on the returned
		// Dialog.
		final Dialog dialog = new Dialog(context, Style.DialogStyle);
		dialog.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(Layouts.dialog, null);
        dialog.setContentView(dialogView);
        TextView title_tv=(TextView)dialogView.findViewById(Ids.point);
        title_tv.setText(h_title);
		TextView textView = (TextView)dialogView.findViewById(Ids.toast);
		textView.setText(message);
		// Lets the message scroll inside the text view when it is taller than the view.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		
		// Any mode other than 2 (callers here pass 1) hides the ok view and shows the divider.
		if(button_count != 2)
		{
			dialogView.findViewById(Ids.ok).setVisibility(View.GONE);
			dialogView.findViewById(Ids.divider).setVisibility(View.VISIBLE);
		}
		
		TextView cancelButton = (TextView)dialogView.findViewById(Ids.cancel);
		// When the text is empty the button keeps its label from the layout; the same check
		// applies to the confirm text below.
		if(!StringUtils.isEmpty(cancle_text))
		{
			cancelButton.setText(cancle_text);
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is posted 300 ms ahead and dismiss runs right after posting, so the
				// dialog is already closed when cancel() runs; the two confirm paths below use 200
				// ms.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if(callback != null){
							callback.cancel();
						}
					}
				}, 300);
				dialog.dismiss();
			}
		});
		TextView confirmBtn = (TextView)dialogView.findViewById(Ids.confirm);
		if(!StringUtils.isEmpty(confirm_text))
		{
			confirmBtn.setText(confirm_text);
		}
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if(callback != null){
							callback.confirm();
						}
					}
				}, 200);
				dialog.dismiss();
			}
		});
		// The ok view also reports confirm(), so in mode 2 it and the confirm view lead to the
		// same callback.
		dialogView.findViewById(Ids.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if(callback != null){
							callback.confirm();
						}
					}
				}, 200);
				dialog.dismiss();
			}
		});		
		Window window = dialog.getWindow();
	    WindowManager.LayoutParams p = window.getAttributes();
	    // In landscape the width is taken from the screen height, and in portrait from the screen
	    // width; dividing before multiplying truncates, so 1080 px gives 108 * 8 = 864 and 1079 px
	    // gives 107 * 8 = 856.
	    if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //填充横屏的宽度 
		{
	    	p.width = getScreenHeight(context) / 10 * 8;
		}
		else
		{
			p.width = getScreenWidth(context) / 10 * 8;
		}
	    window.setAttributes(p);
	    dialog.show();
	    return dialog;
	}

	/**
	 * A color of 0 makes the rows use Colors.dialogTxtColor, which is what showListDialogDefault
	 * relies on.
	 */
	public static Dialog showListDialog(Context context,String title, String[] items, int color,TextConfirmCallback callback) {
		return buildListDialog(context,title, items, color,callback);
	}
	public static Dialog showListDialogDefault(Context context,String title, String[] items,TextConfirmCallback callback) {
		return buildListDialog(context,title, items, 0,callback);
	}
	/**
	 * Receives the text of the tapped list row, not its index.
	 */
	public interface TextConfirmCallback{
		void confirm(String text);
	}
	private static Dialog buildListDialog(final Context context,String title, String[] items, int color,final TextConfirmCallback callback) {
		final Dialog dialog = new Dialog(context, Style.DialogStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate( Layouts.dialog_radio, null);
        dialog.setContentView(dialogView);
		
        TextView txtview_title = (TextView) dialogView.findViewById(Ids.title);
        txtview_title.setText(title);
        
		// len is the last index: an empty array gives -1, so the loop adds nothing, and a null
		// array throws NullPointerException here.
		int len = items.length - 1;
		LinearLayout dialog_layout = (LinearLayout)dialogView.findViewById(Ids.dialogLayout);
		// Removes any children the layout declares, so the container holds only the generated rows
		// and separators.
		dialog_layout.removeAllViews();
		for (int i = 0; i <= len; i++) {
			final TextView txtview_item = new TextView(context);
			LinearLayout.LayoutParams txtview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			txtview_params.rightMargin = 1;
			
			txtview_item.setLayoutParams(txtview_params);
			
			txtview_item.setTextSize(18);
			txtview_item.setText(items[i]);
			
			// Because 0 means use the default, fully transparent black (0) cannot be chosen as the
			// text color.
			if(color != 0)
			{
				txtview_item.setTextColor(color);
			}
			else
			{
				txtview_item.setTextColor(context.getResources().getColor(Colors.dialogTxtColor));
			}
			
			int padding = context.getResources().getDimensionPixelSize(Dimens.padding10);
			txtview_item.setPadding(padding, padding, padding, padding);
			txtview_item.setSingleLine(true);
			txtview_item.setGravity(Gravity.CENTER);
			
			// Every row except the last gets the center selector; the last row gets the bottom
			// selector.
			if (i != len) {
				txtview_item.setBackgroundResource(Drawables.menudialog_center_selector);
			} else {
				txtview_item.setBackgroundResource(Drawables.menudialog_bottom2_selector);
			}
			
			txtview_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, then passes the row's text, so rows with the same text
					// cannot be told apart by the callback.
					dialog.dismiss();
					if(callback != null)
					{
						callback.confirm(txtview_item.getText().toString());
					}
				}
			});
			
			dialog_layout.addView(txtview_item);

			// Adds a 1 px gray separator between rows, never after the last one.
			if (i != len) {
				LinearLayout.LayoutParams segnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				TextView segmentation = new TextView(context);
				segmentation.setLayoutParams(segnParams);
				segmentation.setBackgroundResource(android.R.color.darker_gray);
				dialog_layout.addView(segmentation);
			}
		}
		
		// Here the Ids.ok view only dismisses the dialog and does not notify the callback; unlike
		// buildDialog, this dialog keeps the Dialog's default cancelable setting.
		View cancelBtn = dialogView.findViewById(Ids.ok);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Window window = dialog.getWindow();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		// Landscape gets 80% of the screen height, with the same truncating arithmetic as
		// buildDialog, while portrait takes the full screen width.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //填充横屏的宽度 
		{
			p.width = getScreenHeight(context) / 10 * 8;
		}
		else
		{
			p.width = getScreenWidth(context);
		}
		// Anchors the window to the bottom of the screen and applies the dialogAnim animation
		// before show.
		window.setGravity(Gravity.BOTTOM);
	    window.setWindowAnimations(Style.dialogAnim);
	    window.setAttributes(p);
	    dialog.show();
        return dialog;
	}
	
	
	/**
	 * Reads the default display's size in pixels through WindowManager; getScreenHeight does the
	 * same for the height.
	 */
	private static int getScreenWidth(Context context){
		DisplayMetrics dm = new DisplayMetrics(); 
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);  
		return dm.widthPixels;
	}
	
	private static int getScreenHeight(Context context){
		DisplayMetrics dm = new DisplayMetrics(); 
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);  
		return dm.heightPixels;
	}
}
