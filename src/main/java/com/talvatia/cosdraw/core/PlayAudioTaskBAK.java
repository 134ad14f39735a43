/*
 * Plays the document's audio through an AudioTrack while a DecodeAudioTask on a second thread does
 * the decoding. The loop hands the decoder a segment stream through setResouce, together with the
 * first decoded chunk after a seek, and then pulls up to 2048 bytes per pass with readData. The
 * static skiptopos and playendpos of this class ask for a seek and a stop, and the loop checks
 * both on every pass. The frame position is published through MainFun.setTimeplaypos after every
 * step. On exit the track is released, the decoder is stopped, and message 0 goes to the handler
 * 200 ms later.
 */
package com.talvatia.cosdraw.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.data.EcwSwt;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PlayAudioTaskBAK extends TaskBase     implements Runnable {
    /**
     * Byte position to seek to, or -1 for none. It is cleared after the seek, or when no segment
     * covers the position, which ends playback.
     */
    public static int skiptopos = -1;
    /**
     * Playback stops once dataPos reaches this value; 0 or less turns the limit off.
     */
    public static int playendpos = -1;

    public PlayAudioTaskBAK(MainActivity activity) {
        super(activity);
    }

    public void run() {
        int readsize = 0;
        int bufsize = 2048;
        AudioTrack audio = null;
        ByteArrayInputStream datain = null;
        EcwSwt preswt = null;
        byte[] sbytes = null;
        // The decoder thread starts before the track exists and runs until dtask.stop() after the
        // loop.
        DecodeAudioTask dtask = new DecodeAudioTask(activity);
        Thread tdTh = new Thread(dtask);
        tdTh.start();
        // The track buffer is four times the reported minimum.
        int buflen = AudioTrack.getMinBufferSize(44100, Constants.CHANNEL_OUT_CONFIG, AudioFormat.ENCODING_PCM_16BIT)*4;
        audio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, Constants.CHANNEL_OUT_CONFIG,
                AudioFormat.ENCODING_PCM_16BIT, buflen, AudioTrack.MODE_STREAM);
        audio.play();
        MainFun.needredrawall = true;
        int curpos = this.dataPos;

        int totallen = MainFun.getTotalSoundLen();

        int pos = 0;
        byte[] frame = new byte[bufsize];
        while (MainFun.is_playing == true && curpos < totallen) {
            if( MainFun.is_pause == true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            EcwSwt swt = MainFun.getEcwSwtFromPos(this.dataPos);
            if( PlayAudioTaskBAK.skiptopos >= 0 ){
                swt = MainFun.getEcwSwtFromPos(PlayAudioTaskBAK.skiptopos);
                if( swt == null ) {
                    PlayAudioTaskBAK.skiptopos = -1;
                    break;
                }
                int stpos = MainFun.getSwtStartPos(swt);
                preswt = swt;
                pos = 0;
                int leftlen = PlayAudioTaskBAK.skiptopos - stpos;
                datain = new ByteArrayInputStream(swt.enbyteout.toByteArray());
                while( leftlen > 0 ) {
                    int chunklen = 0;
                    try {
                        chunklen = BaseData.readIntValue(datain);
                        if(chunklen > 0 && chunklen < 1000000 ) {
                            byte[] frame1 = new byte[chunklen];
                            datain.read(frame1);
                            // Each encoded chunk counts as 49152 decoded bytes. Chunks wholly
                            // before the target are dropped, and the chunk holding it is decoded
                            // and passed to the decoder with the stream.
                            if( leftlen >= (bufsize*24) ){
                                leftlen = leftlen - (bufsize*24);
                                continue;
                            }
                            sbytes = MainFun.doDecoder(frame1);
                            dtask.setResouce(datain,sbytes);
                            pos = leftlen;
                            leftlen = 0;
                        } else {
                            datain = null;
                            leftlen = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        datain = null;
                        leftlen = 0;
                    }
                }
                curpos = PlayAudioTaskBAK.skiptopos;
                this.dataPos = curpos;
                PlayAudioTaskBAK.skiptopos = -1;
                MainFun.setTimeplaypos(this.getFramePos());
                MainFun.resetAllDrawItems();
            }
            // On a segment change the decoder gets the new stream and a null buffer, so it starts
            // from the segment's first chunk.
            if (swt != preswt) {
                preswt = swt;
                datain = new ByteArrayInputStream(swt.enbyteout.toByteArray());
                pos = 0;    sbytes = null;
                dtask.setResouce(datain,sbytes);
            }

            readsize = dtask.readData(frame,bufsize);
            if( readsize > 0 ) {
                // Writes only the readsize bytes that readData filled.
                audio.write(frame,0,readsize);
            }
            // Nothing decoded yet: the loop retries without advancing the position.
            if( readsize == 0 )
                continue;
            // Once any data was written, or readData returned a negative value, the position grows
            // by a full 2048 even if fewer bytes were written.
            pos += bufsize;
            curpos += bufsize;
            this.dataPos = curpos;


            MainFun.setTimeplaypos(this.getFramePos());
            if( PlayAudioTaskBAK.playendpos >0 && this.dataPos >= PlayAudioTaskBAK.playendpos )
                break;
        }
        MainFun.setTimeplaypos(this.getFramePos());
        if (audio != null) {
            audio.stop();
            audio.release();
        }
        // Stops the decoder, then waits 200 ms before signalling the handler.
        dtask.stop();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.mHandler.sendEmptyMessage(0);
        System.gc();
    }




}
