/*
 * Shows the app's saved pictures and videos in one list. A radio group switches between an image
 * list grouped by day and a flat video list sorted newest first. Every tab switch, edit toggle or
 * delete rebuilds the list's adapter from a fresh directory scan and passes it the current edit
 * flag and id value. The selected paths are kept in the SharedPreferences file "void" under the
 * key "name": share and delete read that set, and daletle wipes it whenever the tab, edit mode or
 * file set changes. A SlidingMenu passed in through setSm is opened by the back button and by
 * onKeyDown.
 */
package com.quarevex;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.Grid_itemAdapter;
import com.adapter.ItemAdapter;
import com.adapter.ItemVoidAdapter;
import com.dorberio.adapter.PathInfo;
import com.util.ToastUtil;
import com.briviren.ismsx.R;
import com.slidingmenu.lib.SlidingMenu;
import com.util.SocializeShareUtil;
import com.video.h264lt.GlobalUtil;
import com.view.CommomDialog;
import com.view.ShareDailogView;

import common.util.Log;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FgPicAndVideo extends Fragment implements View.OnClickListener {

	private final static String TAG = "FgPicAndVideo";
	protected boolean ImageOrVideo=false;
	protected boolean ListOrGrid=true;
	protected ItemAdapter IMGadapter;
	protected ItemVoidAdapter Videoadapter;
	private View view;
	private LinearLayout atv_file_rel;
	private PathInfo imagesPath = new PathInfo(null, -1);
	private PathInfo videoPath = new PathInfo(null, -1);
	private final int OLD_SELECT_IMAGE = 0;
	private final int OLD_SELECT_VIDEO = 1;
	private final int OLD_SELECT_GRID = 2;
	private final int OLD_SELECT_LIST = 3;
	public TextView btn_edite;
	private ImageView iv_share;
	private ImageView iv_delete;
	private ImageView btn_back_to_menu;
	private RelativeLayout title_rel;
	private LinearLayout ll_edite_mode;
	private ListView lv_file;
	private GridView gv_file;
	private Grid_itemAdapter grid_itemAdapter;
	private int oldSelectId = OLD_SELECT_IMAGE;
	/**
	 * Edit-mode flag. Adapters take it only when they are built, so every toggle has to rebuild
	 * the current adapter.
	 */
	private boolean isBianji = false;
	private SocializeShareUtil shareUtil;
	/**
	 * 0 while the image tab is checked and 1 for the video tab; share hands it to
	 * SocializeShareUtil with the selected paths.
	 */
	private int shareType=0;
	private List<Map<String, String>> listvoid = new ArrayList<Map<String,String>>();
	private List<String> listvo = new ArrayList<String>();
	private File[] mFiles;
	private File[] mFilesViod;
	/**
	 * Alternates between 0 and 1 through text_back_to_menu and goes back to 0 on a tab switch, an
	 * edit toggle or a delete. Each new adapter receives it.
	 */
	private int id=0;
	/**
	 * Date key to one false flag per file under that date, kept in the same order as the paths
	 * stored for that key in listfile.
	 */
	Map<String, List<Boolean>> listbool = new HashMap<String, List<Boolean>>();
	/**
	 * Date key to a one-entry map whose only key is that same date, holding the paths of files
	 * last modified on that day.
	 */
	private Map<String, Map<String, List<String>>> listfile = new HashMap<String, Map<String, List<String>>>();
	private ArrayList<String> list;
	private String time;
	private ShareDailogView mShareDailogView;
	private Dialog shareDialog;
	/**
	 * Distinct date keys for the image list. setImgadapter sorts them newest day first.
	 */
	private List<String> liststr = new ArrayList<String>();
	private List<String> pathstr = new ArrayList<String>();
	private RadioGroup rdg_file;
	private RadioButton rdbImage;
	private RadioButton rdbVideo;
	private SlidingMenu sm;
	private TextView text_back_to_menu;
	private Button ckbClean;
	private String s;
	private Set<String> name;
	/**
	 * 1 when the image adapter is showing, 2 for the video one. Handlers use it to rebuild
	 * whichever list is on screen.
	 */
	private int adapterid;
	
	
	
	public FgPicAndVideo() {
		super();
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across calls, so it is inflated only the first time.
		// initRadios still runs on every call, which re-binds listeners and rebuilds the list.
		if(view==null){
			// Theme 2 and the two named app builds use the atv_file2 layout. The same condition
			// picks the checked-tab text colour in the radio listener.
			if (GlobalUtil.theme == 2||getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
				view = inflater.inflate(R.layout.atv_file2, container, false);
			}else {
				view = inflater.inflate(R.layout.atv_file_old, container, false);
			}
		}
		initRadios();
		return view;
	}
	/**
	 * Collects video paths into listvo by listing each root returned for videos and then each
	 * entry inside it, so only files exactly two levels below a root are picked up. Null listings,
	 * from non-directories or unreadable ones, are skipped.
	 */
	private void getFlie(){
		if (mFiles!= null) {
			for (int i = 0; i < mFiles.length; i++) {
				File[] file =mFiles[i].listFiles();
				if (file!= null) {
					for (int k = 0; k < file.length; k++) {
						File[] file0 =file[k].listFiles();
						if (file0!= null) {
							for (int n = 0; n < file0.length; n++) {
								if (file0[n].getPath()!= null) {
									listvo.add(file0[n].getPath());
								}
							}
						}
					}
				}
			}
		}
	}
	private void initRadios() {
		
		ll_edite_mode=(LinearLayout) view.findViewById(R.id.ll_edite_mode);
		ll_edite_mode.setOnClickListener(click);
		
		lv_file = (ListView) view.findViewById(R.id.lv_file_img);
		
		iv_share=(ImageView) view.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		iv_delete=(ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(click);
		
		title_rel=(RelativeLayout) view.findViewById(R.id.title_rel);
		
		btn_back_to_menu=(ImageView) view.findViewById(R.id.btn_back_to_menu);
		btn_back_to_menu.setOnClickListener(this);
		
		text_back_to_menu=(TextView) view.findViewById(R.id.text_back_to_menu);
		text_back_to_menu.setOnClickListener(this);
		
		btn_edite=(TextView) view.findViewById(R.id.btn_edite);
		btn_edite.setOnClickListener(this);
		
		ckbClean=(Button) view.findViewById(R.id.btn_clean);
		
		atv_file_rel=(LinearLayout) view.findViewById(R.id.atv_file_rel);
		rdg_file = (RadioGroup) view.findViewById(R.id.rdg_file);
		rdbImage = (RadioButton) view.findViewById(R.id.rdb_image);
		rdbVideo = (RadioButton) view.findViewById(R.id.rdb_video);
		// Build-specific styling chosen by the app-name string. The CamViews and iSMS 6.0 builds
		// hide the video tab entirely.
		if(getString(R.string.app_name).equals("HIFOCUS HD")){
			btn_back_to_menu.setBackgroundResource(R.drawable.title_menu_btn_hifocus);
			btn_edite.setTextColor(getResources().getColor(R.color.white));
			ll_edite_mode.setBackgroundColor(getResources().getColor(R.color.bc_hifocusgray));
			text_back_to_menu.setTextColor(getResources().getColor(R.color.white));
			atv_file_rel.setBackgroundColor(getResources().getColor(R.color.black));
			lv_file.setBackgroundColor(getResources().getColor(R.color.bc_hifocusgray));
		}else if(getString(R.string.app_name).equals("AnniCam")){
			btn_back_to_menu.setBackgroundResource(R.drawable.title_menu_btn_annicam);
			btn_edite.setTextColor(getResources().getColor(R.color.black));
			text_back_to_menu.setTextColor(getResources().getColor(R.color.black));
		}else if(getString(R.string.app_name).equals("CamViews")||getString(R.string.app_name).equals("iSMS 6.0")){
			rdbVideo.setVisibility(View.GONE);
			rdbImage.setText(getString(R.string.side_pic2));
		}
		id=0;
		long t = System.currentTimeMillis();
		setImgadapter();
		// Logs how many milliseconds the first image scan and adapter build took.
		Log.i(TAG, "setImgadapter cost " + (System.currentTimeMillis() - t));

		// Both branches reset id, clear the stored selection and then rebuild, so a selection
		// never carries over from one tab to the other.
		rdg_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取用户选中的 Radio 的 id
				if (rdbImage.getId() == checkedId) {
					shareType=0;
					if ( GlobalUtil.theme != 2 &&!getString(R.string.app_name).equals("AnniCam")&&!getString(R.string.app_name).equals("iSMS 6.0")) {
						rdbImage.setTextColor(getActivity().getResources().getColor(R.color.white));
					}else {
						rdbImage.setTextColor(getActivity().getResources().getColor(R.color.black2));
					}
					rdbVideo.setTextColor(getActivity().getResources().getColor(R.color.gre));
					id=0;
					daletle();
					setImgadapter();
					
				} else if (rdbVideo.getId() == checkedId) {
					shareType=1;
					if ( GlobalUtil.theme != 2 &&!getString(R.string.app_name).equals("AnniCam")&&!getString(R.string.app_name).equals("iSMS 6.0")) {
						rdbVideo.setTextColor(getActivity().getResources().getColor(R.color.white));
					}else {
						rdbVideo.setTextColor(getActivity().getResources().getColor(R.color.black2));
					}
					rdbImage.setTextColor(getActivity().getResources().getColor(R.color.gre));
					id=0;
					daletle();
					setVoidadapter();
				} 
			}
			
		});
		// A view kept from an earlier showing may still have the video tab checked.
		rdg_file.check(rdbImage.getId());


	}
	// Clears the stored set of selected file paths.
	private void daletle() {
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
				"void", getActivity().MODE_PRIVATE);
		name = mySharedPreferences.getStringSet("name", null);
		if(name!=null){
			Iterator<String> ite=name.iterator();
			while (ite.hasNext()) {
				String e = (String) ite.next();
				// Putting a null set removes the key. An empty stored set makes this loop run zero
				// times, so that empty set stays in place.
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putStringSet("name", null);
				editor.commit();
			}
		}
	}

	private void setImgadapter() {
		
		// Asks the path helper for the image-style root directories, which getFlies then walks two
		// levels deep.
		mFiles = videoPath.getFiles(PathInfo.PathInfoStyle.image, true);
		
		// Only the date keys and the path map are reset before the rescan.
		liststr.clear();
		listfile.clear();
		getFlies();
		// Reverse string order. Zero-padded year-month-day strings compare in the same order as
		// the days they name, so the latest day comes first.
		Collections.sort(liststr,new Comparator<String>() {  
		    public int compare(String o1, String o2) {  
		        return o2.compareTo(o1);
		    }
		});
		IMGadapter = new ItemAdapter(getActivity(),listfile,listbool,liststr, isBianji, id);
		adapterid=1;
		lv_file.setAdapter(IMGadapter);
		// Forces the list to drop its cached views for the new data.
		IMGadapter.notifyDataSetInvalidated();
		

	}
	// Groups the image files by their last-modified date.
	private void getFlies(){
		if (mFiles!= null) {
			for (int i = 0; i < mFiles.length; i++) {
				File[] file =mFiles[i].listFiles();
				if (file!= null) {
					for (int k = 0; k < file.length; k++) {
						File[] file0 =file[k].listFiles();
						if (file0!= null) {
							
							for (int n = 0; n < file0.length; n++) {
								
								long l =file0[n].lastModified();
								
								// Formats the file's modification time as year-month-day. All
								// files modified on the same calendar day share one key.
								SimpleDateFormat simp= new SimpleDateFormat("yyyy-MM-dd");
								
								Date date = new Date(l);
								
								s=simp.format(date);
							
								
								if (listfile != null) {
									
									// A date seen before gets this path and one more false flag
									// appended. The first file of a date creates the key in
									// liststr, the nested map and a new flag list.
									if (listfile.get(s)!=null&&listfile.get(s).get(s)!=null) {
										
										
										listfile.get(s).get(s).add(file0[n].getPath());
										listbool.get(s).add(false);
										pathstr.add(file0[n].getPath());
										
									}else {
										
										Map<String, List<String>> map = new TreeMap<String,List<String>>();
										List<Boolean> listboo = new ArrayList<Boolean>();
										
										liststr.add(s);
										List<String> listfile0= new ArrayList<String>();
										listfile0.add(file0[n].getPath());
										pathstr.add(file0[n].getPath());
										map.put(s, listfile0);
										listboo.add(false);
										listbool.put(s, listboo);
										listfile.put(s, map);
									}
								}
								
							}
						}
					}
				}
			}
		}
	}

	private void setVoidadapter() {
		
		// Asks for video-style roots. getFlie walks them after listvo is cleared, so the list is
		// rebuilt rather than appended to.
		mFiles = imagesPath.getFiles(PathInfo.PathInfoStyle.video, true);
		
		if (listvo != null){
			listvo.clear();
		}
		getFlie();
		// Newest first by modification time: a file modified later sorts ahead of an older one.
		Collections.sort(listvo, new Comparator<String>() {

		            public int compare(String arg0, String arg1) {
		            	
		                File file = new File(arg0);
		                File file2 = new File(arg1);
		                return Long.compare(file2.lastModified(), file.lastModified());
		            }

		        });
		// One unselected flag per video path, in the same order as the sorted listvo.
		List<Boolean> listvboolean = new ArrayList<Boolean>();
		for(int i=0;i<listvo.size();i++){
			listvboolean.add(false);
		}
		Videoadapter = new ItemVoidAdapter(getActivity(),listvo,listvboolean,isBianji, id);
		adapterid=2;
		lv_file.setAdapter(Videoadapter);
	}
	
	/**
	 * Opens the sliding menu on Back when one was provided. It always returns false, so the key is
	 * never reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(sm!=null){
				sm.showMenu();
			}
		}
		return false;
	};

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_back_to_menu:
			if(sm!=null){
				sm.showMenu();
			}
			break;
		case R.id.btn_edite:
			
			// Leaving edit mode brings back the menu button, hides the selection bar and clears
			// the stored selection. Entering edit mode shows text_back_to_menu and the bar and
			// keeps any stored selection.
			if (isBianji) {
				btn_back_to_menu.setVisibility(View.VISIBLE);
				text_back_to_menu.setVisibility(View.GONE);
				btn_edite.setText(R.string.bianji);
				isBianji=!isBianji;
				id=0;
				ll_edite_mode.setVisibility(View.GONE);
				daletle();

				
			} else {
				btn_back_to_menu.setVisibility(View.GONE);
				text_back_to_menu.setVisibility(View.VISIBLE);
				btn_edite.setText(R.string.cancel);
				isBianji=!isBianji;
				id=0;
				ll_edite_mode.setVisibility(View.VISIBLE);
				
			}
			// Rebuilds whichever list is showing so the new adapter gets the flipped edit flag and
			// id reset to 0.
			if (adapterid==1) {
				
				setImgadapter();
			} else {
				
				setVoidadapter();
			}
			break;
		case R.id.text_back_to_menu:
			// Flips id between 0 and 1, then rebuilds the current list so its adapter receives the
			// new value.
			if(id==0){
				id=1;
				
			}else{
				id=0;
			}
			
			if(adapterid==1){
				setImgadapter();
			}else{
				setVoidadapter();
			}
			break;
		case R.id.iv_share:
			share();
			
			break;
		default:
			break;
		}

	}
	

	/**
	 * Copies the stored selection into a fresh list and shares it with the current shareType. A
	 * missing or empty set only shows the choose-picture toast.
	 */
	private void share() {
		
		
		list=new ArrayList<String>();
		Log.e(TAG, "调用share方法 ");
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
				"void", getActivity().MODE_PRIVATE);
		name = mySharedPreferences.getStringSet("name", null);
		Log.e(TAG, "name "+name);
		if(name!=null&&name.size()>0){
			Log.e(TAG, "获取文件路径！！！！！！！！！");
			Iterator<String> ite=name.iterator();
			while (ite.hasNext()) {
				String e = ite.next();
				Log.e(TAG, e);
				list.add(e);
			}
		}
		
		if(list.size()<=0){
			ToastUtil.showToast(getActivity(), R.string.choose_picture);
		}else{
			shareUtil = new SocializeShareUtil(getActivity(), list,shareType);
			shareUtil.showShareDialog();
		}
		
		
		
	}
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_delete:
				
				
				SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
						"void", getActivity().MODE_PRIVATE);
				// A missing key shows the toast straight away. An empty stored set still opens the
				// dialog and shows the toast only after the user confirms.
				name = mySharedPreferences.getStringSet("name", null);
				
				if(name==null){
					ToastUtil.showToast(getActivity(), R.string.choose_picture);
				}else{
					new CommomDialog(getActivity(), R.style.dialog, getResources().getString(R.string.delete_prompt),new CommomDialog.OnCloseListener() {
						
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								if(name!=null&&name.size()>0){
									Iterator<String> ite=name.iterator();
									while (ite.hasNext()) {
										String i =  ite.next();
										// The boolean returned by delete is not checked. The
										// selection is cleared and the list rescanned either way,
										// so any file left on disk shows up again.
										File file=new File(i);
										file.delete();
									}
									daletle();
									id=0;
									if(adapterid==1){
										setImgadapter();
									}else{
										setVoidadapter();
									}
								}else{
									ToastUtil.showToast(getActivity(), R.string.choose_picture);
								}
								
							}
							// Runs on both confirm and cancel, so the dialog always closes.
							dialog.dismiss();
						}
					}).setTitle(getResources().getString(R.string.message)).show();
				}
				break;

			default:
				break;
			}
		}
	};

	public SlidingMenu getSm() {
		return sm;
	}

	/**
	 * Required before the back button or onKeyDown can open a menu. Until it is set, both do
	 * nothing.
	 */
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}
	
}
