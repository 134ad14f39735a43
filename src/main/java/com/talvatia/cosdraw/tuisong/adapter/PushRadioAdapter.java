/*
 * Shows Id2Name rows where at most one can be chosen, and posts each new choice on the default
 * EventBus. current holds the chosen position, and check holds the CheckBox drawn for it so that a
 * click on another row can clear it. getSelectId turns current into the chosen item's id.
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
import com.talvatia.cosdraw.eventbus.GetCheckItemIdEvent;
import com.talvatia.cosdraw.tuisong.common.Id2Name;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PushRadioAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position of the selected row; -1 means no choice, which makes getSelectId return null.
     */
    private int current = -1;
    public LayoutInflater inflater;
    private ArrayList<Id2Name> lists;
    /**
     * Checkbox of the selected row, updated whenever that row is drawn or clicked.
     */
    private CheckBox check;

    public PushRadioAdapter(Context context, ArrayList<Id2Name> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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

    public String getSelectId() {
        if (current == -1) {
            return null;
        } else {
            return lists.get(current).getId();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.list_item_push_radio, null);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        tv.setText(lists.get(position).getName());
        // Rebuilt rows take their checked state from current, not from the item's isChecked.
        cb.setChecked(position == current);
        if (position == current) {
            check = cb;
        }
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first click no row has been recorded yet, so the clicked box stands in;
                // it is cleared and then checked again just below.
                if (check == null) {
                    check = cb;
                }
                // Clicking the row that is already selected changes nothing and posts no event, so
                // a choice can be moved but not cleared.
                if (current != position) {
                    current = position;
                    check.setChecked(false);
                    cb.setChecked(true);
                    check = cb;
                    // Posted after current is updated, so the event carries the newly chosen id.
                    EventBus.getDefault().post(new GetCheckItemIdEvent(getSelectId()));
                }

            }
        });
        return convertView;
    }
}
