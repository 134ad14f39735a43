/*
 * Feeds a grid of cloud-drive items to an AdapterView, showing a thumbnail, name and time in each
 * cell, and tracks which items the user has tapped as selected. The adapter keeps its own copy of
 * the item list, and both update and remove replace or shrink it and empty the selection. A tap on
 * a cell toggles that item's select flag and adds or removes the item in the selection list. It
 * then posts a GetCheckBoxEvent on the default EventBus, with code 1 while anything is selected
 * and 2 when nothing is, plus the page number given at construction. Items whose suffix
 * MainFun.isDocFile accepts and whose convertstatus is not "2" get a gray title and a grayscale
 * thumbnail.
 */
package com.talvatia.cosdraw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.eventbus.GetCheckBoxEvent;
import com.talvatia.cosdraw.model.ItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的云盘列表 GRIDVIEW ADAPTER
 */
public class YunAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the items; every position handed to getCount, getItem and getView
     * indexes into this list.
     */
    private ArrayList<ItemInfo> lists;
    private Context context;
    public LayoutInflater inflater;
    /**
     * Items selected by tapping, in tap order; update and remove both reset it to a new empty
     * list.
     */
    private ArrayList<ItemInfo> selectModel;
    /**
     * Passed unchanged into every GetCheckBoxEvent this adapter posts.
     */
    private int page;

    /**
     * 将一个bitmap转换成灰色
     *
     * @param bmSrc 传入bitmap
     * @return 返回灰色bitmap
     */
    public static Bitmap bitmap2Gray(Bitmap bmSrc) {
        // 得到图片的长和宽
        int height = bmSrc.getHeight();
        int width = bmSrc.getWidth();

        // Returns a new bitmap of the same size and leaves the source unchanged; ARGB_4444 keeps
        // alpha but stores only 4 bits per channel.
        Bitmap bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmpGray);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to a weighted luminance with weights 0.213, 0.715 and
        // 0.072, so a pure red pixel (255,0,0) becomes about 54 in all three channels.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(bmSrc, 0, 0, paint);
        return bmpGray;
    }

    /**
     * Used for ordinary items: cached on disk only, with the noimg drawable on failure or an empty
     * URI, decoded as RGB_565 and downsampled by an integer factor.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
            .showImageOnFail(R.drawable.noimg).showImageForEmptyUri(R.drawable.noimg)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Same settings as options, plus a pre-processor that turns each decoded bitmap gray before it
     * is displayed.
     */
    DisplayImageOptions optionsGray = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
            .showImageOnFail(R.drawable.noimg).showImageForEmptyUri(R.drawable.noimg)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    return bitmap2Gray(bmp);
                }
            }).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public ArrayList<ItemInfo> getSelectModel() {
        return selectModel;
    }

    /**
     * Taps add to and remove from whatever list is set here, and getSelectModel returns that same
     * list object.
     */
    public void setSelectModel(ArrayList<ItemInfo> selectModel) {
        this.selectModel = selectModel;
    }

    /**
     * Copies the caller's references into a new list, so later changes to the caller's list do not
     * reach the adapter, but the ItemInfo objects themselves are shared.
     */
    public YunAdapter(Context context, int page, List<ItemInfo> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.lists = new ArrayList<ItemInfo>();
        this.lists.addAll(lists);
        this.page = page;
        selectModel = new ArrayList<ItemInfo>();
    }

    /**
     * Replaces the items and empties the selection; each item's own select flag is kept as passed
     * in, and getView shows it.
     */
    public void update(ArrayList<ItemInfo> lists) {
        this.lists = new ArrayList<ItemInfo>();
        this.lists.addAll(lists);
        selectModel = new ArrayList<ItemInfo>();
        this.notifyDataSetChanged();
    }

    /**
     * Each model is removed by equals, and only its first occurrence is removed; models not in the
     * list are ignored. The selection is then emptied and the grid redrawn.
     */
    public void remove(ArrayList<ItemInfo> models){
        for(ItemInfo info:models){
            this.lists.remove(info);
        }
        selectModel = new ArrayList<ItemInfo>();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy, so direct changes need notifyDataSetChanged to
     * show.
     */
    public ArrayList<ItemInfo> getLists() {
        return lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after remove.
        return position;
    }

    private boolean mistake = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Inflates a new cell when there is no view to reuse or the recycled view carries no
        // holder tag.
        if(convertView==null||convertView.getTag()==null){
    		convertView=inflater.inflate(R.layout.list_item_myinfo, null);
			holder= new ViewHolder();
			//得到各个控件的对象
			holder.iv=(ImageView)convertView.findViewById(R.id.img);
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.mSecletView=(ImageView)convertView.findViewById(R.id.grid_selectIv);
	        convertView.setTag(holder);
    	}else {
			holder=(ViewHolder)convertView.getTag();
		}

        if (mistake)
            holder.mSecletView.setVisibility(View.VISIBLE);
        else
            holder.mSecletView.setVisibility(View.GONE);

        final ItemInfo model = lists.get(position);
        String imgpath = model.imgpath;
        holder.title.setText(model.showname);
        // A null convertstatus also counts as "not 2", because the literal's equals is called
        // rather than the field's.
        if (model.suffix != null && (!"2".equals(model.convertstatus)) && MainFun.isDocFile(model.suffix)) {
            holder.title.setTextColor(Color.GRAY);
            ImageLoader.getInstance().displayImage(imgpath, holder.iv, optionsGray);
        } else {
            // The normal color is set explicitly because a recycled cell may still have the gray
            // from a previous item.
            holder.title.setTextColor(holder.title.getResources().getColor(R.color.text_color));
            ImageLoader.getInstance().displayImage(imgpath, holder.iv, options);
        }
        // An empty string clears any time left over from a recycled cell.
        if (model.pubtime!=null){
            holder.time.setText(model.pubtime);
        }else{
            holder.time.setText("");
        }
        // The selection marker follows the item's flag, and this overrides the visibility set
        // above.
        holder.mSecletView.setVisibility(lists.get(position).select ? View.VISIBLE : View.GONE);
        final ViewHolder finalHolder = holder;
        // The listener is set again on every bind so that it captures this position and model; the
        // holder is copied to a final local because the anonymous class needs it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果原本是选中，转换为非选中，如果原先是未选中，转换为选中状态
                boolean selected = !lists.get(position).select;
                // The flag is read from lists at click time, so it flips whatever state the item
                // holds then.
                finalHolder.mSecletView.setVisibility(selected ? View.VISIBLE : View.GONE);
                if (selected) {
                    selectModel.add(model);
                } else {
                    selectModel.remove(model);
                }
                lists.get(position).select = selected;
                // For example, tapping the first item gives size 1 and posts (1, page); tapping it
                // again gives size 0 and posts (2, page).
                if (selectModel.size() > 0) {
                    EventBus.getDefault().post(new GetCheckBoxEvent(1, page));
                } else {
                    EventBus.getDefault().post(new GetCheckBoxEvent(2, page));
                }
            }
        });
        return convertView;
    }

    /**
     * Cached child views stored as the cell's tag, so findViewById runs only when a cell is
     * inflated.
     */
    class ViewHolder {
        ImageView iv;
        TextView title;
        TextView time;
        ImageView mSecletView;
    }
}
