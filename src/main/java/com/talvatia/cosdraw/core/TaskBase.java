/*
 * Keeps an audio task's position as prepos plus a relative dataPos; setDataPos takes an absolute
 * position and stores the relative part. getFramePos divides the absolute position by 2048, so a
 * prepos of 4096 and a dataPos of 10240 give 14336 / 2048 = 7.
 */
package com.talvatia.cosdraw.core;

import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.data.EcwSwt;

public class TaskBase {
    public MainActivity activity = null;
    public EcwSwt swt = null;
    public int prepos = 0;
    public int dataPos = 0;

    public TaskBase(MainActivity activity) {
        this.activity = activity;
        this.prepos = 0;
        this.dataPos = 0;
    }

    public void setDataPos(int pos) {
        this.dataPos = (pos - this.prepos);
    }

    public void setPrePos(int pos) {
        this.prepos = pos;
    }

    public int getDataPos() {
        return this.prepos + this.dataPos;
    }

    public int getFramePos() {
        return this.getDataPos() / 2048;
    }

    public void setSwt(EcwSwt swt) {
        this.swt = swt;
    }
}
