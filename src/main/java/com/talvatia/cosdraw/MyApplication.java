/*
 * Prepares process-wide state when the application starts. It sets a static context, the corner
 * width and a placeholder thumbnail, and creates the temp, picture-cache and download directories.
 * It also configures the image loader and creates the download table. This class is passed to
 * OperationDataBase as its OnOperationDataBase, supplying createTable and updateDataBase.
 * getOperationDataBase lazily builds a shared helper without that callback, CloseOperationDataBase
 * releases it, and getUrl normalises a server address.
 */
package com.talvatia.cosdraw;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.down.database.OnOperationDataBase;
import com.talvatia.cosdraw.tuisong.down.database.OperationDataBase;
import com.mob.MobApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class MyApplication extends MobApplication implements OnOperationDataBase {
    public static final String DATA_BASE_DOWN = "Down";
    public static final int DATA_BASE_VERSION = 1;
	/**
	 * Set in onCreate. getOperationDataBase depends on it, so that method needs the application to
	 * be created first.
	 */
	public static Context applicationContext;
	public static Bitmap noimg=null;

	public static int CORNERWIDTH = 50;
	public static OperationDataBase dateBaseHelper = null;

	public static OperationDataBase getOperationDataBase() {
		if (dateBaseHelper == null) {
			dateBaseHelper = new OperationDataBase(applicationContext, DATA_BASE_DOWN, null,
					DATA_BASE_VERSION);
		}
		return dateBaseHelper;
	}
	public static void CloseOperationDataBase() {
		if (dateBaseHelper != null) {
			dateBaseHelper.close();
			dateBaseHelper = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		// Replaces the default of 50 with the dimension resource converted to pixels.
		CORNERWIDTH=getResources().getDimensionPixelOffset(R.dimen.comment_img_width);
		noimg=WebCommonData.getThubImg(BitmapFactory.decodeResource(getResources(),
				R.drawable.noimg));
		File rootdir = new File(WebCommonData.rootTempPath);
		if (!rootdir.exists()) {
			rootdir.mkdirs();
		}
		File cache = new File(WebCommonData.rootPicPath);
		if (!cache.exists()) {
			cache.mkdirs();
		}

		// Images load one at a time in FIFO order, at one step below normal thread priority. Disk
		// cache files go into the picture directory and are named by hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(720, 1280)	
				.threadPoolSize(1)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(null)
				.memoryCacheSize(10 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cache))// 自定义缓存路径
				// 设置硬盘最大空间
				.diskCacheSize(50 * 1024 * 1024)// 50 Mb
				// 设置硬盘缓存最大文件数量
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext()))
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple()
				).build();
		ImageLoader.getInstance().init(config);

		dateBaseHelper = new OperationDataBase(applicationContext,
				DATA_BASE_DOWN, null, DATA_BASE_VERSION, this);
		// The helper's onCreate is called directly on a writable database every launch, so the
		// table exists even when the database file already did. The "if not exists" clause in
		// createTable keeps repeated runs harmless.
		dateBaseHelper.onCreate(dateBaseHelper.getWritableDatabase());
		dateBaseHelper.close();

		File file_complete = new File(Utils.downPath);
		if (!file_complete.exists()) {
			file_complete.mkdirs();
		}
	}
	@Override
	public void createTable(SQLiteDatabase db) {
		String sql_down = "create table if not exists table_down" +
						  "(id integer PRIMARY KEY autoincrement, down_id varchar, "
						  +"down_name varchar, down_suffix varchar, "
						  +"down_file_url varchar, down_state int, "
						  + "down_file_size int, down_file_size_ing int);";
		db.execSQL(sql_down);
	}
	/**
	 * The database is only at version 1, so this method runs no migration steps.
	 */
	@Override
	public void updateDataBase(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		
	}
	public static String getUrl(String url){
		String ret=url;
		String lstr=url.toLowerCase();
		if(!lstr.endsWith("/")){
			ret+="/";
		}
		if(!lstr.contains("yunpan")){
			ret+="yunpan/";
		}
		
		if(lstr.indexOf("http")!=0){
			ret="http://"+ret;
		}
		return ret;
	}
}
