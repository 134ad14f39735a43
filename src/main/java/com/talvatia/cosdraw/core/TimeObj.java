/*
 * A timed sample with a time, a type char, a point and a size. Each constructor fills a leading
 * group of fields and leaves the rest at 0, with the type defaulting to 'M'. DrawDao reads time,
 * type, x and y from mouse samples.
 */
package com.talvatia.cosdraw.core;

public class TimeObj {
    public final static char TYPE_MOVE = 'M';
    public final static char TYPE_LINETO = 'L';
    public final static char TYPE_DELETE = 'D';
    public final static char TYPE_TRANS = 'T';
    public char type = TYPE_MOVE;
    public int time = 0;
    public int x = 0;
    public int y = 0;
    public int w = 0;
    public int h = 0;
    public TimeObj(){

    }
    public TimeObj(int time, char type){
        this.time = time;
        this.type = type;
    }

    public TimeObj(int time, char type, int x, int y){
        this.time = time;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public TimeObj(int time, char type, int x, int y, int w, int h){
        this.time = time;
        this.type = type;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
