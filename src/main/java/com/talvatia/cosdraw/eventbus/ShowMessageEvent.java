/*
 * Carries a text message and an integer index in two public fields.
 */
package com.talvatia.cosdraw.eventbus;

public class ShowMessageEvent {
    public String info = "";
    public int idx = -1;

    /**
     * Arguments come index first, then text, the reverse of the field order.
     */
    public ShowMessageEvent(int idx, String info) {
        this.info = info;
        this.idx = idx;
    }
}
