// Stand-in for the Mob share SDK's application base class: a plain Application.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
