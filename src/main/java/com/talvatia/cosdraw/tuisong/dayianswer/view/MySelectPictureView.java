/*
 * A compound view that lets the user attach pictures and files, each shown in its own list.
 * Pictures come back as upload results, either a gallery image that is decoded and uploaded here
 * or a Resource returned by the image processing screen. Each one is added to resources, and its
 * display path is posted through the handler to contenimgs, which feeds PictureAdapter in a
 * horizontal RecyclerView. Files come from YunPanFileActivity and go into the VideoAdapter shown
 * in videoLv. The host activity must pass its results to onActivityResult, and setActivity
 * supplies the activity used for the dialog, uploads and launched screens.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.ImageProccessActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.YunPanFileActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.VideoAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.imagepager.ImagePagerActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.util.BitmapDecodeTool;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.view.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MySelectPictureView extends LinearLayout {

    private View view;
    private Context context;
    private LinearLayout layout;
    private ImageView pic, video;
    private MyLinearLayoutForListView videoLv;
    private MyRecyclerView listview;
    /**
     * Display paths for the picture strip, kept in the same order as resources so that index i of
     * both lists refers to the same picture.
     */
    private ArrayList<String> contenimgs = new ArrayList<String>();
    private PictureAdapter mAdapter;
    private VideoAdapter vAdapter;
    private Activity activity;
    private SelectPictureDialog dialog;
    /**
     * Uploaded pictures, in step with contenimgs; getLists hands out this list itself.
     */
    private ArrayList<Resource> resources = new ArrayList<Resource>();
    /**
     * Request code for the cloud file picker, matched in onActivityResult.
     */
    private static final int YUNPANFILE = 1;

    public MySelectPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.view_selectpicture, this, true);
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initView() {
        layout = (LinearLayout) view.findViewById(R.id.ask_layout);
        pic = (ImageView) view.findViewById(R.id.ask_pic);
        video = (ImageView) view.findViewById(R.id.ask_video);
        videoLv = (MyLinearLayoutForListView) view
                .findViewById(R.id.ask_videolv);
        listview = (MyRecyclerView) view.findViewById(R.id.ask_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Lays the pictures out in one horizontal strip.
        listview.setLayoutManager(linearLayoutManager);
        mAdapter = new PictureAdapter();
        listview.setAdapter(mAdapter);
        vAdapter = new VideoAdapter(context);
        // Applies visibility before any data has been set.
        refreVAdapter();
        pic.setOnTouchListener(new MyTouchListener());
        video.setOnTouchListener(new MyTouchListener());
        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    // Closes the soft keyboard before the popup opens.
                    Utils.closeInput(activity);
                    // The dialog is created on the first tap and reused, and a tap while it is
                    // showing does nothing.
                    if (dialog == null) {
                        dialog = new SelectPictureDialog(activity);
                    }
                    if (!dialog.isShowing())
                        dialog.showAtLocation(pic, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    public ArrayList<Resource> getLists() {
        return resources;
    }

    /**
     * The caller must pass an ArrayList, or the cast fails. The list is kept by reference, and
     * each resource's path is appended to contenimgs in the same order.
     */
    public void setResources(List<Resource> resources) {
        if (resources != null) {
            this.resources = (ArrayList<Resource>) resources;
            for (Resource resource : resources) {
                contenimgs.add(Utils.getImgPath(resource.getPath()));
            }
            refreVAdapter();
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<Resource> getEcxLists() {
        return vAdapter.getList();
    }

    /**
     * Builds a new adapter over the given list and attaches it to videoLv; a null list changes
     * nothing.
     */
    public void setEcxLists(List<Resource> list) {
        if (list != null) {
            vAdapter = new VideoAdapter(context, list);
            videoLv.setAdapter(vAdapter);
            refreVAdapter();
        }
    }

    /**
     * Shows the file button, whose tap starts YunPanFileActivity for a result under YUNPANFILE.
     */
    public void setVideoVisibility() {
        video.setVisibility(View.VISIBLE);
        video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YunPanFileActivity.class);
                activity.startActivityForResult(intent, YUNPANFILE);
            }
        });
    }

    /**
     * Each list is hidden when empty, and the container only when both are. With no pictures and
     * two files, the strip is GONE, the file list VISIBLE and the container VISIBLE.
     */
    public void refreVAdapter() {
        listview.setVisibility(contenimgs.size() == 0 ? View.GONE : View.VISIBLE);
        videoLv.setVisibility(vAdapter.getList().size() == 0 ? View.GONE : View.VISIBLE);
        layout.setVisibility(listview.getVisibility() != View.GONE || videoLv.getVisibility() != View.GONE ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("NewApi")
    private void displayImage(Intent imageReturnedIntent) {
        if (activity != null) {
            Uri imageCaptureUri = Utils.geturi(imageReturnedIntent);

            if (imageCaptureUri != null) {
                uploadBitmap(Utils.getoriginalString(imageCaptureUri, context));
            }
        }
    }

    /**
     * Decodes the file and uploads the bitmap; if decoding returns null, nothing is uploaded and
     * no message is shown.
     */
    private void uploadBitmap(final String filePath) {
        Bitmap uploadBitmap;
        uploadBitmap = BitmapDecodeTool.decodeBitmap(filePath);
        if (uploadBitmap != null) {
            Utils.getYuanbijiImg(activity, uploadBitmap, 1, new Utils.ClientCallback() {

                @Override
                public void onSuccess(Object obj) {
                    Utils.showToast(activity, "上传成功...");
                    final Resource resource = (Resource) obj;
                    // The resource is added here, and its path is added later by the handler, so
                    // both lists grow by one entry per upload.
                    resources.add(resource);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "file://" + filePath;
                    handler.sendMessage(msg);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    Utils.showToast(activity, "上传失败，请重新上传...");
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 brings a cloud file, 2 a picked image, 100 opens the processing screen under
            // code 101, and 101 brings the processed picture.
            switch (requestCode) {
                case YUNPANFILE:
                    if (data != null) {
                        Resource resource = (Resource) data.getSerializableExtra("resource");
                        vAdapter.add(resource);
                        // The adapter is rebuilt over its own list and set again so that videoLv
                        // redraws its rows.
                        vAdapter = new VideoAdapter(context, vAdapter.getList());
                        videoLv.setAdapter(vAdapter);
                        refreVAdapter();
                    }
                    break;
                case 2:
                    if (data != null) {
                        displayImage(data);
                    }
                    break;
                case 100:
                    if (activity != null) {
                        // Sets MyImageView's static fields before the processing screen starts.
                        MyImageView.needAdjust = true;
                        MyImageView.lockRate = 0.0f;
                        Intent it = new Intent(activity, ImageProccessActivity.class);
                        it.putExtra("position_type", "a");
                        activity.startActivityForResult(it, 101);
                    }
                    break;
                case 101:
                    // The result is taken only while MyImageView.img is set, and it is cleared
                    // afterwards, so a later 101 result needs a new image.
                    if (MyImageView.img != null) {
                        Resource resource = (Resource) data.getSerializableExtra("resource");
                        resources.add(resource);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = Utils.getImgPath(resource.getPath());
                        handler.sendMessage(msg);
                        MyImageView.img = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message 1 carries a display path, which is appended before the strip and visibility are
     * refreshed, on the thread that created this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                contenimgs.add((String) msg.obj);
                refreVAdapter();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Falls back to an icon when a load fails, decodes with an integer sample size, and caches in
     * memory and on disk. It honours EXIF orientation and uses RGB_565 at 2 bytes per pixel.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.my_pic_icon)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            return contenimgs.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            MyViewHolder viewHolder = new MyViewHolder(
                    LayoutInflater.from(context).inflate(
                            R.layout.activity_picture_item, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
            // Empty paths are not passed to the loader.
            if (!TextUtils.isEmpty(contenimgs.get(position)))
                ImageLoader.getInstance().displayImage(contenimgs.get(position),
                        viewHolder.mImg, options);
            viewHolder.img_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the same index from both lists to keep them aligned; a negative
                    // position becomes 0. With three pictures, deleting index 1 drops the second
                    // entry of each list, and notifyDataSetChanged rebinds the rest so their
                    // stored positions become 0 and 1.
                    contenimgs.remove(position < 0 ? 0 : position);
                    resources.remove(position < 0 ? 0 : position);
                    refreVAdapter();
                    notifyDataSetChanged();
                }
            });
            viewHolder.mImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the pager over all paths, starting at the tapped picture.
                    ImagePagerActivity.startActivity(context, contenimgs,
                            position);
                }
            });

        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg, img_delete;
            TextView mTxt;

            public MyViewHolder(View itemView) {
                super(itemView);
                mImg = (ImageView) itemView
                        .findViewById(R.id.id_index_gallery_item_image);
                img_delete = (ImageView) itemView
                        .findViewById(R.id.img_delete);
                mTxt = (TextView) itemView
                        .findViewById(R.id.id_load);
            }

        }
    }

}
