/*
 * Shows photo files full-screen in a swipeable pager, opening at the chosen one. The file paths
 * and start index come from the launching intent; the adapter builds one ImageView per page, has
 * Glide load the file into it, and clears the load when the pager drops the page.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvivia.haisi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看相册传来的照片，从点中的那张开始
 */
public class ImagePagerActivity extends Activity {
	private ViewPager imagePager;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// Both extras are put by GalleryActivity.imageBrower.
		urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);

		imagePager = (ViewPager) findViewById(R.id.image_pager);
		imagePager.setAdapter(new ImagePagerAdapter());
		// Set after setAdapter, since ViewPager has no pages to move to before it has an adapter.
		imagePager.setCurrentItem(index);
	}

	/**
	 * 每页一个ImageView，由Glide从文件加载
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its ImageView itself, as returned by instantiateItem, so identity
			// is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The adapter must add its own view to the container; the pager does not.
			container.addView(imageView);
			Glide.with(ImagePagerActivity.this).load(new File(urls.get(position))).into(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView imageView = (ImageView) object;
			// Stops a load still running for the page and frees its bitmap.
			Glide.clear(imageView);
			container.removeView(imageView);
		}
	}
}
