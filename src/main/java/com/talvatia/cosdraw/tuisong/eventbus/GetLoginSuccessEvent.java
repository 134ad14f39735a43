/*
 * Event carrying one integer type code, chosen by whoever posts it.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

public class GetLoginSuccessEvent {

    public int type = 0;

    public GetLoginSuccessEvent(int type) {
        this.type = type;
    }
}
