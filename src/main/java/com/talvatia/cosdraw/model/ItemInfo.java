/*
 * Holds one item's descriptive fields plus a UI selection flag and optional host URL; items clone
 * shallowly and sort newest-pubtime-first by string order.
 */
package com.talvatia.cosdraw.model;

import java.io.Serializable;

public class ItemInfo implements Comparable<ItemInfo>, Serializable, Cloneable {
    public String id;
    public String userId;
    public String showname;
    public String size;
    public String suffix;
    public String url;
    public String path;
    public String convertstatus;
    public String isconvert;
    public String imgpath;
    public String name;
    public String pubtime;


    public boolean select = false;

    public String hostUrl = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compareTo(ItemInfo another) {
        // Negated string comparison gives descending order, e.g. "b" sorts before "a"; both
        // pubtime values must be non-null.
        return -pubtime.compareTo(another.pubtime);
    }
}
