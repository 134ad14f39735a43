/*
 * Lets the user rotate or maximise a picture in MyImageView, then, on confirm, uploads the clipped
 * result and returns the server's Resource to the caller. Confirm clips the image into the static
 * MyImageView.img and saves it to the media store. It then reads the saved picture back from its
 * file path and passes that bitmap to Utils.getYuanbijiImg. A progress dialog opened at the start
 * of confirm is closed on each outcome, and on failure the screen stays open so the user can try
 * again.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.util.BitmapDecodeTool;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MyProgressDialog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.view.MyImageView;

//图片处理界面
public class ImageProccessActivity extends Activity {

    MyImageView myImageView = null;
    ImageButton comfirm, cancel, rotation, maxsize;
    /**
     * Holds the bitmap decoded from the saved copy; the success callback reads it after the upload
     * finishes.
     */
    Bitmap bmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.image_layout);

        comfirm = (ImageButton) findViewById(R.id.comfirm);
        cancel = (ImageButton) findViewById(R.id.cancel);
        rotation = (ImageButton) findViewById(R.id.rotation);
        maxsize = (ImageButton) findViewById(R.id.maxsize);
        myImageView = (MyImageView) findViewById(R.id.myimageview);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProgressDialog.show(ImageProccessActivity.this, "保存中，请稍候...");
                // The clip is stored in the static field that the next line saves to the media
                // store.
                MyImageView.img = MyImageView.createClipImage();
                // insertImage returns the new content URI as a string, or null when the picture
                // could not be saved. Converting it back to a file path lets BitmapDecodeTool
                // decode from disk.
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(),
                    MyImageView.img, null, null);
                if (saved == null) {
                    MyProgressDialog.close();
                    Utils.showToast(ImageProccessActivity.this,
                        getResources().getString(R.string.hand_error));
                    return;
                }
                Uri uriImageData = Uri.parse(saved);
                // The uploaded bitmap is decoded from the saved file and not taken straight from
                // the clip.
                bmap = displayImage(uriImageData);
                Utils.getYuanbijiImg(ImageProccessActivity.this, bmap, 1, new Utils.ClientCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        Resource resource = (Resource)response;
                        Intent resultIntent =new Intent();
                        // On success the static image is replaced with the decoded bitmap, so
                        // later readers of MyImageView.img see the uploaded version.
                        MyImageView.img = bmap;
                        // The caller receives the uploaded Resource under "resource" with
                        // RESULT_OK; cancelling finishes without setting a result.
                        resultIntent.putExtra("resource", resource);
                        ImageProccessActivity.this.setResult(RESULT_OK,
                            resultIntent);
                        MyProgressDialog.close();
                        Utils.showToast(ImageProccessActivity.this,
                            getResources().getString(R.string.hand_success));
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // Only the dialog is closed and a toast shown, so the user can press
                        // confirm again.
                        MyProgressDialog.close();
                        Utils.showToast(ImageProccessActivity.this,
                            getResources().getString(R.string.hand_error));
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        });
        rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myImageView.doRatotion();
            }
        });
        maxsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myImageView.doMaxsize();
            }
        });
    }

    /**
     * Returns null when the URI is null; otherwise it resolves the URI to a file path and decodes
     * that file.
     */
    private Bitmap displayImage(Uri imageCaptureUri) {
        Bitmap bitmap = null;
        if (imageCaptureUri != null) {
            bitmap = uploadBitmap(Utils.getoriginalString(imageCaptureUri, ImageProccessActivity.this));
        }
        return bitmap;
    }

    private Bitmap uploadBitmap(String filePath) {
        Bitmap bitmap = BitmapDecodeTool.decodeBitmap(filePath);
        return bitmap;
    }
}
