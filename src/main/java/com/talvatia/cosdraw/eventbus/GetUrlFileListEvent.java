/*
 * Carries a list of ItemInfo entries together with a page number, both held in public fields set
 * by the constructor.
 */
package com.talvatia.cosdraw.eventbus;

import com.talvatia.cosdraw.model.ItemInfo;

import java.util.List;

public class GetUrlFileListEvent {

    public List<ItemInfo> list;
    public int page;

    public GetUrlFileListEvent(List<ItemInfo> list,int page) {
        this.list = list;
        this.page = page;
    }

}
