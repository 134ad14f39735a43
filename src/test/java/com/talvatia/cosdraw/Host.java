package com.talvatia.cosdraw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.fragment.ShowItemListFragment;
import com.talvatia.cosdraw.model.LoginUserInfo;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The host's part for the login and my-files tests: waiting on the app's threads, starting what it asked for. */
public class Host {

	/** A fresh stand-in store, event bus (the last test's screens stay subscribed) and a logged-out app. */
	public static void reset() {
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		StandInServer.start();
		StandInServer.reset();
		WebCommonData.user = new LoginUserInfo();
		WebCommonData.SCH_JSESSIONID = null;
		MainFun.loadtype = 0;
		MainFun.callbackurl = null;
		MainFun.fileitem = null;
		MainFun.ecwbean = null;
		MainActivity.instance = null;
		Constants.YUN_URL_PATH = "http://www.yunpan.example/newweb/";
	}

	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the activity to start one of the given class and starts it. */
	public static <T extends Activity> T started(final Activity from, final Class<T> c) throws Exception {
		final Intent[] it = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				it[0] = shadowOf(from).getNextStartedActivity();
				return it[0] != null && it[0].getComponent() != null && it[0].getComponent().getClassName().equals(c.getName());
			}
		});
		return Robolectric.buildActivity(c, it[0]).setup().get();
	}

	/** Clicks the view that shows the text. */
	public static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The shown my-files list's recent (0) or all (1) page. */
	public static View list(FragmentActivity a, int tab) {
		shadowOf(Looper.getMainLooper()).idle();
		return list(a.getSupportFragmentManager(), tab);
	}

	/** Searches the shown fragments and, for the lecture lists, their child fragments. */
	private static View list(FragmentManager fm, int tab) {
		for (Fragment f : fm.getFragments()) {
			if (f instanceof ShowItemListFragment && !f.isHidden()) {
				ViewPager vp = (ViewPager) f.getView().findViewById(R.id.myinfo_viewPager);
				return ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView();
			}
			View v = f.isHidden() ? null : list(f.getChildFragmentManager(), tab);
			if (v != null) return v;
		}
		return null;
	}
}
