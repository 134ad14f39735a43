/*
 * Holds a copy of the first leng bytes of srcdata, tagged with a segment; a leng of 0 gives an
 * empty array and never reads srcdata.
 */
package com.talvatia.cosdraw.core;

import com.talvatia.cosdraw.data.EcwSwt;

public class RawSoundDataItem {
    public EcwSwt swt = null;
    public byte[] data = null;
    public RawSoundDataItem(EcwSwt swt,byte[] srcdata, int leng){
        this.swt = swt;
        this.data = new byte[leng];
        if( leng > 0 )
            System.arraycopy(srcdata, 0, this.data, 0, leng);
    }
}
