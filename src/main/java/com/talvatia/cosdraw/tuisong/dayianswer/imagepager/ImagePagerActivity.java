/*
 * Full-screen pager of remote images. Callers use the static startActivity with a URL list and
 * start index, and onCreate reads both extras back. The inline PagerAdapter builds one ImageView
 * per page on demand, and tapping any page closes the screen.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.imagepager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.talvatia.cosdraw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看图片，左右滑动翻页，点击图片关闭
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ArrayList<String> urls;

	/**
	 * Disk cache only, with no memory cache; my_pic_icon shows when loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.my_pic_icon)
			.cacheInMemory(false).cacheOnDisk(true).build();

	/**
	 * The list goes in as a string-array-list extra, matching the getter onCreate uses to read it.
	 */
	public static void startActivity(Context context, ArrayList<String> urls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls);
		intent.putExtra(EXTRA_IMAGE_INDEX, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title must be removed before setContentView, because the framework rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(ImagePagerActivity.this);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls.get(position), img, options);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Drops the view of a page that left the pager's kept range; instantiateItem
				// builds a new one if the user swipes back.
				container.removeView((View) object);
			}
		});
		// The page is chosen after the adapter is attached; without the extra the first image
		// opens.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
	}
}
