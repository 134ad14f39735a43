/*
 * Carries one ItemInfo, a page number and an integer process value, and the constructor overwrites
 * the field defaults of -1 and 0.
 */
package com.talvatia.cosdraw.eventbus;

import com.talvatia.cosdraw.model.ItemInfo;

public class UploadFileEvent {
    public ItemInfo item;
    public int page = -1;
    public int process = 0;

    public UploadFileEvent(ItemInfo item, int page, int process) {
        this.item = item;
        this.page = page;
        this.process = process;
    }
}
