/*
 * Carries a single page number in a public field set at construction.
 */
package com.talvatia.cosdraw.eventbus;

public class ErrFileListEvent {
    public int page;

    public ErrFileListEvent(int page) {
        this.page = page;
    }
}
