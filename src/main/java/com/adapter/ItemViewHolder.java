/*
 * Holds the views of one date row, kept as the row's tag so reused rows skip view lookups.
 */
package com.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.util.NoScrollGridView;

public class ItemViewHolder {
    public NoScrollGridView noScrollGridView1;
    public TextView week_text;
    public TextView month_text;
    public CheckBox check_box;
}
