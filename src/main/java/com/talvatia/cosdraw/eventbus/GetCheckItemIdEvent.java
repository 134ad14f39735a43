/*
 * Wraps a single string id in a public field set at construction.
 */
package com.talvatia.cosdraw.eventbus;

public class GetCheckItemIdEvent {
    public String id;
    public GetCheckItemIdEvent(String id)
    {
        this.id = id;
    }
}
