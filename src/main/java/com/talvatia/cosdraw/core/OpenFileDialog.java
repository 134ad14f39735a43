/*
 * Builds a list dialog that browses folders, starting in the work path. refresh rebuilds the rows:
 * first a jump back to the work path, then ".." when a parent exists, then sorted entries, keeping
 * folders and only files whose extension appears in filetypes. Tapping a folder navigates into it,
 * and tapping a file passes its "path" to the callback and closes the dialog.
 */
package com.talvatia.cosdraw.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talvatia.cosdraw.dlg.WebCommonData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A file browser that starts in the work folder and hands the picked file's "path" on. */
public class OpenFileDialog {
	public static String sRoot = "/";

	public static String getWKPath() {
		return WebCommonData.getWKPath();
	}

	public static Dialog createDialog(Context context, final CallbackBundle callback, final String filetypes,
			final Map<String, Integer> images) {
		final ListView list = new ListView(context);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(getWKPath()).setView(list).create();
		// Held in a one-element array so the listeners can change the current folder.
		final String[] path = { getWKPath() };
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		final SimpleAdapter adapter = new SimpleAdapter(context, items, android.R.layout.activity_list_item,
				new String[] { "name", "img" }, new int[] { android.R.id.text1, android.R.id.icon });
		list.setAdapter(adapter);
		final Runnable refresh = new Runnable() {
			public void run() {
				items.clear();
				addItem(items, images, new File(getWKPath()).getName(), sRoot, getWKPath());
				File dir = new File(path[0]);
				if (dir.getParent() != null) {
					addItem(items, images, "..", "..", dir.getParent());
				}
				// An unreadable folder lists null and shows only the navigation rows.
				File[] files = dir.listFiles();
				if (files != null) {
					Arrays.sort(files);
					for (File f : files) {
						String name = f.getName();
						// Extensions are lowercased and matched as ".ext;": "Lesson.ECX" gives
						// ".ecx;", which ".ecx;" contains; a name with no dot, or only a leading
						// dot, gets an empty extension.
						String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
						if (f.isDirectory()) {
							addItem(items, images, name, ".", f.getPath());
						} else if (filetypes.toLowerCase().indexOf("." + ext + ";") >= 0) {
							addItem(items, images, name, images.containsKey(ext) ? ext : "", f.getPath());
						}
					}
				}
				dialog.setTitle(path[0]);
				adapter.notifyDataSetChanged();
			}
		};
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = new File((String) items.get(position).get("path"));
				if (f.isDirectory()) {
					path[0] = f.getPath();
					refresh.run();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("path", f.getPath());
					callback.callback(bundle);
					dialog.dismiss();
				}
			}
		});
		refresh.run();
		return dialog;
	}

	private static void addItem(List<Map<String, Object>> items, Map<String, Integer> images, String name,
			String icon, String path) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		// Icons are looked up by key (sRoot, "..", ".", an extension or ""), and a key missing
		// from images gives no icon.
		map.put("img", images.get(icon));
		map.put("path", path);
		items.add(map);
	}
}
