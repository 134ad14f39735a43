/*
 * Holds one audio track for a document as AAC packets kept in memory, each written through dataout
 * into enbyteout with a length prefix. writeAACcode appends a packet and counts it; saving copies
 * the whole buffer after the common fields and ends it with a zero length, and loading reads
 * packets back through writeAACcode until that zero. The track is tied to an EcwDoc inside an
 * EcwBean, and getDocPos finds that document's index.
 */
package com.talvatia.cosdraw.data;

import com.talvatia.cosdraw.core.BaseData;
import com.talvatia.cosdraw.core.BaseWrite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class EcwSwt extends BaseWrite {
    public ByteArrayOutputStream enbyteout = new ByteArrayOutputStream();
    public DataOutputStream dataout = new DataOutputStream(enbyteout);
    public int aacPackNum = 0;

    public int startdatapos;
    public int soundlen;
    public Data data = new Data();
    public static String[] saveids = new String[]{"start", "end", "frames"};

    public class Data extends BaseData {
        public int start;
        public int end;
        public int frames;

        @Override
        public String[] getSaveIds() {
            return saveids;
        }

        public void reset() {
            start = 0;
            end = 0;
            frames = 0;
        }

        @Override
        public void afterCommonWrite(ByteArrayOutputStream datastream) {
            try {
                // Packets are copied only when soundlen is positive; the trailing zero length is
                // written either way, so an empty track is stored as a single zero.
                if (soundlen > 0) {
                    datastream.write(enbyteout.toByteArray());
                }
                writeIntValue(datastream, 0); //aac数据结束
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterCommonRead(ByteArrayInputStream datastream) {
            try {
                int len = readIntValue(datastream);
                soundlen = 0;
                // Reads length-prefixed packets until a length of zero or less, or of 1000000 or
                // more, and buffers each one again so a later save writes it back out.
                while (len > 0 && len < 1000000 && soundlen < 256000000) { //最多256M
                    byte[] bytes = new byte[len];
                    datastream.read(bytes);
                    writeAACcode(bytes);
                    len = readIntValue(datastream);
                }
                // The length comes from the frame count, not from the bytes read: 10 frames give
                // 10 * 1024 * 2 = 20480.
                soundlen = frames * 1024 * 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private EcwBean ecw;
    private EcwDoc doc;
    public void writeAACcode(byte[] code) {
        try {
            BaseData.writeIntValue(dataout, code.length);
            dataout.write(code);
            aacPackNum++;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDocPos() {
        // Returns 0 when doc is not in the list, the same value as for the first document.
        int index = 0;
        for (int i = 0; i < ecw.data.docs.size(); i++) {
            if (doc == ecw.data.docs.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public EcwDoc getDoc() {
        return doc;
    }

    public EcwSwt(EcwBean ecw, EcwDoc doc) {
        super();
        this.ecw = ecw;
        this.doc = doc;
        reset();
    }

    public void reset() {
        data.reset();
        startdatapos = 0;
        soundlen = 0;
        aacPackNum = 0;
    }

    @Override
    public BaseData getData() {
        return data;
    }
}
