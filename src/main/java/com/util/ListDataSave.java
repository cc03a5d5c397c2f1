package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list in shared preferences as JSON under a tag. Read back without the element type,
 * objects come back as maps (whose toString() is "{key=value, ...}").
 */
public class ListDataSave {
	private SharedPreferences preferences;

	public ListDataSave(Context mContext, String preferenceName) {
		preferences = mContext.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
	}

	public <T> void setDataList(String tag, List<T> datalist) {
		if (datalist == null) {
			return;
		}
		preferences.edit().putString(tag, new Gson().toJson(datalist)).apply();
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getDataList(String tag) {
		String strJson = preferences.getString(tag, null);
		if (strJson == null) {
			return new ArrayList<T>();
		}
		List<Object> list = new Gson().fromJson(strJson,
				new TypeToken<List<Object>>() {
				}.getType());
		return (List<T>) list;
	}
}
