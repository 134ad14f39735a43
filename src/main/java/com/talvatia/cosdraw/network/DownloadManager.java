/*
 * Opens a file for the main activity, either straight from a local path or by passing a remote URL
 * to DownloadService, and reports the outcome through FileOKHander. The constructor decides local
 * versus remote and shows a start message; doProcess then runs downLoadFile, which sets downFile
 * and routes progress to a DownloadReceiver. The receiver updates the activity's progress text,
 * then calls success with downFile once progress reaches 100, or error for any other result code.
 * getDownFile returns null until doProcess has run with a non-null URL.
 */
package com.talvatia.cosdraw.network;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;

import com.talvatia.cosdraw.MainActivity;

import java.io.File;

public class DownloadManager {
    private String mUrl;
    private MainActivity activity;
    private FileOKHander okHander = null;

    private boolean isLocalFile = true;
    private File downFile;

    public DownloadManager(MainActivity activity,String url,FileOKHander okHander){
        this.activity = activity;
        mUrl = url;
        this.okHander = okHander;
        // Only a URL whose trimmed, lowercased form starts with "http:" counts as remote; null or
        // any other string keeps isLocalFile true.
        if(url!=null && url.toLowerCase().trim().indexOf("http:") == 0 ){
            isLocalFile = false;
        }

        if(!isLocalFile){
            activity.showProcessInfo("开始下载文件......");
        }else {
            activity.showProcessInfo("开始打开文件......");
        }
    }

    public File getDownFile() {
        return downFile;
    }

    public void doProcess(){
        // With a null URL nothing happens: downFile stays null and no callback fires.
        if(mUrl!=null){
            downLoadFile();
        }
    }


    public void downLoadFile() {

        if(isLocalFile){

            downFile = new File(mUrl);

            // ResultReceiver.send posts to this Handler, so the success callback runs later on the
            // thread that created it, not inside this call.
            DownloadReceiver resultReceiver = new DownloadReceiver(
                    new Handler());

            // A local file is reported as fully loaded right away
            Bundle bundle = new Bundle();
            bundle.putInt("progress", 100);
            resultReceiver.send(DownloadService.UPDATE_PROGRESS, bundle);

        }else {

            // Downloads go into the app's external "tmp" files directory.
            String tempPath = activity.getExternalFilesDir("tmp").getAbsolutePath();

            File file = Environment
                    .getExternalStoragePublicDirectory(tempPath);
            if (file != null && file.exists()) {
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            } else {
                file.mkdirs();
            }

            String tempFileName = mUrl.substring(mUrl.lastIndexOf("/"),
                    mUrl.length());

            String destPath = tempPath+"/"+tempFileName;
            downFile = new File(destPath);
            Intent intent = new Intent(activity,
                    DownloadService.class);

            // Create a new ResultReceiver to receive results.
            intent.putExtra("url", mUrl);
            intent.putExtra("dest", destPath);
            // The receiver travels as a Parcelable extra so the service can send progress and
            // error codes back to this object.
            intent.putExtra("receiver",
                    new DownloadReceiver(new Handler()));

            // Here we start our download service with the startService call.
            activity.startService(intent);

        }

    }




    private class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // UPDATE_PROGRESS reports progress; any other code is an error
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");

                if(!isLocalFile){
                    // total and fileLength are shown only for remote files; the local bundle holds
                    // progress alone.
                    activity.setProcessInfo("下载完成：" + progress + "% ("
                            + resultData.getLong("total") + "/"
                            + resultData.getLong("fileLength") + ")");
                }

                // Success fires only at exactly 100, after downFile was already set by
                // downLoadFile.
                if (progress == 100) {

                    activity.showProcessInfo("开始打开文件......");

                    if (okHander != null) {
                        okHander.success(downFile);
                    }
                }
            } else {
                if (okHander != null) {
                    // The raw result code from the service is passed through unchanged.
                    okHander.error(resultCode);
                }
            }
        }

    }

    public interface FileOKHander {
        public void success(File filePath);

        public void error(int code);

    }
}
