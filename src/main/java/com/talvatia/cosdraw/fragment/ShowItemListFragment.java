/*
 * A two-page list, "recently" and "all", built from ItemListComponet fragments in a ViewPager,
 * with tab headers whose colours and underline heights follow the current page. The argument given
 * to newInstance becomes itemTypeName and is passed to both pages. When the argument matches the
 * myinfo_doctitle string, an upload button appears. It opens a file chooser and, on a background
 * thread, sends the chosen file through UploadDocFile. It then reloads the remote file list and
 * posts the results, or error events, to targets 1 (recent) and 2 (all).
 */
package com.talvatia.cosdraw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.adapter.ViewPagerFragmentAdapter;
import com.talvatia.cosdraw.core.CallbackBundle;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.OpenFileDialogFragment;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.ErrFileListEvent;
import com.talvatia.cosdraw.eventbus.GetUrlFileListEvent;
import com.talvatia.cosdraw.eventbus.ShowMessageEvent;
import com.talvatia.cosdraw.response.UrlFilelistResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowItemListFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private View view;
	private TextView recently;
	private TextView all;
	private TextView title;
	private View line1;
	private View line2;
	private int current;
	private ViewPager viewPager;
	private ViewPagerFragmentAdapter adapter;

	private ArrayList<Fragment> list;
	private Fragment recentlyListFragment;
	private Fragment allListFragment;

	private String itemTypeName;
	public static final String ARGUMENT = "argument";
	public static final String FILETYPE_DOC_NAME = "教案";

	// 打开文件
	public OpenFileDialogFragment dlg = null;

	private LinearLayout upload;

	/**
	 * A blocking upload in chunks: one start request with filepos -1, then Base64 chunks posted to
	 * the same URL. It returns the last response JSON on success. On any exception, or a final
	 * result other than "success", it returns null. An empty file sends only the start request.
	 */
	static public JSONObject UploadDocFile(String filepath) {
		JSONObject jsonObject = null;
		int location = WebCommonData.user.location;
		// Without a "." the suffix is the whole path, because lastIndexOf returns -1 and substring
		// starts at 0.
		String name = filepath.substring(filepath.lastIndexOf("/") + 1);
		String suffix =  filepath.substring(filepath.lastIndexOf(".") +1);
		try {
			int filepos=-1;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("filepos", String.valueOf(filepos));
			params.put("suffix", suffix);

			String url=WebCommonData.user.url + "upload2Action.action";
			// The third doPost argument is false when location is above 0, otherwise whether
			// SCH_JSESSIONID is null.
			String content = WebCommonData.doPost(url, params,(location>0 ? false: WebCommonData.SCH_JSESSIONID==null));
			jsonObject = new JSONObject(content);
			String checkerror=null;
			// checkerror is optional; a missing data object or field leaves it null, which
			// disables retries below.
			try{
				checkerror = jsonObject.getJSONObject("data").getString("checkerror");
			}catch(Exception e) {}

			String result = jsonObject.getString("result");

			int segmentLength =262144;              //每片文件大小
			int index = 0;
			byte[] fileByte = MainFun.getFileBytes(filepath);
			// A failed chunk that is not retried ends this loop through the result check, and the
			// exception below turns it into null.
			while(result.toLowerCase().equals("success")){
				if(index >= fileByte.length) break;
				int v_end = 0;//0表示文件未结束
				int len = segmentLength;
				// A remainder smaller than one chunk plus 1024 bytes goes out whole as the last
				// piece. For example, 600000 bytes gives chunks of 262144, 262144 and 75712, and
				// only the last has end=1; 263000 bytes goes in a single chunk.
				if((fileByte.length - index)<segmentLength+1024){
					len = fileByte.length - index;
					v_end = 1;//文件分片已结束
				}
				params = new HashMap<String, Object>();
				params.put("filepos", String.valueOf(index));
				params.put("file", Base64.encodeToString(fileByte, index, len, Base64.NO_WRAP));
				params.put("end", String.valueOf(v_end));
				int trytimes=0;
				do{
					content = WebCommonData.doPost(url, params,false);
					jsonObject = new JSONObject(content);
					result = jsonObject.getString("result");
				}while("1".equals(checkerror)&&++trytimes<=3&&(!result.toLowerCase().equals("success")));
				if(result.toLowerCase().equals("success")){
					index += len;
				}
			}
			if(!result.toLowerCase().equals("success")){
				throw new Exception("error！");
			}
		} catch (Exception ex) {
			jsonObject = null;
			ex.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myinfo_show_itemlist, null);
		initView();
		// Page 0 is recently and page 1 is all; setTabSelection and change rely on this order.
		list = new ArrayList<Fragment>();

		recentlyListFragment = ItemListComponet.newInstance(itemTypeName,"recently");
		allListFragment = ItemListComponet.newInstance(itemTypeName,"all");

		list.add(recentlyListFragment);
		list.add(allListFragment);

		adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(),list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// current starts at 0, so tapping "recently" first is ignored by setTabSelection's guard.
		change(0);
		return view;
	}

	private void initView() {
		recently = (TextView) view.findViewById(R.id.myinfo_recently);
		all = (TextView) view.findViewById(R.id.myinfo_all);

		line1 = view.findViewById(R.id.myinfo_line1);
		line2 = view.findViewById(R.id.myinfo_line2);

		title = (TextView) view.findViewById(R.id.myinfo_title);
		viewPager = (ViewPager) view.findViewById(R.id.myinfo_viewPager);

		upload = (LinearLayout) view.findViewById(R.id.myinfo_upload);

		// getArguments() is assumed non-null here; newInstance always sets it.
		if (getResources().getString(R.string.myinfo_doctitle).equals(getArguments().get(ARGUMENT))) {
			upload.setVisibility(View.VISIBLE);
			upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg = OpenFileDialogFragment.newInstance(getActivity(), "选择文件",
							new CallbackBundle() {
								@Override
								public void callback(Bundle bundle) {
									String filepath = bundle.getString("path");
									// The dlg check ignores a second callback after the dialog is
									// dismissed and cleared.
									if (dlg != null) {
										dlg.dismiss();
										dlg = null;
										// The upload and list reload run on a new thread because
										// both make blocking network calls; results reach the UI
										// only through EventBus posts.
										new Thread(new Runnable() {
											@Override
											public void run() {
												if (UploadDocFile(filepath) == null) {
													EventBus.getDefault().post(new ShowMessageEvent(1, "上传失败！"));
													EventBus.getDefault().post(new ShowMessageEvent(2, "上传失败！"));
													return;
												}

												WebCommonData.loadUrlFilelist(null, new WebCommonData.RemoteFileListCallback() {
													@Override
													public void callback(Object obj) {
														UrlFilelistResponse res = (UrlFilelistResponse) obj;
														if (res != null && res.data != null && res.data.list != null) {
															EventBus.getDefault().post(new GetUrlFileListEvent(ItemListComponet.getRecentItems(res.data.list),1));
															EventBus.getDefault().post(new GetUrlFileListEvent(res.data.list,2));
														} else {
															EventBus.getDefault().post(new ErrFileListEvent(1));
															EventBus.getDefault().post(new ErrFileListEvent(2));
														}
													}
												});
											}
										}).start();
									}
								}
							}, ".doc;.docx;" + ".ppt;.pptx;" + ".pdf;" + ".png;.jpg;.jpeg;");
					// Shown through the activity's platform FragmentManager, not the support or
					// child manager.
					dlg.show(getActivity().getFragmentManager(), "打开文件");
				}
			});
		}

		title.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
		recently.setOnClickListener(this);
		all.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			itemTypeName = bundle.getString(ARGUMENT);
		}
	}

	public static ShowItemListFragment newInstance(String argument) {
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		ShowItemListFragment fragment = new ShowItemListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setTabSelection(int num) {
		// Repeated taps on the current tab do nothing. onPageSelected keeps current in sync after
		// swipes.
		if (current != num) {
			current = num;
			change(num);
			viewPager.setCurrentItem(num);
		}
	}

	/**
	 * 0 highlights "recently", and any other value highlights "all". The active underline is 2
	 * pixels high and the inactive one 1 pixel.
	 */
	public void change(int num) {

		if (num == 0) {
			recently.setTextColor(getResources().getColor(R.color.app_tcBlue));
			line1.setBackgroundColor(getResources().getColor(R.color.app_tcBlue));
			all.setTextColor(getResources().getColor(R.color.app_tcGrey));
			line2.setBackgroundColor(getResources().getColor(R.color.app_tcGrey));
			setLayoutHeight(line2, 1);
			setLayoutHeight(line1, 2);
		} else {
			all.setTextColor(getResources().getColor(R.color.app_tcBlue));
			line2.setBackgroundColor(getResources().getColor(R.color.app_tcBlue));
			recently.setTextColor(getResources().getColor(R.color.app_tcGrey));
			line1.setBackgroundColor(getResources().getColor(R.color.app_tcGrey));
			setLayoutHeight(line1, 1);
			setLayoutHeight(line2, 2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myinfo_recently) {
			setTabSelection(0);
		} else if (v.getId() == R.id.myinfo_all) {
			setTabSelection(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		change(position);
		current = position;
	}

	/**
	 * Sets the height in pixels for FrameLayout, RelativeLayout or LinearLayout parents; under any
	 * other parent the view is left unchanged.
	 */
	public static void setLayoutHeight(View v, int h) {

		if (v.getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v
					.getLayoutParams();
			lp.height = h;
			v.setLayoutParams(lp);
			v.requestLayout();
		} else if (v.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
					.getLayoutParams();
			lp.height = h;
			v.setLayoutParams(lp);
			v.requestLayout();
		} else if (v.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			lp.height = h;
			v.setLayoutParams(lp);
			v.requestLayout();
		}
	}
}
