/*
 * Carries one integer type in a public field set at construction.
 */
package com.talvatia.cosdraw.eventbus;

public class ResourceSuccessLoaded {
    public int type = 0;
    public ResourceSuccessLoaded(int type){
        this.type = type;
    }
}
