/*
 * Builds one image row per path for a LinearLayoutBaseAdapter container. Each image is loaded
 * through Universal Image Loader from the address Utils.getImgPath makes of the stored path.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.view.LinearLayoutBaseAdapter;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * @description:问题、回答内容里的图片，每张一行
 */
public class ContentimgQuestionAdapter extends LinearLayoutBaseAdapter {

	private List<String> imgs;

	/**
	 * Images are cached on disk only, decoded as RGB_565 and downsampled by an integer factor to
	 * keep memory low. A failed load shows my_pic_icon.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.my_pic_icon)
			.cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public ContentimgQuestionAdapter(Context context, List<String> imgs) {
		super(context, imgs);
		this.imgs = imgs;
	}

	@Override
	public View getView(int position) {
		// A new row is inflated per call; MyLinearLayoutForListView asks for each position once
		// per setAdapter.
		View convertView = getLayoutInflater().inflate(R.layout.list_item_contentimg, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.contentimg_img);
		ImageLoader.getInstance().displayImage(Utils.getImgPath(imgs.get(position)), img, options);
		return convertView;
	}
}
