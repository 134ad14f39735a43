/*
 * Carries one integer type, and the constructor always overwrites the field's default of zero.
 */
package com.talvatia.cosdraw.eventbus;

public class GetLoginSuccessEvent {
    public int type = 0;
    public GetLoginSuccessEvent(int type){
        this.type = type;
    }
}
