package com.talvatia.cosdraw.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talvatia.cosdraw.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the title is kept in the arguments bundle. activity, callback and file types live in fields
 * that only newInstance sets; the fragment is retained so that they outlive a recreated activity.
 * One restored without them (the process was ended) closes, as it has no one to hand the file to.
 */
public class OpenFileDialogFragment extends DialogFragment {
    public Activity activity = null;
    public Dialog dlg = null;
    private CallbackBundle callbackfun = null;
    private String filetypes = ".ecx;";

    public static OpenFileDialogFragment newInstance(Activity activity, String title, CallbackBundle callback, String filetypes) {
        OpenFileDialogFragment sh = new OpenFileDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        sh.setArguments(args);
        sh.activity = activity;
        sh.callbackfun = callback;
        sh.filetypes =  filetypes;
        sh.setRetainInstance(true);
        return sh;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callbackfun == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys are extensions without the dot, plus the special folder entries. The "" key is the
        // icon for any other file.
        Map<String, Integer> images = new HashMap<String, Integer>();
        // Map the file extensions to file image icons
        images.put(OpenFileDialog.sRoot, R.drawable.filedialog_root); // Root folder
        images.put("..", R.drawable.filedialog_folder_up); // Up to parent folder
        images.put(".", R.drawable.filedialog_folder); // Current folder
        images.put("ecx", R.drawable.filedialog_wavfile);
        images.put("", R.drawable.filedialog_file); // Default (any other file)
        dlg = OpenFileDialog.createDialog(getActivity(), this.callbackfun, this.filetypes, images);
        return dlg;
    }

}
