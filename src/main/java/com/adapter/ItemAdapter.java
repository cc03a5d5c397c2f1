/*
 * Binds one list row per date key. Each row shows the key, its weekday name and a grid of that
 * day's files, which is handed to Grid_itemAdapter along with the day's selection flags. lis maps
 * each key to an inner map whose entry under the same key holds the file paths, and listbool holds
 * the matching flags. Each bound key caches a list of per-path bitmaps in weak under a soft
 * reference, and list0 points at the list of the row bound last, which is the one recycle()
 * releases. The constructor clears the stored selection set before any row is shown.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarevex.FgPicAndVideo;
import com.briviren.ismsx.R;
import com.util.NoScrollGridView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ItemAdapter extends BaseAdapter {
    /**
     * Bitmap lists keyed by date string. An entry can drop out once its key string is no longer
     * referenced elsewhere, and the soft reference lets the list itself be reclaimed under memory
     * pressure.
     */
    WeakHashMap<String, SoftReference<List<Bitmap>>> weak = new WeakHashMap<String, SoftReference<List<Bitmap>>>();
    private LayoutInflater mInflater;
    /**
     * Date key to an inner map; getView reads the path list from that inner map under the same
     * date key.
     */
    private Map<String, Map<String, List<String>>> lis;
    /**
     * Date key to the per-file selection flags passed to that row's grid.
     */
    private Map<String, List<Boolean>> listbool;
    /**
     * Row keys in display order; its size is the row count, and each entry must parse as
     * yyyy-MM-dd.
     */
    private List<String> liststr;
    private List<String> lisstr;
    private File[] mFiles;
    /**
     * Bitmap list of the row bound last, whether it was built or taken from the cache; recycle()
     * walks only this list.
     */
    private List<Bitmap> list0 = new ArrayList<Bitmap>();
    private Context context;
    private Map<String, List<String>> mapStr;
    private String[] pathArray;
    private FgPicAndVideo fileManager;
    /**
     * choose and id are not used here beyond being forwarded unchanged to each row's
     * Grid_itemAdapter.
     */
    private boolean choose;
    private int id;

    public ItemAdapter(Context context, Map<String, Map<String, List<String>>> lis, Map<String, List<Boolean>> listbool,
                       List<String> liststr, boolean choose, int id) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        fileManager = new FgPicAndVideo();
        this.choose = choose;
        this.lis = lis;
        this.liststr = liststr;
        this.listbool = listbool;
        this.id = id;
        // Putting a null set removes the "name" key in the "void" preferences, so the adapter
        // starts with no stored selection.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("void", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putStringSet("name", null);
        editor.commit();
    }

    @SuppressLint("NewApi")
    private Bitmap getVideoThumbnail(String videoPath, int width,
                                     int height, int kind) {
        Bitmap bitmap = null;
        try {


            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);


        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Decodes through the file's descriptor with the options above, and the stream is closed in
     * finally whatever happens. With bounds-only decoding the result is null, so the list built in
     * getView holds one null entry per path; any exception is printed and also yields null.
     */
    private Bitmap getPicThumbnail(String PicPath) {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;
        bfOptions.inPurgeable = true;
        bfOptions.inTempStorage = new byte[100 * 1024];
        // Only the bounds are read: the rows' pictures are drawn from their paths by Grid_itemAdapter.
        bfOptions.inJustDecodeBounds = true;

        File file = new File(PicPath);
        Bitmap bmp = null;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            if (fs != null) {
                bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);

            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }
        }
        return bmp;
    }


    @Override
    public int getCount() {
        return liststr.size();
    }

    @Override
    public String getItem(int arg0) {

        return liststr.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new row inflates the layout and keeps its views in an ItemViewHolder tag. A reused row
        // takes that holder back, so every view below is reset on each bind.
        if (convertView == null) {
            holder = new ItemViewHolder();
            // The layout depends on the app_name string resource; both layouts must contain the
            // three ids looked up below.
            if (context.getString(R.string.app_name).equals("HIFOCUS HD")){
                convertView = mInflater.inflate(
                        R.layout.item_listview_hifocus, null);
            }else {
                convertView = mInflater.inflate(
                        R.layout.item_listview, null);
            }

            holder.month_text = (TextView) convertView
                    .findViewById(R.id.month_text);
            holder.week_text = (TextView) convertView
                    .findViewById(R.id.week_text);


            holder.noScrollGridView1 = (NoScrollGridView) convertView.findViewById(R.id.noScrollGridView1);
            // A transparent selector removes the grid's press highlight.
            holder.noScrollGridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        String s = liststr.get(position);

        // Inner map for this date; the same key is looked up in it again for the path list.
        mapStr = lis.get(s);
        holder.month_text.setText(s);
        // The key must be in yyyy-MM-dd form. The parsed date gives the day of week, which the
        // switch turns into a localized name.
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpl.parse(s);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);

        switch (weekDay) {
            case Calendar.MONDAY:
                holder.week_text.setText(R.string.monday);
                break;
            case Calendar.TUESDAY:
                holder.week_text.setText(R.string.tuesday);
                break;

            case Calendar.WEDNESDAY:
                holder.week_text.setText(R.string.wednesday);
                break;


            case Calendar.THURSDAY:
                holder.week_text.setText(R.string.thursday);
                break;


            case Calendar.FRIDAY:
                holder.week_text.setText(R.string.friday);
                break;


            case Calendar.SATURDAY:
                holder.week_text.setText(R.string.saturday);
                break;


            case Calendar.SUNDAY:
                holder.week_text.setText(R.string.sunday);
                break;
            default:

                break;
        }


        // A key seen before reuses its cached list instead of decoding every path again.
        if (weak.containsKey(s)) {

            list0 = weak.get(s).get();

        } else {
            // Builds a new list in the list0 field. That list is then cached
            // under s, and it is the list recycle() walks.
            list0 = new ArrayList<Bitmap>();
            List<String> listfile = mapStr.get(s);
            for (String path : listfile) {
                list0.add(getPicThumbnail(path));

            }


        }


        SoftReference<List<Bitmap>> sof;
        // Only a newly built list is stored, so an existing cache entry is never replaced.
        if (!(weak.containsKey(s))) {
            sof = new SoftReference<List<Bitmap>>(list0);
            weak.put(s, sof);
        }


        lisstr = mapStr.get(s);
        // A new grid adapter is made on every bind with this date's paths and flags plus the
        // adapter-wide choose and id values.
        holder.noScrollGridView1.setAdapter(new Grid_itemAdapter(context, lisstr, listbool.get(s), choose, id));


        return convertView;
    }

    /**
     * Recycles each non-null bitmap of list0 that is not yet recycled and requests garbage
     * collection after each one; lists cached under other keys are left as they are.
     */
    public void recycle() {
        for (Bitmap m : list0) {
            if (m != null && !(m.isRecycled())) {
                m.recycle();
                System.gc();
            }
        }
    }

}
