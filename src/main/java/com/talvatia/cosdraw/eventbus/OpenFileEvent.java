/*
 * Pairs one ItemInfo with a page number, both public fields set by the constructor.
 */
package com.talvatia.cosdraw.eventbus;

import com.talvatia.cosdraw.model.ItemInfo;

public class OpenFileEvent {
    public ItemInfo item;
    public int page;

    public OpenFileEvent(ItemInfo item,int page) {
        this.item = item;
        this.page = page;
    }

}
