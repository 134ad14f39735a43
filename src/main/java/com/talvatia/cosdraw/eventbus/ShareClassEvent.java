/*
 * Bundles three strings, a URL, an image path and a name, into public fields at construction.
 */
package com.talvatia.cosdraw.eventbus;

public class ShareClassEvent {
    public  String url;
    public String imgpath;
    public String name;

    public ShareClassEvent(String url,String imgpath,String name){
        this.url = url;
        this.imgpath = imgpath;
        this.name = name;
    }



}
