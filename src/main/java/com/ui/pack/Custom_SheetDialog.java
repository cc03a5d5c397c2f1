/*
 * builder() makes the dialog and its views, addSheetItem() only collects items, and show() turns
 * the collected items into rows, so items must be added before show(). setTitle, setCancelable and
 * setCanceledOnTouchOutside use the views and dialog that builder() creates, so builder() must run
 * before them. Row colours come from the enum's hex strings, parsed when the rows are drawn.
 */
package com.ui.pack;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per item and a cancel row. Tapping an item
 * dismisses the sheet and runs the item's listener with the item's 1-based position. Call
 * builder() first.
 */
public class Custom_SheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private Display display;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public Custom_SheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept for its width, which builder() uses to stretch the sheet across the screen.
		display = windowManager.getDefaultDisplay();
	}

	public Custom_SheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_actionsheet, null);
		// A minimum width equal to the display width makes the sheet span the screen from edge to
		// edge.
		view.setMinimumWidth(display.getWidth());
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only dismisses; no item listener runs.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Left and bottom gravity with zero x and y offsets pins the window to the bottom-left
		// corner.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialog.getWindow().setAttributes(lp);
		return this;
	}

	public Custom_SheetDialog setTitle(String title) {
		// The title row becomes visible only once a title is set.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public Custom_SheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public Custom_SheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public Custom_SheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		// Positions run from 1 while the list is read at i - 1: with three items, tapping the
		// second row calls onClick(2).
		for (int i = 1; i <= sheetItemList.size(); i++) {
			// Copied to finals so that each row's click handler keeps its own position and item.
			final int index = i;
			final SheetItem item = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// The colour's hex string is parsed here, so Blue gives 0xFF037BFF.
			textView.setTextColor(Color.parseColor(item.color.getName()));
			// Row height is 45 dp converted to pixels: at density 2 a row is 90 px high.
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, then runs the item's listener if it has one; an item added
					// with a null listener only closes the sheet.
					dialog.dismiss();
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView);
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
