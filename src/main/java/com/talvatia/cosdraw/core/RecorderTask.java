/*
 * Records from the microphone as 44100 Hz 16-bit PCM and cuts the input into 2048-byte blocks.
 * Each block goes onto MainFun.rawDataQueue as a RawSoundDataItem for MainFun.curswt and adds to
 * that segment's soundlen. dataPos counts every byte read, and the frame position is published
 * after each read. When is_recording clears, the leftover bytes are queued with a null segment,
 * the recorder is released, updateAllSwtData runs, and message 0 goes to the handler.
 */
package com.talvatia.cosdraw.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.talvatia.cosdraw.MainActivity;

public class RecorderTask extends TaskBase     implements Runnable {

    public RecorderTask(MainActivity activity) {
        super(activity);
    }

    public void run() {
        MainFun.initEncoder();
        int bufSize = AudioRecord.getMinBufferSize(44100, Constants.CHANNEL_IN_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord aurecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, Constants.CHANNEL_IN_CONFIG,AudioFormat.ENCODING_PCM_16BIT,
                bufSize);
        aurecord.startRecording();
        int record = 0;
        synchronized (MainFun.class) {
            MainFun.needredrawall = true;
            MainFun.activity.mainview.doRefresh();
        }
        // Holds 4096 bytes: under 2048 carried bytes plus one read of at most 2048 always fit.
        byte data1[] = new byte[1024 * 4];
        int dpos = 0;
        while(MainFun.is_recording){
            if( MainFun.is_pause == true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            record = aurecord.read(data1,dpos,2048);
            // Either error code skips the pass without moving any position.
            if( record == AudioRecord.ERROR_INVALID_OPERATION ||
                    record == AudioRecord.ERROR_BAD_VALUE){
                Log.e("CosDraw", "Read error");
                continue;
            }
            dpos +=  record;
            this.dataPos += record;
            if( dpos >= 2048 ) {

                try {
                    // With 24 or more items queued the block is dropped and not added to soundlen,
                    // although dataPos has already counted it.
                    if( MainFun.rawDataQueue.size()<24 ) {
                        RawSoundDataItem rawdata = new RawSoundDataItem(MainFun.curswt, data1, 2048);
                        MainFun.rawDataQueue.put(rawdata);
                        MainFun.curswt.soundlen += 2048;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Moves the bytes past the first 2048 to the front; for example, a dpos of 3000
                // carries 952 bytes.
                dpos = dpos - 2048;
                System.arraycopy(data1,2048,data1,0,dpos);

            }

            MainFun.setTimerecpos(this.getFramePos());
        }

        try {
            // The final item has a null segment and may be empty when dpos is 0.
            RawSoundDataItem rawdata = new RawSoundDataItem(null,data1, dpos);
            MainFun.rawDataQueue.put(rawdata);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (aurecord != null) {
            aurecord.setRecordPositionUpdateListener(null);
            aurecord.stop();
            aurecord.release();
            MainFun.updateAllSwtData(MainFun.isRewrite);
        }
        activity.mHandler.sendEmptyMessage(0);
    }

}
