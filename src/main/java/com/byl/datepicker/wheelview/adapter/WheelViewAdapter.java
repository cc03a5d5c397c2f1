package com.byl.datepicker.wheelview.adapter;

/**
 * The items a WheelView shows: their count and the text of each.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
