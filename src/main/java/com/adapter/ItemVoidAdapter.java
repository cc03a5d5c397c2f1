/*
 * Lists video files, one row per path, showing a Glide thumbnail, a name and channel cut from the
 * path, the file's modified date and weekday, and the clip length. listvboolean holds one check
 * flag per path. Checking or unchecking updates both the flag and the set map, and adddata() saves
 * that set under "name" in the "void" preferences, where the current selection can be read back.
 * Setting id to 1 selects every row on the next bind, and unchecking a saved path resets it to 0.
 * Tapping a row opens the file in a video player through an ACTION_VIEW intent.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briviren.ismsx.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class ItemVoidAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Video paths in row order; must be the same length as listvboolean, since the select-all loop
     * indexes both.
     */
    private List<String> list = new ArrayList<String>();
    private List<Boolean> listvboolean;
    private Bitmap bit;
    /**
     * Written by getPlayTime() and read right after it in getView: the clip length in milliseconds
     * as a string, or null.
     */
    private String duration;
    private String key;
    /**
     * Selected paths; this same set object is handed to the preferences editor on every save.
     */
    private Set<String> map = new HashSet<String>();
    private boolean choose;
    /**
     * 1 means select all; it is reset to 0 when a path that is in the selection is unchecked.
     */
    private int id;
    private WeakHashMap<String, SoftReference<Bitmap>> hashmap = new WeakHashMap<String, SoftReference<Bitmap>>();
    private int aa;

    public ItemVoidAdapter(Context context, List<String> list, List<Boolean> listbool, boolean choose, int id) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.id = id;
        this.listvboolean = listbool;
        this.choose = choose;
        // Removes the "name" key so the saved selection starts empty for this adapter.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("void", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putStringSet("name", null);
        editor.commit();
    }

    /**
     * Views of one video row, kept as the row's tag so a reused view skips the lookups.
     */
    private class ViewHolder {
        public TextView check_box_0;
        public LinearLayout old_lin;
        public ImageView void_img;
        public TextView name, time, time_text, duration;
        public CheckBox check_box;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The check listener captures this copy, so it changes the flag of the position bound in
        // this call.
        final int position0 = position;
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // The layout depends on the app_name string resource; both layouts must contain every
            // id looked up below.
            if (context.getString(R.string.app_name).equals("HIFOCUS HD")) {
                convertView = mInflater.inflate(R.layout.void_item_hifocus,
                        null);
            } else {
                convertView = mInflater.inflate(R.layout.void_item,
                        null);
            }

            viewholder.void_img = (ImageView) convertView
                    .findViewById(R.id.void_img);
            viewholder.name = (TextView) convertView.findViewById(R.id.name);
            viewholder.time = (TextView) convertView.findViewById(R.id.time);
            viewholder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            viewholder.duration = (TextView) convertView.findViewById(R.id.duration);
            viewholder.old_lin = (LinearLayout) convertView.findViewById(R.id.old_lin);
            viewholder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            viewholder.check_box_0 = (TextView) convertView.findViewById(R.id.check_box_0);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }


        // The listener is replaced on every bind before setChecked runs below. If that call
        // changes a reused box's state, it reports to this row's listener rather than the old one,
        // and that listener rewrites this row's flag and saves the set again.
        viewholder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    listvboolean.set(position0, true);
                    map.add(list.get(position0));
                    adddata();
                } else {
                    listvboolean.set(position0, false);
                    Log.i(TAG, "取消勾选");
                    if (map.contains(list.get(position0))) {
                        map.remove(list.get(position0));
                        // Unchecking a selected row ends select-all mode, so later binds stop
                        // re-checking every row.
                        id = 0;
                    }
                    adddata();
                }

            }
        });


        key = list.get(position);
        // Select-all: while id stays 1, each bind marks every flag true, adds every path and saves
        // the set once per path.
        if (id == 1) {
            for (int i = 0; i < listvboolean.size(); i++) {
                listvboolean.set(i, true);

                map.add(list.get(i));
                adddata();
            }

        }
        if (choose) {
            viewholder.check_box.setVisibility(View.VISIBLE);
        } else {
            viewholder.check_box.setVisibility(View.GONE);
        }
        // A flag that is already true puts its path into the set and saves it, so rows passed in
        // as checked join the selection when first shown.
        if (listvboolean.get(position)) {
            viewholder.check_box.setChecked(true);
            map.add(key);
            adddata();
        } else {
            viewholder.check_box.setChecked(false);
        }

        final File file = new File(key);
        viewholder.old_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(Intent.ACTION_VIEW);

                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //手机系统版本大于等于24
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    String authority = null;
                    try {
                        // Looks for a provider declared with the support FileProvider class and
                        // takes its authority; if several match, the last one wins. getUriForFile
                        // needs such a provider in the manifest.
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                        ProviderInfo[] providers = info.providers;
                        for (ProviderInfo provider : providers) {
                            if (provider.name.equals("android.support.v4.content.FileProvider")) {
                                authority = provider.authority;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG, "authority = " + authority);

                    uri = FileProvider.getUriForFile(context, authority, file);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                // The MIME type is always video/mp4, whatever the file's extension.
                it.setDataAndType(uri, "video/mp4");
                context.startActivity(it);

            }
        });

        // The name comes from the grandparent folder and the channel from the last character of
        // the parent folder. For "/root/Cam/ch2/v.mp4", ss becomes "/root/Cam/ch2" and channel
        // "2"; then ss becomes "/root/Cam" and ssStart "Cam", so the row reads "Cam  channel : 2".
        // The path needs at least two slashes.
        int start = key.lastIndexOf("/");
        String ss = key.substring(0, start);
        String channel = key.substring(ss.length() - 1, ss.length());
        start = ss.lastIndexOf("/");
        ss = ss.substring(0, start);
        int end = ss.lastIndexOf("/");
        String ssStart = ss.substring(end + 1, ss.length());

        viewholder.name.setText(ssStart + "  channel : " + channel);

        // Glide decodes the video file itself for the image, tied to the application context
        // rather than to a screen.
        Glide.with(context.getApplicationContext()).load(Uri.fromFile(new File(key))).into(viewholder.void_img);

        // The date and weekday come from the file's last-modified time in the default time zone; a
        // missing file gives 0, the epoch.
        long l = file.lastModified();
        SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(l);
        String s = simp.format(date);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(l);
        viewholder.time_text.setText(s);

        int weekDay = cal.get(Calendar.DAY_OF_WEEK);

        switch (weekDay) {
            case Calendar.MONDAY:
                viewholder.time.setText(R.string.monday);
                break;
            case Calendar.TUESDAY:
                viewholder.time.setText(R.string.tuesday);
                break;

            case Calendar.WEDNESDAY:
                viewholder.time.setText(R.string.wednesday);
                break;


            case Calendar.THURSDAY:
                viewholder.time.setText(R.string.thursday);
                break;


            case Calendar.FRIDAY:
                viewholder.time.setText(R.string.friday);
                break;


            case Calendar.SATURDAY:
                viewholder.time.setText(R.string.saturday);
                break;


            case Calendar.SUNDAY:
                viewholder.time.setText(R.string.sunday);
                break;
            default:

                break;
        }
        // getPlayTime() reports through the duration field. If setDataSource throws, duration
        // is null and the field is hidden.
        getPlayTime(key);
        if (duration != null) {
            long ll = Long.parseLong(duration);
            SimpleDateFormat sim = new SimpleDateFormat("mm:ss");
            // Moves the millisecond length back eight hours, then formats it as mm:ss in the
            // default time zone. In a UTC+8 zone, "95000" lands on 00:01:35 local time and shows
            // "01:35". Because mm drops whole hours, 3,700,000 ms shows "01:40".
            Date dat = new Date(ll - 8 * 60 * 60 * 1000);
            viewholder.duration.setVisibility(View.VISIBLE);
            viewholder.duration.setText(("" + sim.format(dat)));
        } else {
            viewholder.duration.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Saves the whole selection set with commit(), which writes synchronously before returning; it
     * runs after every flag change.
     */
    private void adddata() {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("void", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putStringSet("name", map);
        Log.i(TAG, "adddata() ==>  map.size()=" + map.size());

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

    @SuppressLint("NewApi")
    private void getPlayTime(String mUri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            if (mUri != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                mmr.setDataSource(mUri, headers);
            }

            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // 第一个参数是视频/音频的长度，单位为毫秒
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取视频的宽度
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取视频的高度
        } catch (Exception ex) {
            duration = null;
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            try {
                // The retriever is released whether or not extraction failed, and an error from
                // release itself is only logged.
                mmr.release();
            } catch (Exception e) {
                Log.e("TAG", "MediaMetadataRetriever release " + e);
            }
        }

    }

}
