/*
 * Carries a list of ItemInfo entries and a page number in public fields set by the constructor.
 */
package com.talvatia.cosdraw.eventbus;

import com.talvatia.cosdraw.model.ItemInfo;

import java.util.List;

public class DeleteFileEvent {
    public List<ItemInfo> list;
    public int page;

    public DeleteFileEvent(List list,int page) {
        this.list = list;
        this.page = page;
    }
}
