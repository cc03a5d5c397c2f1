/*
 * Static helpers that look up a descendant view by id under a given root and cast it to one widget
 * type, so callers skip the cast.
 */
package com.util;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewUtil {
	/**
	 * Each helper returns null when no view with that id is under the root, and throws
	 * ClassCastException when the found view is not of the named type.
	 */
	public static CheckBox getCheckBoxById(View view, int id) {
		return (CheckBox) view.findViewById(id);
	}
	
	public static RadioButton getRadioButtonById(View view, int id) {
		return (RadioButton) view.findViewById(id);
	}
	
	public static Button getButtonById(View view, int id) {
		return (Button) view.findViewById(id);
	}
	
	public static ImageButton getImageButtonById(View view, int id) {
		return (ImageButton) view.findViewById(id);
	}
	
	/**
	 * A Button or EditText also passes this cast, since both extend TextView.
	 */
	public static TextView getTextViewById(View view, int id) {
		return (TextView) view.findViewById(id);
	}
	
	public static LinearLayout getLinearLayoutById(View view, int id) {
		return (LinearLayout) view.findViewById(id);
	}
	
	public static RelativeLayout getRelativeLayoutById(View view, int id) {
		return (RelativeLayout) view.findViewById(id);
	}
	
	public static EditText getEditTextById(View view, int id) {
		return (EditText) view.findViewById(id);
	}
	
	public static Spinner getSpinnerById(View view, int id) {
		return (Spinner) view.findViewById(id);
	}
}
