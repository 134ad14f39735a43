/*
 * Pairs an integer type with a page number in two public fields set by the constructor.
 */
package com.talvatia.cosdraw.eventbus;

public class GetCheckBoxEvent {
   public int type;
   public int page;
    public GetCheckBoxEvent(int type,int page){
        this.type =type;
        this.page = page;
    }

}
