/*
 * Shows one downloadable resource, passed as a Serializable "resource" extra, and drives its
 * download through the shared DownLoadManager. onCreate turns the resource into a DownLoadBean,
 * replaces it with a stored bean of the same id if one exists, draws the UI for its state and then
 * registers an observer keyed by that id. Every observer callback redraws the UI through initDown,
 * so the screen follows the manager's state changes. Taps on the button either open the finished
 * file or ask the manager to download, and the delete icon asks it to delete.
 */
package com.talvatia.cosdraw.tuisong.down;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.down.bean.DownLoadBean;
import com.talvatia.cosdraw.tuisong.down.executors.DownLoadManager;
import com.talvatia.cosdraw.tuisong.down.executors.DownLoadObserver;
import com.talvatia.cosdraw.tuisong.down.util.DataBaseUtil;
import com.talvatia.cosdraw.tuisong.down.util.FilesManger;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends Activity implements View.OnClickListener {
	private TextView title;//标题
	private DownLoadBean bean;
	private TextView name;
	private TextView size;
	private View loading;//正在下载状态
	private TextView down;//下载按钮
	private ProgressBar progress;
	private ImageView img;
	private ImageView bigimg;
	private ImageView delete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		initView();
		initData();
		// initDown and registerObserver both depend on the bean that initData settles on, so they
		// must come after it.
		initDown(bean);
		registerObserver();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the observer registration made in onCreate.
		DownLoadManager.getInstance().RemoveObserver();
		super.onDestroy();
	}
	
	/**
	 * 初始化组件 
	 */
	private void initView(){
		title=(TextView) findViewById(R.id.title);
		name=(TextView) findViewById(R.id.down_title);
		size=(TextView) findViewById(R.id.down_size);
		down=(TextView) findViewById(R.id.down_btn);
		progress=(ProgressBar) findViewById(R.id.down_progress);
		img=(ImageView) findViewById(R.id.down_img);
		bigimg=(ImageView) findViewById(R.id.down_bigimg);
		delete=(ImageView) findViewById(R.id.down_delete);
		loading=findViewById(R.id.down_loading);
		delete.setOnClickListener(this);
		down.setOnClickListener(this);
	}
	/**
	 * 初始化数据 
	 */
	private void initData(){
		Intent intent=getIntent();
		Resource resource=(Resource) intent.getSerializableExtra("resource");
		// A bean made fresh from the Resource has default state. If the download database holds a
		// record with the same id, that record is used instead, with currentSize reset from the
		// file's length on disk (File.length gives 0 for a missing file).
		bean=resource2Bean(resource);
		ArrayList<DownLoadBean> lists=DataBaseUtil.getDownLoad();
		for (DownLoadBean bean : lists) {
			if(bean.id.equals(this.bean.id)){
				File file=new File(bean.getPath());
				bean.currentSize=file.length();
				this.bean=bean;
				break;
			}
		}
		// For example, name "notes" and suffix "pdf" give "notes.pdf" for both the title and the
		// name label.
		String txt=bean.name+"."+bean.suffix;
		title.setText(txt);
		name.setText(txt);
		img.setImageResource(Utils.fileType(bean.suffix));
	}
	/**
	 * 按下载状态更新界面
	 */
	private void initDown(DownLoadBean bean){
		// A state with no branch below shows the plain download button.
		if(bean.downloadState==DownLoadManager.WAITING){// 等待
			// Only the waiting and downloading states hide the button behind the loading view. The
			// other states show the button, labelled with the next thing the user can do.
			down.setText("排队等待中");
			initProgressVisibility(true);
		}else if(bean.downloadState==DownLoadManager.DOWNLOADING){// 下载中
			down.setText("下载中");
			initProgressVisibility(true);
		}else if(bean.downloadState==DownLoadManager.STOP){// 暂停
			down.setText("继续下载");
			initProgressVisibility(false);
		}else if(bean.downloadState==DownLoadManager.FINISH){// 完成
			down.setText("用其他应用打开");
			initProgressVisibility(false);
			if(Utils.isJPEG(bean.suffix)){//如果文件是照片格式，就显示图片
				bigimg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+bean.getPath(), bigimg);
			}
		}else if(bean.downloadState==DownLoadManager.ERROR){// 出错
			down.setText("下载失败，请重新下载");
			initProgressVisibility(false);
		}else{
			down.setText("点击下载");
			initProgressVisibility(false);
		}
	}
	/**
	 * 注册监听器
	 */
	private void registerObserver(){
		DownLoadManager.getInstance().registerObserver(bean.id, new DownLoadObserver() {
			
			@Override
			public void onPrepare(DownLoadBean bean) {
				initDown(bean);
			}
			
			@Override
			public void onStart(DownLoadBean bean) {
				initDown(bean);
			}
			
			@Override
			public void onProgress(DownLoadBean bean) {
				// Besides redrawing the state, progress events update the size text and the bar.
				initDown(bean);
				size.setText(getString(R.string.down_hint, Utils.FormetFileSize(bean.currentSize),Utils.FormetFileSize(bean.size)));
				// Float division gives a percentage; for example, 2,500,000 of 10,000,000 bytes
				// gives 0.25 × 100 = 25. If size is 0, the division yields NaN or infinity, which
				// the int cast turns into 0 or Integer.MAX_VALUE.
				progress.setProgress((int)(((float)bean.currentSize/(float)bean.size)*100));
			}
			
			@Override
			public void onStop(DownLoadBean bean) {
				initDown(bean);
			}
			
			@Override
			public void onFinish(DownLoadBean bean) {
				initDown(bean);
			}
			
			@Override
			public void onError(DownLoadBean bean) {
				initDown(bean);
			}

			@Override
			public void onDelete(DownLoadBean bean) {
				initDown(bean);
			}
		});
	}
	
	private void initProgressVisibility(boolean b){
		if(b){
			// INVISIBLE keeps the button's space in the layout, while GONE drops the loading
			// view's space entirely.
			down.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.VISIBLE);
		}else{
			down.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_btn:
			
			// A finished download is opened if its file still exists. Otherwise a toast is shown
			// and the record is deleted through the manager. In every other state, the bean goes
			// to download, which covers start, resume and retry.
			if(bean.downloadState==DownLoadManager.FINISH){
				if(!FilesManger.exists(this,bean.getPath())){
					Toast.makeText(this, "文件出错，请重新下载", Toast.LENGTH_SHORT).show();
					DownLoadManager.getInstance().DeleteFile(bean);
				}else FilesManger.openFile(this,bean.getPath());
				break;
			}
			DownLoadManager.getInstance().download(bean);
			break;
		case R.id.down_delete:
			DownLoadManager.getInstance().DeleteFile(bean);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies only the identifying and size fields and builds the url with Utils.getDownloadUrl;
	 * downloadState and currentSize keep their defaults.
	 */
	private DownLoadBean resource2Bean(Resource r){
		DownLoadBean bean=new DownLoadBean();
		bean.size=r.getSize();
		bean.name=r.getName();
		bean.suffix=r.getSuffix();
		bean.id=r.getId();
		bean.url=Utils.getDownloadUrl(r);
		return bean;
	}
}
