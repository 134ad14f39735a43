/*
 * Event object carrying an integer type code, which stays 0 when the no-argument constructor is
 * used.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

public class CloseTuiSongDlgEvent {

    public int type = 0;

    public CloseTuiSongDlgEvent() {
        this.type = 0;
    }

    public CloseTuiSongDlgEvent(int type) {
        this.type = type;
    }
}
