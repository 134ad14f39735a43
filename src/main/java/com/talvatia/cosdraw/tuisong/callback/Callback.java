/*
 * Reports an asynchronous login's outcome: success with its session, or failure.
 */
package com.talvatia.cosdraw.tuisong.callback;

import com.talvatia.cosdraw.tuisong.entity.MySession;

public interface Callback {

    public void success(MySession session);

    public void fail();
}
