/*
 * Shows one question thread: the question sits in a header above a list, and each answer in the
 * list carries its own follow-ups. onCreate reads a Dayi from the "dayi" extra, shows a progress
 * dialog and calls Utils.getDayiDetail with its id. The GetDayiDetailEvent handler then sets
 * isAsker, fills the header through initTopData, groups the flat answers with getAnswerModels and
 * installs a new DayiAnswerAdapter. The header and every row use setViewContent to lay out text,
 * images and media parsed by AskContentUtil. Buttons open AnswerPutActivity, and the ASKType extra
 * selects the kind of post.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.cosdraw.MyApplication;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.AnswerPutActivity.ASKType;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.BuChongAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.ContentimgQuestionAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.MaterailAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiAnswer;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiAnswerModel;
import com.talvatia.cosdraw.tuisong.dayianswer.imagepager.ImagePagerActivity;
import com.talvatia.cosdraw.tuisong.dayianswer.util.AskContentUtil;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetDayiDetailEvent;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MyLinearLayoutForListView;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MyLinearLayoutForListView.OnItemClickListener;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MyProgressDialog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailActivity extends Activity implements
		OnClickListener {

	private TextView title;
	private ListView listView;

	private ImageView imgIv;
	private TextView nameTv;
	private TextView timeTv;
	private TextView titleTv;
	private TextView contentTv;
	private MyLinearLayoutForListView imgLv;
	private MyLinearLayoutForListView videoLv;
	private MyLinearLayoutForListView buchongLv;

	private TextView askBtn;
	private TextView answerBtn;
	private TextView editBtn;
	private LinearLayout supLayout;

	/**
	 * Stays null until the detail event arrives, and DayiAnswerAdapter.getCount reads it, so the
	 * adapter is only created after this is filled.
	 */
	private List<DayiAnswerModel> lists;

	/**
	 * True when the question's userid is the current user per Utils.isSelf; set in the event
	 * handler before the header and rows read it.
	 */
	private boolean isAsker = false;

	/**
	 * Avatar options: disk cache only, RGB_565 bitmaps, corners rounded by
	 * MyApplication.CORNERWIDTH, with in-sample scaling.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(MyApplication.CORNERWIDTH))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	/**
	 * The question passed in by the intent; its pubtime is shown in the header, while the other
	 * header fields come from the event's copy.
	 */
	private Dayi dayi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive the detail event; onDestroy unregisters.
		EventBus.getDefault().register(this);

		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.discussion_answering);
		listView = (ListView) findViewById(R.id.listview);
		// The header is added before any adapter is set, because older ListView versions reject
		// addHeaderView after setAdapter.
		listView.addHeaderView(initTopView());

		// The extra must be present, or getId on the next lines throws.
		dayi = (Dayi) getIntent().getSerializableExtra("dayi");
		MyProgressDialog.show(this);
		Utils.getDayiDetail(dayi.getId());
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Inflates the header and keeps its views in fields for initTopData to fill; the edit button's
	 * listener is attached later and only for the asker.
	 */
	private View initTopView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_dayi_topview, null);

		imgIv = (ImageView) view.findViewById(R.id.answer_img);
		titleTv = (TextView) view.findViewById(R.id.answer_title);
		nameTv = (TextView) view.findViewById(R.id.answer_name);
		timeTv = (TextView) view.findViewById(R.id.answer_time);
		contentTv = (TextView) view.findViewById(R.id.answer_content);

		askBtn = (TextView) view.findViewById(R.id.answer_ask);
		answerBtn = (TextView) view.findViewById(R.id.answer_answer);
		editBtn = (TextView) view.findViewById(R.id.answer_edit);

		imgLv = (MyLinearLayoutForListView) view
				.findViewById(R.id.answer_contentimg);
		videoLv = (MyLinearLayoutForListView) view
				.findViewById(R.id.answer_contentvideo);
		buchongLv = (MyLinearLayoutForListView) view
				.findViewById(R.id.answer_buchong);
		supLayout = (LinearLayout) view.findViewById(R.id.answer_supply);

		askBtn.setOnClickListener(this);
		answerBtn.setOnClickListener(this);

		return view;
	}

	private void initTopData(Dayi dayi, String authorname, String authorphoto) {

		ImageLoader.getInstance().displayImage(Utils.getImgPath(authorphoto), imgIv,
				options);
		nameTv.setText(authorname);
		timeTv.setText(this.dayi.getPubtime());

		titleTv.setText(dayi.getName());

		// Parses the raw question content into text, images, media and a chain of supplementary
		// parts.
		final AskContentUtil util = new AskContentUtil(dayi.getContent());

		final MaterailAdapter mAdapter = setViewContent(util, contentTv,
				imgLv, videoLv);

		if (isAsker) {
			askBtn.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.VISIBLE);
			editBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String content = util.getContent();
					// When the text carries the edit-notice phrase, the last line is cut off
					// before editing. For example, "abc\nxyz 对内容进行了修改" splits into "abc" and "xyz
					// 对内容进行了修改"; lastIndexOf returns 4, so substring gives "abc\n", and trim gives
					// "abc".
					if (content.contains("对内容进行了修改")) {
						String[] line = content.split("\n");
						content = content.substring(0,
								content.lastIndexOf(line[line.length - 1])).trim();
					}
					// This mutates and reuses this activity's own intent, so the extras it arrived
					// with, such as "dayi" and "courseid", travel to AnswerPutActivity.
					Intent intent = getIntent();
					intent.setClass(AnswerDetailActivity.this,
							AnswerPutActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("type", ASKType.EDITANS);

					List<String> imgs = util.getImgs();
					// Each image path is wrapped in a Resource, and the list is attached only when
					// at least one image exists.
					if (imgs.size() > 0) {
						ArrayList<Resource> imglist = new ArrayList<Resource>();
						for (String img : imgs) {
							Resource resource = new Resource();
							resource.setPath(img);
							imglist.add(resource);
						}
						intent.putExtra("imglist", imglist);
					}

					// mAdapter is null when the content has no media lists, so the video extra is
					// skipped.
					if (mAdapter != null && mAdapter.getVideoList().size() > 0) {
						intent.putExtra("videolist", mAdapter.getVideoList());
					}

					startActivity(intent);
				}
			});

		} else {
			askBtn.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
		}

		// Supplements form a linked chain; it is flattened into a list for BuChongAdapter.
		if (util.getSupUtil() != null) {// 如果有补充回答
			supLayout.setVisibility(View.VISIBLE);
			ArrayList<AskContentUtil> models = addAskContentUtil(
					util.getSupUtil(), new ArrayList<AskContentUtil>());
			BuChongAdapter adapter = new BuChongAdapter(this, models);
			buchongLv.setAdapter(adapter);

		} else {
			supLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Walks the getSupUtil chain recursively, appending each node in order until null: A→B→C→null
	 * yields [A, B, C]. The recursion depth equals the chain length.
	 */
	private ArrayList<AskContentUtil> addAskContentUtil(AskContentUtil util,
			ArrayList<AskContentUtil> lists) {

		if (util != null) {
			lists.add(util);
			lists = addAskContentUtil(util.getSupUtil(), lists);
		}

		return lists;
	}

	/**
	 * Shared by the header and the answer rows, and every view is set visible or gone on both
	 * branches, so recycled rows show no stale state. It returns the media adapter, or null when
	 * neither media list exists.
	 */
	public MaterailAdapter setViewContent(final AskContentUtil util,
			TextView contentTv, MyLinearLayoutForListView imgLv,
			MyLinearLayoutForListView videoLv) {
		MaterailAdapter mAdapter = null;

		// getContent must not be null; empty text hides the text view.
		if (util.getContent().length() > 0) {
			contentTv.setText(util.getContent());
			contentTv.setVisibility(View.VISIBLE);
		} else {
			contentTv.setVisibility(View.GONE);
		}

		if (util.getImgs() != null && util.getImgs().size() > 0) {
			imgLv.setVisibility(View.VISIBLE);

			ContentimgQuestionAdapter adapter = new ContentimgQuestionAdapter(
					this, util.getImgs());
			imgLv.setAdapter(adapter);
			imgLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClicked(View v, Object obj, int position) {
					// The tapped index opens the pager at that image among all of this content's
					// images.
					ImagePagerActivity.startActivity(
							AnswerDetailActivity.this,
							Utils.getPhotoList(util.getImgs()), position);
				}
			});
		} else {
			imgLv.setVisibility(View.GONE);
		}

		// The media row shows when either list is non-null, even if that list is empty.
		if (util.getEcws() == null && util.getEcxs() == null) {
			videoLv.setVisibility(View.GONE);
		} else {
			videoLv.setVisibility(View.VISIBLE);
			mAdapter = new MaterailAdapter(this, util.getEcws(), util.getEcxs());
			videoLv.setAdapter(mAdapter);
		}
		return mAdapter;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the activity receives no events after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	// 获取答疑详情
	public void onEventMainThread(GetDayiDetailEvent event) {
		// isAsker is set first because initTopData and getView both branch on it. Each event
		// rebuilds lists and installs a fresh adapter.
		if (event != null) {
			isAsker = Utils.isSelf(event.dayi.getUserid());

			initTopData(event.dayi, event.authorname, event.authorphoto);

			lists = getAnswerModels(event.answers);
			adapter = new DayiAnswerAdapter();
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Groups the flat answers. An answer whose id equals its dayianswerid is an original and
	 * becomes a model; any other answer is added as a supplement to each model with the same
	 * dayianswerid. A follow-up listed before its original finds no model and is dropped. Example:
	 * [{id 5, dayianswerid 5}, {id 9, dayianswerid 5}] gives one model holding one supplement.
	 */
	private List<DayiAnswerModel> getAnswerModels(List<DayiAnswer> lists) {
		List<DayiAnswerModel> models = new ArrayList<DayiAnswerModel>();
		for (DayiAnswer dayiAnswer : lists) {
			// 未修改前的
			if (dayiAnswer.getId().equals(dayiAnswer.getDayianswerid())) {
				models.add(new DayiAnswerModel(dayiAnswer));
			} else {// 追答或修改后的
				for (DayiAnswerModel dayiAnswerModel : models) {

					if (dayiAnswer.getDayianswerid().equals(
							dayiAnswerModel.answer.getDayianswerid())) {
						dayiAnswerModel.supAnswers.add(new AskContentUtil(
								dayiAnswer.getAnswer()));
					}
				}

			}
		}

		return models;
	}

	@Override
	public void onClick(View v) {

		// This mutates this activity's own intent as the header edit does, with empty content
		// because these buttons start a new post.
		Intent intent = getIntent();
		intent.setClass(this, AnswerPutActivity.class);

		intent.putExtra("content", "");

		// answer_ask sends BUCHONGANS and answer_answer sends NEWQUE; other ids start nothing.
		switch (v.getId()) {
		case R.id.answer_ask:
			intent.putExtra("type", ASKType.BUCHONGANS);
			startActivity(intent);
			break;
		case R.id.answer_answer:
			intent.putExtra("type", ASKType.NEWQUE);
			startActivity(intent);
			break;
		}
	}

	private DayiAnswerAdapter adapter;

	/**
	 * One row per original answer in lists, with its supplements listed under it.
	 */
	class DayiAnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public DayiAnswerModel getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by all rows. It starts true and turns false once any accepted answer is bound,
		 * and after that accept taps make no request.
		 */
		private boolean isCaina = true;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;

			// The usual holder pattern: views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AnswerDetailActivity.this)
						.inflate(R.layout.list_item_dayi_answer, null);
				vh = new ViewHolder();
				vh.img = (ImageView) convertView
						.findViewById(R.id.dayianswer_img);
				vh.time = (TextView) convertView
						.findViewById(R.id.dayianswer_time);
				vh.name = (TextView) convertView
						.findViewById(R.id.dayianswer_name);
				vh.edit = (TextView) convertView
						.findViewById(R.id.dayianswer_edit);
				vh.ask = (TextView) convertView.findViewById(R.id.dayianswer_ask);
				vh.good = (TextView) convertView
						.findViewById(R.id.dayianswer_good_num);
				vh.bad = (TextView) convertView
						.findViewById(R.id.dayianswer_bad_num);
				vh.content = (TextView) convertView
						.findViewById(R.id.dayianswer_content);
				vh.goodIv = (ImageView) convertView
						.findViewById(R.id.dayianswer_good_img);
				vh.badIv = (ImageView) convertView
						.findViewById(R.id.dayianswer_bad_img);
				vh.cainaIv = (ImageView) convertView
						.findViewById(R.id.dayianswer_caina);
				vh.yicaina = (ImageView) convertView
						.findViewById(R.id.dayianswer_yicaina);
				vh.supLayout = (LinearLayout) convertView
						.findViewById(R.id.dayianswer_supply);
				vh.imgLv = (MyLinearLayoutForListView) convertView
						.findViewById(R.id.dayianswer_contentimg);
				vh.videoLv = (MyLinearLayoutForListView) convertView
						.findViewById(R.id.dayianswer_video);
				vh.buchongLv = (MyLinearLayoutForListView) convertView
						.findViewById(R.id.dayianswer_buchong);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final DayiAnswerModel answerModel = lists.get(position);
			final DayiAnswer model = answerModel.answer;

			// A nonzero caina value marks the accepted answer, which gets the selected icon, a
			// light yellow background and the accepted badge.
			int caina = model.getCaina().getValue();
			if (caina != 0) {
				vh.cainaIv.setVisibility(View.VISIBLE);
				vh.cainaIv.setImageResource(R.drawable.btn_caina_select);
				isCaina = false;
				convertView.setBackgroundResource(R.color.light_yellow);
				vh.yicaina.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
				vh.yicaina.setVisibility(View.GONE);
				// Only the asker sees an accept button, and only on answers by other users.
				if (isAsker && !Utils.isSelf(model.getUserid())) {
					vh.cainaIv.setVisibility(View.VISIBLE);
					vh.cainaIv.setImageResource(R.drawable.btn_caina);
					vh.cainaIv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isCaina)
								Utils.caina(AnswerDetailActivity.this,
										model.getDayiid(),
										model.getDayianswerid());
						}
					});

				} else {
					vh.cainaIv.setVisibility(View.GONE);
				}
			}

			// On the user's own answer, ask reads 补充回答 and starts BUCHONGQUE with this answer. The
			// asker sees 补充提问 on others' answers, which starts ZHUIJIAANS. Everyone else sees
			// neither button.
			if (Utils.isSelf(model.getUserid())) {
				vh.edit.setVisibility(View.VISIBLE);

				vh.ask.setVisibility(View.VISIBLE);
				vh.ask.setText("补充回答");
				vh.ask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AnswerDetailActivity.this,
								AnswerPutActivity.class);
						intent.putExtra("dayianswer", model);
						intent.putExtra("type", ASKType.BUCHONGQUE);
						startActivity(intent);
					}
				});
			} else {
				if (isAsker) {
					vh.edit.setVisibility(View.GONE);
					vh.ask.setVisibility(View.VISIBLE);
					vh.ask.setText("补充提问");
					vh.ask.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(AnswerDetailActivity.this,
									AnswerPutActivity.class);
							intent.putExtra("dayianswer", model);
							intent.putExtra("type", ASKType.ZHUIJIAANS);
							startActivity(intent);
						}
					});
				} else {
					vh.edit.setVisibility(View.GONE);
					vh.ask.setVisibility(View.GONE);
				}

			}

			ImageLoader.getInstance().displayImage(
					Utils.getImgPath(model.getUserphoto()), vh.img, options);

			vh.name.setText(model.getUsername());
			vh.time.setText(model.getAnswertime());

			// Each binding parses the answer again, so the edit listener below closes over this
			// row's current content.
			final AskContentUtil util = new AskContentUtil(model.getAnswer());

			final MaterailAdapter mAdapter = setViewContent(util, vh.content,
					vh.imgLv, vh.videoLv);

			List<AskContentUtil> supmodels = answerModel.supAnswers;

			// Supplements gathered by getAnswerModels appear under the row; with none, the block
			// is hidden.
			if (supmodels != null && supmodels.size() > 0) {
				vh.supLayout.setVisibility(View.VISIBLE);
				BuChongAdapter adapter = new BuChongAdapter(
						AnswerDetailActivity.this, supmodels);
				vh.buchongLv.setAdapter(adapter);

			} else {
				vh.supLayout.setVisibility(View.GONE);
			}

			// ask写在上面啦

			vh.edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// This strips the same edit-notice line as the header edit. It is a fresh
					// intent carrying the answer under "dayianswer" with EDITQUE. The listener is
					// set on every row, but edit is visible only on the user's own answers.
					String content = util.getContent();
					if (content.contains("对内容进行了修改")) {
						String[] line = content.split("\n");
						content = content.substring(0,
								content.lastIndexOf(line[line.length - 1])).trim();
					}
					Intent intent = new Intent(AnswerDetailActivity.this,
							AnswerPutActivity.class);
					intent.putExtra("dayianswer", model);
					intent.putExtra("content", content);
					intent.putExtra("type", ASKType.EDITQUE);

					List<String> imgs = util.getImgs();
					if (imgs.size() > 0) {
						ArrayList<Resource> imglist = new ArrayList<Resource>();
						for (String img : imgs) {
							Resource resource = new Resource();
							resource.setPath(img);
							imglist.add(resource);
						}
						intent.putExtra("imglist", imglist);
					}

					if (mAdapter != null && mAdapter.getVideoList().size() > 0) {
						intent.putExtra("videolist", mAdapter.getVideoList());
					}

					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView img;
			TextView time;
			TextView name;
			TextView edit;
			TextView ask;
			TextView content;
			TextView good;
			TextView bad;
			ImageView goodIv;
			ImageView cainaIv;
			MyLinearLayoutForListView imgLv;
			MyLinearLayoutForListView videoLv;
			MyLinearLayoutForListView buchongLv;
			ImageView yicaina;
			ImageView badIv;
			LinearLayout supLayout;
		}
	}

}
