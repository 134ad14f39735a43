package com.talvatia.cosdraw.core;

import android.os.Bundle;

/** Receives the file the open dialog picked ("path"). */
public interface CallbackBundle {
	void callback(Bundle bundle);
}
