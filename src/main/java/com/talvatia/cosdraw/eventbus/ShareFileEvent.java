/*
 * Pairs one ItemInfo with a page number in public fields assigned by the constructor.
 */
package com.talvatia.cosdraw.eventbus;

import com.talvatia.cosdraw.model.ItemInfo;

public class ShareFileEvent {
    public ItemInfo item;
    public  int page;

    public ShareFileEvent(ItemInfo item, int page) {
        this.item = item;
        this.page = page;
    }
}
