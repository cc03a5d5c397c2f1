package com.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of beans from XML: each element named itemElement gives one bean, whose field
 * fields[i] takes the text of its child element elements[i]. Fields the bean lacks are skipped.
 */
public class XmlUtil {

	public static <T> List<T> parse(InputStream is, Class<T> clazz, List<String> fields,
			List<String> elements, String itemElement) {
		List<T> list = new ArrayList<T>();
		if (is == null) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			T item = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals(itemElement)) {
						item = clazz.getDeclaredConstructor().newInstance();
					} else if (item != null && elements.contains(name)) {
						setField(item, fields.get(elements.indexOf(name)), parser.nextText());
					}
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals(itemElement) && item != null) {
					list.add(item);
					item = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static void setField(Object bean, String name, String value) {
		try {
			Field f = bean.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(bean, value);
		} catch (NoSuchFieldException e) {
			// the bean does not keep this element
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
