/*
 * Shows each Id2Name as a row with a name and a checkbox, and lets several rows be checked at
 * once. The check state lives in each item's isChecked field. getView reads that field when it
 * builds a row, and the row's click handler flips it, so the box and the data stay in step.
 */
package com.talvatia.cosdraw.tuisong.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.common.Id2Name;

import java.util.ArrayList;

public class PushMultipleAdapter extends BaseAdapter {
    private Context context;
    public LayoutInflater inflater;
    private ArrayList<Id2Name> lists;

    public PushMultipleAdapter(Context context, ArrayList<Id2Name> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // addAll copies references into the new list. Changes made here to isChecked are therefore
        // seen through the caller's Id2Name objects as well.
        this.lists = new ArrayList<Id2Name>();
        this.lists.addAll(lists);

    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Id2Name getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so each row's listener is bound only to its own
        // position.
        convertView = inflater.inflate(R.layout.list_item_push_multiple, null);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
        final TextView tv = (TextView) convertView.findViewById(R.id.text);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.mul_lauout);
        tv.setText(lists.get(position).getName());
        cb.setChecked(lists.get(position).isChecked);
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere in the row's layout toggles the flag, then mirrors it onto the
                // checkbox.
                lists.get(position).isChecked = !lists.get(position).isChecked;
                cb.setChecked(lists.get(position).isChecked);
            }
        });
        return convertView;
    }

}
