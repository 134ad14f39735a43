/*
 * Shows a paged TuisongVisitDetail list for one tuisongid, filtered by a show code, and loads more
 * rows when the user pulls up from the bottom. onCreate registers with the default EventBus and
 * maps the integer argument to a showtype string. onCreateView builds the list and asks Utils for
 * page 1. Results arrive later through onEventMainThread, which ignores events whose show differs
 * from this fragment's showtype and then replaces or appends adapter rows. Each pull-up bumps
 * pageNum and requests the next page, and onDestroy removes the registration.
 */
package com.talvatia.cosdraw.tuisong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dlg.TuisongDetailDialog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetail;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongVisitDetailEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TuisongDetailFragment extends Fragment {

    public static final String ARGUMENT = "argument";

    private View view;
    private PullToRefreshListView lv;
    private TuisongDetailAdapter adapter;
    private List<TuisongVisitDetail> lists;
    private int pageNum = 1;
    private String tuisongid;
    private String showtype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuisong_detail, null);
        initView();
        initData();
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and is undone in onDestroy, so it spans the fragment's
        // lifetime rather than just the life of its view.
        EventBus.getDefault().register(TuisongDetailFragment.this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tuisongid = bundle.getString(TuisongDetailDialog.TUISONGID);
            int show = bundle.getInt(ARGUMENT, 0);
            // Argument 0 selects "all", 1 selects "0" and 2 selects "1". Any other value leaves
            // showtype null, and a missing argument is read as 0.
            switch (show) {
                case 0:
                    showtype = "all";
                    break;
                case 1:
                    showtype = "0";
                    break;
                case 2:
                    showtype = "1";
                    break;
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(TuisongDetailFragment.this);
    }

    private void initView() {
        lv = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Only pulling from the bottom triggers a load; the pull-down callback below is empty.
        lv.setMode(Mode.PULL_FROM_END);
        lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is advanced before the request, and 1 is passed where initData passes 0.
                // onEventMainThread sets pageNum back to 1 when a type 0 result arrives.
                pageNum++;
                Utils.getTuisongVisitDetailPageList(pageNum, tuisongid, 1,
                        showtype);
            }
        });
    }

    private void initData() {
        // Page 1 is requested with 0 as the third argument. The rows come back later as a
        // GetTuisongVisitDetailEvent, which is why the empty list and adapter can be set up right
        // after this call.
        Utils.getTuisongVisitDetailPageList(pageNum, tuisongid, 0, showtype);
        lists = new ArrayList<TuisongVisitDetail>();
        adapter = new TuisongDetailAdapter();
        lv.setAdapter(adapter);
    }

    /**
     * Reads the fragment's lists field directly, so whatever list that field currently points to
     * is what gets shown.
     */
    class TuisongDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void update(List<TuisongVisitDetail> infos) {
            // After this swap, lists is the event's own list object, so later add calls append
            // into that same object.
            lists = infos;
            notifyDataSetChanged();
        }

        public void add(List<TuisongVisitDetail> infos) {
            lists.addAll(infos);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A view with no ViewHolder tag gets a fresh inflate; a recycled view reuses its
            // cached TextViews.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_tuisong_detail, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView
                        .findViewById(R.id.tuisong_name);
                vh.id = (TextView) convertView.findViewById(R.id.tuisong_id);
                vh.num = (TextView) convertView.findViewById(R.id.tuisong_num);
                vh.content = (TextView) convertView
                        .findViewById(R.id.tuisong_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            TuisongVisitDetail info = lists.get(position);
            vh.id.setText(info.getUsrId());
            vh.name.setText(info.getName());
            // Concatenating with "" passes setText the visit count as a String; for example, 3
            // becomes "3".
            vh.num.setText("" + info.getVisitnum());
            // The content field is set to empty for every row.
            vh.content.setText("");
            return convertView;
        }

        class ViewHolder {
            TextView id;
            TextView name;
            TextView num;
            TextView content;
        }
    }

    /**
     * Stores the show argument and tuisongid in the arguments Bundle, which onCreate reads back
     * under the same keys.
     */
    public static TuisongDetailFragment newInstance(int argument,
                                                    String tuisongid) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT, argument);
        bundle.putString(TuisongDetailDialog.TUISONGID, tuisongid);
        TuisongDetailFragment fragment = new TuisongDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onEventMainThread(GetTuisongVisitDetailEvent event) {
        // Only events whose show string equals this fragment's showtype are handled. For example,
        // a fragment built with argument 1 (showtype "0") ignores an event whose show is "all".
        if (event != null && showtype.equals(event.show)) {
            lv.onRefreshComplete();
            // Type 0 is a first-page result: pageNum returns to 1 and pulling is re-enabled. Rows
            // are replaced only when the page is non-empty, so an empty first page keeps the old
            // rows on screen.
            if (event.type == 0) {
                pageNum = 1;
                lv.setMode(Mode.PULL_FROM_END);
                if (event.lists != null && event.lists.size() > 0) {
                    adapter.update(event.lists);
                }
            } else {
                // Any type other than 0 appends the event's rows to the current list.
                adapter.add(event.lists);
            }
            // When the reply has no next page, pulling is switched off until a later type 0 event
            // turns it back on.
            if (!event.hasNextPage) {
                lv.setMode(Mode.DISABLED);
            }
        }
    }
}
