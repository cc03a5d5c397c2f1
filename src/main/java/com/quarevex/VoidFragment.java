/*
 * Lists the recordings found under PathInfo's video directories, newest first, in a ListView
 * backed by ItemVoidAdapter. The "id" preferences give an id and an edit flag; in edit mode a
 * delete bar is shown. Tapping it deletes each listed path that appears in the "name" string set
 * of the "void" preferences, then rebuilds the list. setVoidadapter is the single rebuild path: it
 * fetches the roots, collects paths through getFlie, sorts them, and sets a fresh adapter.
 */
package com.quarevex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adapter.ItemVoidAdapter;
import com.dorberio.adapter.PathInfo;
import com.briviren.ismsx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 录像文件列表
 *
 */
public class VoidFragment extends Fragment {
	private View view;
	private ListView list;	
	private ItemVoidAdapter voidadapter;
	private File[] mFiles;
	private LinearLayout dele_lin;
	private int id;
	private PathInfo imagesPath = new PathInfo(null, -1); 
	private boolean choose;
	private View.OnClickListener click = new View.OnClickListener() {
		
		private Set<String> name;
		


		// Nothing is deleted when the "name" set is null, but the list is rebuilt in either case.
		// Results of File.delete are not checked, so a path that could not be deleted stays in the
		// rebuilt list.
		public void onClick(View view){
			switch (view.getId()) {
			case R.id.dele_lin:
				SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("void", getActivity().MODE_PRIVATE);
				name=mySharedPreferences.getStringSet("name", null);
				if(name!=null){
				for (int i = 0;i < listvo.size();i++) {
					if(name.contains(listvo.get(i))){
					File file = new File(listvo.get(i));			
					file.delete();
					}				       
				}				
				}
				setVoidadapter();
				break;

			}
		}
	};
	List<Map<String,String>> listvoid=new ArrayList<Map<String,String>>();
	/**
	 * Recording paths; the same list object is cleared and refilled on each rebuild, handed to the
	 * adapter, and read by the delete handler.
	 */
	ArrayList<String> listvo = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			view=inflater.inflate(R.layout.list_item, null);
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("id", getActivity().MODE_PRIVATE); 
		id=mySharedPreferences.getInt("id", 0);
		// When isBianji is missing it is false, which hides the delete bar and is passed to the
		// adapter as the edit flag.
		choose=mySharedPreferences.getBoolean("isBianji", false);
		dele_lin=(LinearLayout)view.findViewById(R.id.dele_lin);
		if(choose){
			dele_lin.setVisibility(View.VISIBLE);
		}else{
			dele_lin.setVisibility(View.GONE);
		}			
		
		dele_lin.setOnClickListener(click);
		list=(ListView)view.findViewById(R.id.list_it);
		setVoidadapter();	
		return view;
	}

	private void setVoidadapter() {				
		// The result may be null; getFlie checks for that and then adds nothing.
		mFiles = imagesPath.getFiles(PathInfo.PathInfoStyle.video, true);	
		if(listvo!=null){
			listvo.clear();
		}
		getFlie();	        			
		// 按修改时间排序，最新的在前
		Collections.sort(listvo, new Comparator<String>() {			
			@Override
			public int compare(String arg0, String arg1) {
				File f1= new File(arg0);
				File f2= new File(arg1);
				// Newer files sort first: times 100 and 200 give 1 here, so the file with time 200
				// is placed ahead; equal times give 0 and keep their order.
				if(f1.lastModified()<f2.lastModified()){
					return 1;
				}else if(f1.lastModified()>f2.lastModified()){
					return -1;
				}else{
					return 0;
				}				
			}
		});	
		// One selection flag per recording, as ImgFragment gives its pictures.
		List<Boolean> listvboolean = new ArrayList<Boolean>(Collections.nCopies(listvo.size(), false));
		voidadapter = new ItemVoidAdapter(getActivity(),listvo,listvboolean,choose, id);
		list.setAdapter(voidadapter);
	}
	/**
	 * Collects paths exactly two levels below each root, as root/a/b. An entry at the first level
	 * that is a plain file has null listFiles and is skipped, while entries at the second level
	 * are added whether they are files or folders.
	 */
	private void getFlie(){		
		if(mFiles!=null){
			for(int i=0;i<mFiles.length; i++){
				File[] file = mFiles[i].listFiles();			
				if(file!=null){
					for (int k = 0; k < file.length; k++) {										
						File[] file0 = file[k].listFiles();	
						if(file0!=null){
							for (int n  =  0; n < file0.length; n++) {	
								
								if(file0[n].getPath()!=null){
									listvo.add(file0[n].getPath());	
								}												
							}
						}											
					}
				}
			}
		}
	}
	interface Dele{
		void run(Map<String, String> map);
	}
}
