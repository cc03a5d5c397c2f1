/*
 * Pages through snapshot files passed as a path array, one image per page, with an "n/total"
 * title. The pager starts on "select" when that index lies inside the array. A missing array is
 * treated as empty, which leaves an empty pager and no title text. Each page is decoded when the
 * pager creates it, scaled down by a power-of-two sample size, and removed from the container when
 * the pager destroys it.
 */
package com.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * Shows the snapshots of one day (extra "pathArray") one at a time, starting on the one tapped
 * (extra "select"); a swipe moves to the next or the previous one.
 */
public class CaptureGalleryActivity extends Activity implements View.OnClickListener {

	private String[] pathArray;
	private ViewPager gallery_pager;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capturelist);
		pathArray = getIntent().getStringArrayExtra("pathArray");
		if (pathArray == null) {
			// An empty array keeps getCount and showTitle working when the extra is absent.
			pathArray = new String[0];
		}
		int select = getIntent().getIntExtra("select", 0);

		findViewById(R.id.title_left_image).setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		gallery_pager.setAdapter(new GalleryAdapter());
		gallery_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// An out-of-range or negative "select" leaves the pager on page 0.
		if (select >= 0 && select < pathArray.length) {
			gallery_pager.setCurrentItem(select, false);
		}
		// Sets the title for the starting page as well; later titles come from onPageSelected.
		showTitle(gallery_pager.getCurrentItem());
	}

	private void showTitle(int position) {
		if (pathArray.length > 0) {
			// Positions are 0-based, so the third of seven snapshots shows "3/7".
			title_text.setText((position + 1) + "/" + pathArray.length);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_image) {
			finish();
		}
	}

	/** Decodes a snapshot scaled down to about the screen's size. */
	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		int size = 1;
		// The sample size doubles while the longer side, divided by the doubled size, is still at
		// least the screen's longer side. For example, a 4000 px image on a 1920 px screen gives
		// 2, since 4000/2 = 2000 ≥ 1920 but 4000/4 = 1000 < 1920.
		while (max > 0 && Math.max(opts.outWidth, opts.outHeight) / (size * 2) >= max) {
			size *= 2;
		}
		// The second pass decodes the pixels at the chosen sample size; an unreadable file makes
		// the page show no image.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = size;
		return BitmapFactory.decodeFile(path, opts);
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pathArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, then added by hand below, because the pager expects
			// instantiateItem to add the view and return it as the page key.
			ImageView image = (ImageView) LayoutInflater.from(CaptureGalleryActivity.this).inflate(R.layout.image, container, false);
			image.setImageBitmap(decode(pathArray[position]));
			image.setTag(pathArray[position]);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
