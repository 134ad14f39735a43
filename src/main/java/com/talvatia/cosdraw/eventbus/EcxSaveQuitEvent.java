/*
 * Carries three public strings, a user id, a file id and a file path, each copied in by the
 * constructor.
 */
package com.talvatia.cosdraw.eventbus;

public class EcxSaveQuitEvent {
    public String userid = null;
    public String fileid = null;
    public String filepath = null;

    public EcxSaveQuitEvent(String userid,String fileid,String filepath) {
        this.userid = userid;
        this. fileid = fileid;
        this.filepath = filepath;
    }
}
