/*
 * Lists image files grouped by the day each one was last modified, with an edit mode that can
 * delete files. setImgadapter rescans disk through getFlies, rebuilds its collections, sorts the
 * days newest first and installs a new ItemAdapter; every button press calls it again. The edit
 * and select controls are looked up in the host activity's layout, so the host must contain them
 * before onCreateView runs. The paths to delete are read from the "dele" preferences, which this
 * class only reads.
 */
package com.quarevex;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.ItemAdapter;
import com.dorberio.adapter.PathInfo;
import com.briviren.ismsx.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ImgFragment extends Fragment {

	private ListView list;
	private File[] mFiles;
	private ItemAdapter adt_file;
	private View view;
	private TextView btn_edite;
	private ImageView btn_back_to_menu;
	private TextView text_back_to_menu;
	private Set<String> name;
	private LinearLayout dele_lin;
	private ArrayList<Map.Entry<String, String>> mappingList;
	private PathInfo videoPath = new PathInfo(null, -1), imagesPath = new PathInfo(
			null, -1);
	/**
	 * Both values are passed to the adapter on each rebuild. choose flips with the select control,
	 * while id is 0 in browse mode and 1 in edit mode. Leaving edit mode does not reset choose.
	 */
	private boolean choose = false;
	private int id = 0;
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edite:
				// Entering edit mode swaps the back icon for the select text, relabels the button
				// as cancel and shows the delete bar. Leaving edit mode reverses each of these
				// changes.
				if (id == 0) {
					id = 1;
					btn_back_to_menu.setVisibility(View.GONE);
					text_back_to_menu.setVisibility(View.VISIBLE);
					btn_edite.setText(R.string.cancel);
					dele_lin.setVisibility(View.VISIBLE);
				} else {
					id = 0;
					btn_back_to_menu.setVisibility(View.VISIBLE);
					text_back_to_menu.setVisibility(View.GONE);
					btn_edite.setText(R.string.bianji);
					dele_lin.setVisibility(View.GONE);
				}
				setImgadapter();
				break;
			case R.id.text_back_to_menu:
				choose = choose ? false : true;
				setImgadapter();
				break;
			case R.id.dele_lin:
				SharedPreferences preference = getActivity()
						.getSharedPreferences("dele", getActivity().MODE_PRIVATE);
				// Only files that are both in the saved "dele_img" set and in the latest scan are
				// deleted. A null set deletes nothing. The rebuild afterwards rescans disk, so
				// deleted files drop out of the list.
				name = preference.getStringSet("dele_img", null);
				if (name != null) {
					for (int i = 0; i < liststr0.size(); i++) {
						if (name.contains(liststr0.get(i))) {
							File file = new File(liststr0.get(i));
							file.delete();
						}
					}
				}
				setImgadapter();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_item, null);
		// These three controls are found through the activity rather than the inflated view, so a
		// null result here would fail on the setOnClickListener calls.
		btn_edite = (TextView) getActivity().findViewById(R.id.btn_edite);
		btn_back_to_menu = (ImageView) getActivity().findViewById(
				R.id.btn_back_to_menu);
		text_back_to_menu = (TextView) getActivity().findViewById(
				R.id.text_back_to_menu);
		btn_edite.setOnClickListener(click);
		text_back_to_menu.setOnClickListener(click);
		dele_lin = (LinearLayout) view.findViewById(R.id.dele_lin);
		dele_lin.setOnClickListener(click);
		list = (ListView) view.findViewById(R.id.list_it);
		setImgadapter();

		return view;
	}

	/**
	 * list0 holds one single-key map per day with its thumbnails. listfile maps each day to its
	 * paths, liststr holds the distinct days in the order first seen, and liststr0 holds every
	 * scanned path. setImgadapter clears all four before each rescan.
	 */
	private List<Map<String, List<Bitmap>>> list0 = new ArrayList<Map<String, List<Bitmap>>>();
	private HashMap<String, List<String>> listfile = new HashMap<String, List<String>>();
	private List<String> liststr = new ArrayList<String>();
	private List<String> liststr0 = new ArrayList<String>();

	private void setImgadapter() {
		mFiles = videoPath.getFiles(PathInfo.PathInfoStyle.image, true);
		list0.clear();
		listfile.clear();
		liststr.clear();
		liststr0.clear();
		getFlies();
		Collections.sort(list0, new Comparator<Map<String, List<Bitmap>>>() {

			@Override
			public int compare(Map<String, List<Bitmap>> lhs,
					Map<String, List<Bitmap>> rhs) {
				return 0;
			}
		});

		// Days are yyyy-MM-dd strings, so reversing the string order puts later days first: a day
		// in a later month sorts ahead of any day in an earlier one.
		Collections.sort(liststr, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});

		// ItemAdapter takes each day's paths under the day twice, and one selection flag per path.
		Map<String, Map<String, List<String>>> lis = new HashMap<String, Map<String, List<String>>>();
		Map<String, List<Boolean>> listbool = new HashMap<String, List<Boolean>>();
		for (String s : liststr) {
			lis.put(s, Collections.singletonMap(s, listfile.get(s)));
			listbool.put(s, new ArrayList<Boolean>(Collections.nCopies(listfile.get(s).size(), false)));
		}
		adt_file = new ItemAdapter(getActivity(), lis, listbool, liststr, choose, id);
		list.setAdapter(adt_file);
		adt_file.notifyDataSetInvalidated();

	}

	private void getFlies() {
		// The group bitmaps are decoded as small thumbnails, as FgMyDev decodes its pictures.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 10;

		if (mFiles != null) {

			// Files are taken two directory levels below each entry of mFiles. An entry that is
			// not a directory returns null from listFiles and is skipped.
			for (int i = 0; i < mFiles.length; i++) {
				File[] file = mFiles[i].listFiles();
				if (file != null) {

					for (int k = 0; k < file.length; k++) {
						File[] file0 = file[k].listFiles();
						if (file0 != null) {
							for (int n = 0; n < file0.length; n++) {

								// The day key is the file's last-modified time formatted in the
								// device's default time zone, so two files group together only
								// when their dates match in that zone.
								long l = file0[n].lastModified();
								SimpleDateFormat simp = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date date = new Date(l);
								String s = simp.format(date);
								liststr0.add(file0[n].getPath());
								// A linear search looks for an existing group for this day. If m
								// reaches list0.size(), no group matched and a new one is created
								// with this file as its first entry.
								int m = 0;
								for (; m < list0.size(); m++) {

									if (list0.get(m).containsKey(s)) {
										list0.get(m).get(s)
												.add(BitmapFactory.decodeFile(file0[n].getPath(), opts));
										listfile.get(s).add(
												file0[n].getPath());
										break;
									}
								}
								if (m >= list0.size()) {

									TreeMap<String, List<Bitmap>> map = new TreeMap<String, List<Bitmap>>();
									List<Bitmap> list = new ArrayList<Bitmap>();
									List<String> listfile0 = new ArrayList<String>();
									listfile0.add(file0[n].getPath());
									list.add(BitmapFactory.decodeFile(file0[n]
											.getPath(), opts));
									liststr.add(s);
									map.put(s, list);
									listfile.put(s, listfile0);

									list0.add(map);

								}
							}
						}
					}
				}
			}
		}

	}
}
