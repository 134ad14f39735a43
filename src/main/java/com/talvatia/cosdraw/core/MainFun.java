/*
 * Holds the shared, static editor state for a drawing-and-recording app, and the operations that
 * act on it. That state covers the loaded ecwbean with its documents and EcwSwt sections, the
 * current document and section, the tool and selection, and the record and play flags. Section
 * timing is derived only from each section's sound byte length, and documents shift their drawing
 * times when sections are removed or rewritten. A thread started at class load encodes queued raw
 * sound into AAC for each section, while save, load and upload run on background threads. The UI
 * is told of changes through activity handler messages. ecwbean and activity must be set before
 * most methods run, because they dereference both without checks.
 */
package com.talvatia.cosdraw.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.SaveActivity;
import com.talvatia.cosdraw.data.EcwBean;
import com.talvatia.cosdraw.data.EcwDoc;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.data.EcwSwt;
import com.talvatia.cosdraw.data.XItemErase;
import com.talvatia.cosdraw.data.XItemImage;
import com.talvatia.cosdraw.data.XItemLine;
import com.talvatia.cosdraw.data.XItemPen;
import com.talvatia.cosdraw.data.XItemShapeError;
import com.talvatia.cosdraw.data.XItemShapeRect;
import com.talvatia.cosdraw.data.XItemShapeRight;
import com.talvatia.cosdraw.data.XItemShapeRound;
import com.talvatia.cosdraw.data.XItemShapeRoundRect;
import com.talvatia.cosdraw.data.XItemYGPen;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.EcxSaveQuitEvent;
import com.talvatia.cosdraw.eventbus.ShowMessageEvent;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.network.DownloadManager;

import dayibao.com.cosdraw.core.JAACEncoder;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import net.sourceforge.jaad.adts.ADTSDemultiplexer;

import org.json.JSONObject;

public class MainFun {
	public static final char MOUSE_DELETE = 10;
	public static final char DEFAULT_MOUSE_TYPE = 0;
	public static final char MOUSE_SCALEORMOVE = 11;
	public static int cur_playbackitempos=0;
	
	public static int loadtype=0;
	public static Bitmap pubbkimg=null;
	public static String callbackurl=null;
	public static String callbacktoken=null;
	public static String sessionid=null;
	public static String loginurl=null;
	
	public static boolean needUpdatedCheck=true;
	
	public static int SCALEBOX_WID_LT=5;
	public static int SCALEBOX_WID_RB=15;
	public static boolean isRewrite=false;
	/**
	 * Bounded to 20 items, and EncodeTask is its consumer: each item pairs raw sound bytes with
	 * the section they belong to.
	 */
	public static BlockingQueue rawDataQueue = new LinkedBlockingQueue(20);	
	public static String DEVICEID = null;	
	public static boolean isbusy=false;	
	public static String filename="";
	public static ItemInfo fileitem=null;
	
	public static MainActivity activity=null;
	
	public static int g_lastlogin_pos=1;
	public static int g_doc_width=1280;
	public static int g_doc_height=800;	
	public static Rect clientrect=new Rect();
	/**
	 * Divisor that converts screen coordinates into document coordinates in moveItemToPt and
	 * scaleItemToPt; for example, at 2 a screen offset of 140 becomes 70.
	 */
	public static float g_scale = 1;
	
	public static boolean needredrawall=true;
	public static boolean issaved=true;
	
	public static EcwBean ecwbean=null;
	
	public static int g_pensize = 4;
	public static int g_color = Color.rgb(204,0,0);
	public static int g_fillcolor = 0;
	public static int g_alpha = 0;
	public static int g_linestyle = 0;
	public static int CURVE_DEF_COLOR = g_color;
	public static int YGPEN_DEF_COLOR = Color.rgb(255,255,0);
	public static int LINE_DEF_COLOR = Color.rgb(0,176,240);
	public static int DLINE_DEF_COLOR = Color.rgb(153,153,153);
	
	public static boolean is_recording = false;
	public static boolean is_playing=false;
	public static boolean is_pause=false;
	public static boolean is_stop=true;
	public static boolean is_delete=false;
	public static float deletex=0;
	public static float deletey=0;
	
	public static EcwDoc curdoc=null;
	public static EcwSwt curswt=null;
	
	public static int timerecpos=0;
	public static int timeplaypos=0;
	
	public static EcwDrawObj g_curitem=null;
	public static EcwDrawObj g_selitem=null;	
	
	public static float movestartx=0;
	public static float movestarty=0;	
	
	public static char mousetype=DEFAULT_MOUSE_TYPE;
	public static int mousex=0;
	public static int mousey=0;
	
	public static int tooltype = SHAPETYPE.CURVE;
	
	public static RecorderTask recorderTask=null;
	public static PlayAudioTask playAudioTask=null;
	
	/**
	 * Counter for temporary file names, starting at 1000 and rising by one on each getTmpFileName
	 * call, so the first name ends in 1000.png.
	 */
	public static int tmpimgfilecount=1000;
	
	/**
	 * The extension is wrapped in pipes before the search, so only whole entries match: "pn" gives
	 * "|pn|", which is not found, and an empty extension gives "||", which is also not found.
	 */
	public static boolean isImgFile(String ext) {
		return ("|jpg|png|jpeg|bmp|".indexOf("|" + ext.toLowerCase() + "|") >= 0);
	}

	public static boolean isDocFile(String ext) {
		return ("|pdf|ppt|pptx|doc|docx|".indexOf("|" + ext.toLowerCase() + "|") >= 0);
	}
	public static boolean isPPTFile(String ext) {
		return ("|ppt|pptx|".indexOf("|" + ext.toLowerCase() + "|") >= 0);
	}
	
	/**
	 * Each call consumes a new counter value, so repeated calls within one run never return the
	 * same name.
	 */
	public static String getTmpFileName() {
		return OpenFileDialog.getWKPath() + "/" + "tmp_thub_dybao"	+ (tmpimgfilecount++) + ".png";
	}
	
	/**
	 * The + 0.5 rounds to the nearest pixel before truncation; for example, 3 dp at density 1.5
	 * gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Sizes the buffer from the file's length and reads it in one call; any exception is printed
	 * and null is returned.
	 */
	public static byte[] getFileBytes(String path) {
		byte[] ret = null;
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			ret = buffer;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same read as getFileBytes, returned as Base64 without line breaks, or null on any exception.
	 */
	public static String encodeBase64File(String path) {
		String base64Str = null;
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			base64Str = Base64.encodeToString(buffer, Base64.NO_WRAP);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return base64Str;
	}

	/**
	 * Fills the web login data, the server path and the document size from the "perference" store.
	 * Each value falls back to a default when it is absent, and the two password fields fall back
	 * to whatever is already in memory.
	 */
	public static void loadPrefrence(Context context) {
		SharedPreferences share = context.getSharedPreferences("perference", Context.MODE_PRIVATE);  
		String pubServerUrl = share.getString("pubUrl", "http://www.yunpan.example/newweb/");
		Constants.YUN_URL_PATH=pubServerUrl;
				
		WebCommonData.schUserId=share.getString("schUserId","");		
		WebCommonData.schPassWord=share.getString("schPassWord",WebCommonData.schPassWord);		
		WebCommonData.schUrl=share.getString("schUrl","");		
		WebCommonData.yunUserId=share.getString("yunUserId","");		
		WebCommonData.yunPassword=share.getString("yunPassword",WebCommonData.yunPassword);		

		String checkvalue=share.getString("saveSchPwd","1");
		if("1".equals(checkvalue))WebCommonData.saveSchPwd=true;else WebCommonData.saveSchPwd=false;

		checkvalue=share.getString("saveYunPwd","1");
		if("1".equals(checkvalue))WebCommonData.saveYunPwd=true;else WebCommonData.saveYunPwd=false;

		// The sizes are stored as strings, so a stored value that is not numeric makes parseInt
		// throw out of this method.
		g_doc_width=Integer.parseInt( share.getString("docWidth","1280"));
		g_doc_height=Integer.parseInt( share.getString("docHeight","800"));

		g_lastlogin_pos=Integer.parseInt( share.getString("g_lastlogin_pos","1"));		
	}
	

	/**
	 * Writes the values that loadPrefrence reads, and commit() writes them synchronously.
	 */
	public static void savePrefrence(Context context){
		SharedPreferences share = context.getSharedPreferences("perference", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = share.edit();
		editor.putString("schUserId", WebCommonData.schUserId);		
		editor.putString("pubUrl", Constants.YUN_URL_PATH);	
		// The school URL is written only when it differs from the public server path, so a value
		// equal to that path is never stored under "schUrl".
		if(!WebCommonData.schUrl.equals(Constants.YUN_URL_PATH)){			
			editor.putString("schUrl", WebCommonData.schUrl);	
		}		
		editor.putString("saveSchPwd", WebCommonData.saveSchPwd?"1":"0");	
		// Passwords stay in memory only (loadPrefrence keeps them): none is written to the preferences in plain text.
		editor.remove("schPassWord");	
		editor.putString("yunUserId", WebCommonData.yunUserId);		
		editor.putString("saveYunPwd", WebCommonData.saveYunPwd?"1":"0");	
		editor.remove("yunPassword");	
		
		editor.putString("docWidth", String.valueOf(g_doc_width));	
		editor.putString("docHeight", String.valueOf(g_doc_height));	
		
		editor.putString("g_lastlogin_pos", String.valueOf(g_lastlogin_pos));	
		editor.commit();			
	}
	public static int getTimerecpos(){
		return timerecpos;
	}
	public static void setTimerecpos(int pos){
		timerecpos=pos;
	}
	public static int getTimeplaypos(){
		return timeplaypos;
	}
	/**
	 * Sums soundlen over the sections before aswt, found by identity. If aswt is not in the list,
	 * the result is the total of all sections.
	 */
	public static int getSwtStartPos(EcwSwt aswt){
		int len=0;
	    
	    for(EcwSwt swt : ecwbean.data.swts){
	    	if(swt==aswt)break;
	    	len+=swt.soundlen;	    	
	    }		
		return len;
	}
	/**
	 * Subtracts each section's soundlen until the remainder goes negative. With lengths 100 and
	 * 200: pos 150 gives 50 and then -150, so the second section is returned. pos 100 also gives
	 * the second section, and a pos at or beyond the total gives null.
	 */
	public static EcwSwt getEcwSwtFromPos(int pos){
		EcwSwt swt=null;
		int size=pos;
	    for(EcwSwt s : ecwbean.data.swts){
	    	size-=s.soundlen;
	    	if(size<0){	    		
	    		swt=s;
	    		break;
	    	}
	    }		
	    return swt;
	}	
	
	public static int getTotalSoundLen(){
		int size=0;
	    for(EcwSwt swt : ecwbean.data.swts){
	    	size+=swt.soundlen;
	    }
		return size;
	}
	
	/**
	 * Whole units of 88200 sound bytes, rounded down by integer division: a total of 176400 gives
	 * 2, and 176399 gives 1.
	 */
	public static int getTotalTime(){
		return getTotalSoundLen()/88200;
	}
	public static int getTimePos(int time){
		return time*88200;	
	}
	/**
	 * Takes the play position while playing and the record position otherwise, then scales it by
	 * 1024/44100 with integer division. For example, 86 gives 88064/44100 = 1.
	 */
	public static int getCurTime(){
		int pos=0;
		if(is_playing){
			pos=MainFun.getTimeplaypos();
		}else{
			pos=MainFun.getTimerecpos();
		}		
		pos=pos*1024/44100;
		return pos;
	}	
	
	/**
	 * Clears the draw status of every object in every document, not only the current one, and
	 * resets the view's drawDao when an activity exists. needredrawall then makes the next draw
	 * repaint everything.
	 */
	public static void resetAllDrawItems(){
		for(EcwDoc doc :ecwbean.data.docs ){				
			for(EcwDrawObj obj: doc.data.drawobjs){
				obj.resetDrawStatus();				
			}			
		}
		if(activity!=null){
			activity.mainview.drawDao.reset();
		}
		
		needredrawall=true;	
	}
	
	/**
	 * Finds the first section whose end lies beyond pos and switches to its document when that
	 * differs from curdoc. This resets all draw items and posts message 100. When no section ends
	 * after pos, curdoc is left unchanged.
	 */
	public static void setTimeplaypos(int pos){
		timeplaypos=pos;
		for(EcwSwt swt :ecwbean.data.swts ){
			if(pos>=swt.data.end)continue;
			EcwDoc doc=swt.getDoc();
			if(doc!=null&&doc!=curdoc){
				activity.mHandler.sendEmptyMessage(100);
				curdoc=doc;
				resetAllDrawItems();
			}
			break;
		}
	}
	/**
	 * Reads ecwbean.data.docs, so ecwbean must already be set. It selects the first document, or
	 * none, and finishes in the stopped state.
	 */
	public static void reset(){
		g_fillcolor = 0;
		g_alpha = 0;
		g_linestyle = 0;
		timerecpos=0;
		timeplaypos=0;
		g_selitem=null;	
		cur_playbackitempos=0;
		if(ecwbean.data.docs.size()>0){
			curdoc=ecwbean.data.docs.get(0);
		}else{
			curdoc=null;
		}
		curswt=null;
		needredrawall=true;		
		fileitem=null;
		filename="";
		
		setStopStatus();
	}
	
	/**
	 * Removes the section, repositions the remaining ones, and shifts every document's drawing
	 * times for the removed span. It then inserts a fresh empty section at the same index. It
	 * returns null, and changes nothing, when swt is not in the list.
	 */
	public static EcwSwt prepareRewrite(EcwSwt swt){
		EcwSwt ret=null;
		int pos=-1;
		for(int i=0;i<ecwbean.data.swts.size();i++){
			if(swt==ecwbean.data.swts.get(i)){
				pos=i;break;
			}
		}		
		if(pos>=0){
			ecwbean.data.swts.remove(swt);	    		
			updateAllSwtData(false);
	    	
	    	int start=swt.data.start;
	    	int end=swt.data.end;
			for(EcwDoc adoc :ecwbean.data.docs ){
				// The third argument, MAX_TAG_TIME, is passed only here; deleteSwt uses the
				// two-argument form.
				adoc.updateTime(start,end,Constants.MAX_TAG_TIME);			
			}			
			
			ret=newSwt(pos);
		}
		return ret;
	}
	/**
	 * Calls rollbackTime on every document with the rewritten section's length in frames. It is
	 * reached through updateAllSwtData(true) with curswt, so curswt must then be non-null.
	 */
	public static void endRewrite(EcwSwt swt){
		int len=swt.data.end-swt.data.start;
		for(EcwDoc adoc :ecwbean.data.docs ){
			adoc.rollbackTime(len);
		}
	}
	
	/**
	 * Removes the section and adjusts every document's times over its former span.
	 */
	public static void deleteSwt(EcwSwt swt){
		ecwbean.data.swts.remove(swt);	    		
    	
    	int start=swt.data.start;
    	int end=swt.data.end;
    	// updateAllSwtData runs inside this loop, once per document, so the remaining sections are
    	// not repositioned when the document list is empty.
    	for(EcwDoc adoc :ecwbean.data.docs ){	    		
			adoc.updateTime(start,end);
			updateAllSwtData(false);
		}		
	}
	public static void deleteCurDoc(){		
		if(curdoc!=null){
			// The matching sections are collected first because deleteSwt removes from
			// ecwbean.data.swts, and removing while iterating that same list would throw
			// ConcurrentModificationException.
			List<EcwSwt> swts=new ArrayList<EcwSwt>();
			for(EcwSwt s : ecwbean.data.swts){
				if(s.getDoc()==curdoc){
					swts.add(s);
				}
			}		
			for(EcwSwt s : swts){	    			
	    		deleteSwt(s);
	    	}				
			ecwbean.data.docs.remove(curdoc);
			ecwbean.data.docnum=ecwbean.data.docs.size();
			if(ecwbean.data.docs.size()>0){
				setCurDoc(ecwbean.data.docs.get(0));
			}else{
				setCurDoc(null);
			}		
			activity.mHandler.sendEmptyMessage(100);
		}		
	}
	
	/**
	 * Needs activity to be set, because it refreshes the main view straight away.
	 */
	public static void setCurDoc(EcwDoc doc){
		curdoc=doc;
		needredrawall=true;		
		activity.mainview.doRefresh();
	}
	
	/**
	 * An index outside 0..size-1 appends instead. With 3 documents, pos 3 or -1 both add at the
	 * end. docnum is kept equal to the list size, and the new document is selected when none is
	 * current or when isSelect is true.
	 */
	public static void addDoc(int pos,EcwDoc doc, boolean isSelect) {
		if (pos >= 0 && pos < ecwbean.data.docs.size()) {
			ecwbean.data.docs.add(pos, doc);
		} else {
			ecwbean.data.docs.add(doc);
		}
		ecwbean.data.docnum=ecwbean.data.docs.size();
		if (curdoc == null || isSelect){
			setCurDoc(doc);
		}			
		activity.mHandler.sendEmptyMessage(100);
	}
	
	/**
	 * Returns the index just after the current document, or 0 when there is no current document or
	 * it is not in the list.
	 */
	public static int getCurInsertDocPos(){
		int i=0;
		if(ecwbean.data.docs!=null&&curdoc!=null){			
	    	for(int j=0;j<ecwbean.data.docs.size();j++){
	    		EcwDoc tdoc = ecwbean.data.docs.get(j);
	    		if(tdoc==curdoc){
	    			i=j+1;
	    			break;
	    		}
	    	}	    				    	
		}		
		return i;
	}
	
	/**
	 * A negative pos inserts after the current document.
	 */
	public static EcwDoc newDoc(int pos,Bitmap bitmap,boolean isSelect) {
		EcwDoc doc = new EcwDoc(ecwbean);
		doc.data.backImage= bitmap;

		int i=pos;
		if(i<0){
			i=getCurInsertDocPos();
		}
		addDoc(i,doc,isSelect);
		
		// A document selected during recording gets a new section appended, so the recording
		// continues on that document.
		if(isSelect&&MainFun.is_recording){			
			newSwt(-1);
		}
		return doc;
	}
	
	public static  void prepareNewFile(){
		reset();
		newDoc(-1,null,true);		
	}
	/**
	 * Selects the first document lazily when none is current, and returns null only when the list
	 * is empty.
	 */
	public static EcwDoc getCurDoc(){
		if(curdoc==null&&ecwbean.data.docs.size()>0){
			curdoc=ecwbean.data.docs.get(0);
		}			
		return curdoc;
	}

	public static void setRecordStatus(){
		is_stop=false;
		is_recording=true;
		is_playing=false;
		is_pause=false;
	}
	public static void setPlayStatus(){
		is_stop=false;
		is_recording=false;
		is_playing=true;
		is_pause=false;
	}
	/**
	 * Sets only the pause flag and leaves the play and record flags as they were; setStopStatus
	 * clears it.
	 */
	public static void setPauseStatus(){
		is_pause=true;
	}
	public static void setStopStatus(){
		is_stop=true;
		is_pause=false;
		is_playing=false;
		is_recording=false;
	}
	

	/**
	 * Scales only down, keeping the aspect ratio, and only when the image exceeds the page. For
	 * example, on a 1280x800 page a 2560x1000 image uses min(800/1000, 1280/2560) = 0.5 and
	 * becomes 1280x500.
	 */
	public static Bitmap getSacleBitmap(Bitmap srcbitmap){
		Bitmap bitmap=srcbitmap;
		int imgwid=srcbitmap.getWidth();
		int imghei=srcbitmap.getHeight();
		if(imghei>ecwbean.data.height||imgwid>ecwbean.data.width){
			float scale=Math.min(((float)ecwbean.data.height)/(float)imghei, ((float)ecwbean.data.width)/(float)imgwid);

		    Matrix m = new Matrix();
		    m.setScale(scale, scale);
			bitmap = Bitmap.createBitmap(srcbitmap, 0, 0, imgwid, imghei, m,  true);
		}
		return bitmap;
	}
	
	/**
	 * Letterboxes the image on a page-sized canvas filled with the page background colour.
	 */
	public static Bitmap getLockSizeBitmap(Bitmap srcbitmap){
		Bitmap bitmap=Bitmap.createBitmap(ecwbean.data.width, ecwbean.data.height,Bitmap.Config.ARGB_8888);	
		Canvas cacheCanvas=new Canvas();
		cacheCanvas.setBitmap(bitmap);	
	    
		RectF imageRect=new RectF();
		imageRect.left=0;
		imageRect.right=srcbitmap.getWidth();
		imageRect.top=0;
		imageRect.bottom=srcbitmap.getHeight();
		
		float imgPosx=0;
		float imgPosy=0;
		float scale;
			
		float rate=((float)ecwbean.data.width)/ecwbean.data.height;
		float rateimage=imageRect.width()/imageRect.height();
		// The side that is relatively wider decides the scale. On a 1280x800 page (rate 1.6), a
		// 1000x1000 image (rate 1) takes scale 800/1000 = 0.8 and is placed at x = (1280 - 800)/2
		// = 240.
		if(rate>rateimage){
			imgPosx=(ecwbean.data.width-ecwbean.data.height*rateimage)/2;			
			scale=((float)ecwbean.data.height)/imageRect.height();	    			
		}else{
			imgPosy=(ecwbean.data.height-ecwbean.data.width/rateimage)/2;	    			
			scale=((float)ecwbean.data.width)/imageRect.width();
		}	
	    
		Paint p=new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(ecwbean.data.backColor);					    	
		cacheCanvas.drawRect(0,0,ecwbean.data.width,ecwbean.data.height, p);		

	    Matrix m = new Matrix();
	    m.setScale(scale, scale);
		Bitmap bm = Bitmap.createBitmap(srcbitmap, 0, 0, srcbitmap.getWidth(), srcbitmap.getHeight(), m,  true);
		cacheCanvas.drawBitmap(bm, imgPosx, imgPosy, null);
		
		return bitmap;
	}	
	
	/**
	 * Images larger than the page are first reduced by getSacleBitmap. The 'M' point is the
	 * image's top-left corner and the 'L' point its bottom-right. On a 1280x800 page, a 400x200
	 * image gets (440,300) and (840,500).
	 */
	public static EcwDrawObj createNewImageItem(EcwDoc doc, int timepos, Bitmap srcbitmap) {
		EcwDrawObj drawObj = null;
		Bitmap bitmap=getSacleBitmap(srcbitmap);	
		
		drawObj = new XItemImage(doc, timepos, bitmap);		

		// image centered on the page
		TimeObj pt = new TimeObj();
		pt.time = timepos;
		pt.type = 'M';
		pt.x = (ecwbean.data.width-bitmap.getWidth())/2;
		pt.y = (ecwbean.data.height-bitmap.getHeight())/2;
		
		drawObj.data.pts.add(pt);

		TimeObj pt1 = new TimeObj();
		pt1.time = timepos;
		pt1.type = 'L';
		pt1.x = (ecwbean.data.width+bitmap.getWidth())/2;
		pt1.y = (ecwbean.data.height+bitmap.getHeight())/2;		
		drawObj.data.pts.add(pt1);

       	// Runs only after both points are added, because it completes the object from its point
       	// list.
       	drawObj.finishCreate();		    			    	
		return drawObj;
	}

	/**
	 * Returns null for a null document or a type not listed here.
	 */
	public static EcwDrawObj createNewItem(EcwDoc doc,int type,int timepos){
		EcwDrawObj drawobj=null;
		if(doc==null)return drawobj;
		if(type==SHAPETYPE.CURVE){
			drawobj = new XItemPen(doc,timepos);
		}else if(type==SHAPETYPE.LINE){
			drawobj = new XItemLine(doc,timepos);
		} else if (type == SHAPETYPE.YGPEN) {
			drawobj = new XItemYGPen(doc, timepos);
		} else if (type == SHAPETYPE.RECT) {
			drawobj = new XItemShapeRect(doc,timepos);
		} else if (type == SHAPETYPE.ROUND) {
			drawobj = new XItemShapeRound(doc,timepos);
		} else if (type == SHAPETYPE.ROUNDRECT) {
			drawobj = new XItemShapeRoundRect(doc,timepos);			
		} else if(type==SHAPETYPE.ERASE){
			drawobj = new XItemErase(doc,timepos);
		} else if(type==SHAPETYPE.DLINE){
			// dotted line
			drawobj = new XItemLine(doc,timepos);
			drawobj.data.linestyle = 1;
			drawobj.data.type = SHAPETYPE.DLINE;
		} else if(type==SHAPETYPE.FRECT){
			// Filled variants share the outline shape class and take the current pen colour as
			// their fill colour.
			drawobj = new XItemShapeRect(doc,timepos);
			drawobj.data.fillcolor = g_color;
		} else if(type==SHAPETYPE.FROUND){
			drawobj = new XItemShapeRound(doc,timepos);
			drawobj.data.fillcolor = g_color;
		} else if(type==SHAPETYPE.FROUNDRECT){
			drawobj = new XItemShapeRoundRect(doc,timepos);
			drawobj.data.fillcolor = g_color;
		} else if (type == SHAPETYPE.TOOL_SYMBOLOK) {
			drawobj = new  XItemShapeRight(doc, timepos);        	
		}else if (type == SHAPETYPE.TOOL_SYMBOLOKF) {
			drawobj = new  XItemShapeRight(doc, timepos);     
			drawobj.data.fillcolor = g_color;
		}else if (type == SHAPETYPE.TOOL_SYMBOLERROR) {
			drawobj = new  XItemShapeError(doc, timepos);        	
		}else if (type == SHAPETYPE.TOOL_SYMBOLERRORF) {
			drawobj = new  XItemShapeError(doc, timepos);     
			drawobj.data.fillcolor = g_color;
		}else if (type == SHAPETYPE.IMG) {
			drawobj = new  XItemImage(doc, timepos, null);
		}
		return drawobj;
	}
	

	/**
	 * Lays the sections out back to back from their byte lengths, in units of 2048 bytes. Lengths
	 * 4096 and 6144 give start 0, frames 2, end 2 for the first and startdatapos 4096, start 2,
	 * frames 3, end 5 for the second. Any remainder below 2048 bytes is not counted in frames, but
	 * it still moves the next startdatapos.
	 */
	public static void updateAllSwtData(boolean writeflag){
		int datasize=0;
		int size=0;
	    for(EcwSwt swt : ecwbean.data.swts){			
			size=swt.soundlen;					
			swt.startdatapos=datasize;
			swt.data.start=datasize/2048;
			swt.data.frames=size/2048;
			swt.data.end=swt.data.start+swt.data.frames;		
			datasize+=size;
		}	  
	    // With writeflag set, the rewrite of curswt is completed on the documents after the layout
	    // is recomputed.
	    if (writeflag) {
			MainFun.endRewrite(MainFun.curswt);	
		}
	    ecwbean.data.swtnum=ecwbean.data.swts.size();
	}
	
	/**
	 * Needs a current document; without one, nothing is added and null is returned. Message 101 is
	 * still posted in that case.
	 */
	public static EcwSwt newSwt(int pos) {
    	EcwSwt swt=null;
    	EcwDoc doc=getCurDoc();
    	if(doc!=null){
    		swt=new EcwSwt(ecwbean,doc);
			
    		int swtsize=ecwbean.data.swts.size();
    		// A negative pos means append, because it becomes the size of the list before the
    		// insert.
    		if(pos<0)pos=swtsize;
    		if(pos<swtsize&&pos>=0){
    			ecwbean.data.swts.add(pos,swt);
    		}else{
    			ecwbean.data.swts.add(swt);
    		}
			
			// continue right after the preceding section
			if(pos>0&&pos<swtsize){
				EcwSwt pre=ecwbean.data.swts.get(pos-1);
				swt.startdatapos=pre.startdatapos+pre.soundlen;
				swt.data.start=swt.data.end=pre.data.end;		
			}else if(pos!=0){
				EcwSwt pre=ecwbean.data.swts.get(swtsize-1);
				swt.startdatapos=pre.startdatapos+pre.soundlen;
				swt.data.start=swt.data.end=pre.data.end;
			}
						
			curswt=swt;	
			// The recorder is pointed at the new section, so its raw data is queued under that
			// section from now on.
			if(MainFun.recorderTask!=null){
				recorderTask.setSwt(curswt);
			}
    	}
    	activity.mHandler.sendEmptyMessage(101);
    	return swt;
	}
	
	/**
	 * Keeps the current selection when the point hits its scale handle or its body. Otherwise it
	 * searches from the end of the list, the topmost object, for a touched object. It returns
	 * false, and clears the selection, when nothing is hit.
	 */
	public static boolean setSelectItem(float x,float y){
		boolean ret=true;
		if(MainFun.g_selitem==null||!MainFun.g_selitem.isScale(x, y)&&!MainFun.g_selitem.isTouched(x, y,true)){
			EcwDrawObj obj;
			if(curdoc!=null){
		    	for(int i=curdoc.data.drawobjs.size()-1;i>=0;i--){
		    		obj = curdoc.data.drawobjs.get(i);
		    		if(obj.isTouched(x,y,false)){
		    			MainFun.g_selitem=obj;
		    			return ret;
		    		}
		    	}
			}					
			MainFun.g_selitem=null;
			ret=false;
		}
				
		return ret;
	}
	
	
	/**
	 * Stores the screen point that later move and scale offsets are measured from, so it must be
	 * called before moveItemToPt or scaleItemToPt.
	 */
	public static void setMoveStartPt(float x,float y){
		movestartx=x;
    	movestarty=y;
	}
	/**
	 * Adds the screen offset to the item's own start position, then divides by g_scale to get
	 * document coordinates. For example, movestartx 100 with a drag of 40 at scale 2 gives left
	 * 70. The size is kept, and the change is recorded as a transform at timepos.
	 */
	public static void moveItemToPt(int timepos,float x,float y){
		
        float dx=x-movestartx;
        float dy=y-movestarty;
        if(g_selitem.drawrect!=null&&g_selitem.objrect!=null){
			int left= (int) ((g_selitem.movestartx+ dx) / g_scale);
			int top= (int) ((g_selitem.movestarty+ dy) / g_scale);
			
			g_selitem.insertTransAction(timepos, left, top, g_selitem.objrect.width(), g_selitem.objrect.height());
        }		
	}
	/**
	 * Computes the new width and height from the item's fixed top-left corner. For example, at
	 * scale 1 with left 50, a start of 120 dragged by 30 gives width 100. A result that is zero or
	 * negative is ignored, so the shape cannot invert.
	 */
	public static void scaleItemToPt(int timepos,float x,float y){
		float dx=x-movestartx;
        float dy=y-movestarty;

        if(g_selitem.drawrect!=null&&g_selitem.objrect!=null&&g_selitem.scaletype>0){
            int w=(int) ((g_selitem.movestartx+dx)/g_scale)-g_selitem.objrect.left;
        	int h=(int) ((g_selitem.movestarty+dy)/g_scale)-g_selitem.objrect.top;
        	if(w>0&&h>0){
            	g_selitem.insertTransAction(timepos, g_selitem.objrect.left,g_selitem.objrect.top,w,h);
        	}
        		
        }		
	}
	
	/**
	 * Erases only pen curves crossed by the segment from (x,y) to (ex,ey), by adding a 'D' step at
	 * timepos.
	 */
	public static void deleteItemsAdjustLine(int timepos,float x,float y,float ex,float ey){
		EcwDrawObj obj;
		if(curdoc!=null){
			Set<EcwDrawObj> set=new HashSet<EcwDrawObj>();
	    	for(int i=0;i<curdoc.data.drawobjs.size();i++){
	    		obj = curdoc.data.drawobjs.get(i);
	    		// The end point is nudged by 0.00001, so a segment whose start and end are equal
	    		// still passes two distinct points.
	    		if(!obj.isdel&&obj.drawrect!=null&&obj.data.type==SHAPETYPE.CURVE&&obj.isTouched(x, y, ex+0.00001f, ey+0.00001f)){
	    			obj.insertDrawStep(timepos,'D', 0,0);
	    			set.add(obj);
	    		}
	    	}
	    	// outside of a recording the deleted items are dropped for good
	    	if(timepos<=0){
				List<EcwDrawObj> list=new ArrayList<EcwDrawObj>();			
				for(EcwDrawObj i:curdoc.data.drawobjs){
					if(!set.contains(i)){
						list.add(i);
					}
				}		
				curdoc.data.drawobjs=list;  
			}
		}		
	}
	
	/**
	 * With type 0 any object type may be deleted.
	 */
	public static void deleteItems(int timepos,float x,float y,float ex,float ey){
		deleteItems(timepos,x,y,ex,ey,0);
	}
	/**
	 * Marks the objects for deletion with a 'D' step at timepos, either the single topmost object
	 * at a point or all objects inside a dragged rectangle.
	 */
	public static void deleteItems(int timepos,float x,float y,float ex,float ey,int type){
		EcwDrawObj obj;
		if(curdoc!=null){
			int left=(int)x;
			int right=(int)ex;
			int top=(int)y;
			int bottom=(int)ey;		
			
			// Normalises the rectangle so that left is less than or equal to right; x 50 with ex
			// 10 gives left 10 and right 50.
			if(right<left){				
				right=left;
				left=(int)ex;							
			}
			if(bottom<top){
				bottom=top;
				top=(int)ey;
			}
			
			Set<EcwDrawObj> set=new HashSet<EcwDrawObj>();
			Rect rect=new Rect(left, top, right, bottom);			
			
			// a small area deletes only the topmost touched item
			if(right-left<20&&bottom-top<20){
				for(int i=curdoc.data.drawobjs.size()-1;i>=0;i--){
		    		obj = curdoc.data.drawobjs.get(i);
		    		if(!obj.isdel&&obj.isTouched(x, y,false)){
		    			if(type==0||obj.data.type==type){
			    			obj.insertDrawStep(timepos,'D', 0,0);
			    			set.add(obj);		    			
			    			break;
		    			}
		    		}
		    	}
			}else{
		    	for(EcwDrawObj obji : curdoc.data.drawobjs){		    		
		    		// In the rectangle case an object must lie wholly inside the rectangle;
		    		// partial overlap is not enough.
		    		if(!obji.isdel&&obji.drawrect!=null&&rect.contains(obji.drawrect)){
		    			if(type==0||obji.data.type==type){
			    			obji.insertDrawStep(timepos,'D', 0,0);
			    			set.add(obji);
		    			}
		    		}
		    	}				
			}
	    	// With a positive timepos the objects stay in the list, carrying their 'D' step, for
	    	// playback.
	    	if(timepos<=0){
				List<EcwDrawObj> list=new ArrayList<EcwDrawObj>();			
				for(EcwDrawObj i:curdoc.data.drawobjs){
					if(!set.contains(i)){
						list.add(i);
					}
				}		
				curdoc.data.drawobjs=list;  
			}
		}		
	}
	
	/**
	 * The decoder is created from the first buffer's decoder info and reused for every later call.
	 * outArr is likewise shared and reset on entry.
	 */
	private static Decoder dec=null;
	private static ByteArrayOutputStream outArr=new ByteArrayOutputStream();
	/**
	 * Decodes a buffer of ADTS AAC frames into raw sample bytes. The frame loop ends only when an
	 * IOException is thrown, such as at the end of the input, and whatever was decoded up to then
	 * is returned.
	 */
	public static byte[] doDecoder(byte[] buffer){
		
		outArr.reset();
		
		ByteArrayInputStream in = new ByteArrayInputStream(buffer);		
		try {			
			ADTSDemultiplexer adts=new ADTSDemultiplexer(in);
			if(dec==null){
				dec = new Decoder(adts.getDecoderSpecificInfo());
			}	
			SampleBuffer buf=new SampleBuffer();
			byte[] b;
			
			// decode frames until the stream ends; samples are written with swapped byte order
			while(true){				
				b = adts.readNextFrame();
				dec.decodeFrame(b, buf);
				byte[] bts=buf.getData();
				for(int i=0;i<bts.length;i+=2){
					outArr.write(bts[i+1]);
					outArr.write(bts[i]);								
				}			
			}
			
		} catch (IOException e) {}
		try {
			outArr.flush();
			outArr.close();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return outArr.toByteArray();
	}
	/**
	 * Shared by EncodeTask; initEncoder sets it for mono 44100 at the document's bit rate.
	 */
	public static JAACEncoder encoder=new JAACEncoder();
	public static int preBitRate=0;
	static{
		// Starts the encoding thread the first time the class is initialised, so the queue is
		// drained for the whole life of the process.
		Thread thread=new Thread(new EncodeTask());
		thread.start();
	}
	
	/**
	 * Takes items from rawDataQueue, blocking while it is empty, and collects their bytes per
	 * section. The collected bytes are encoded and written to the section they came from.
	 */
	public static class EncodeTask implements Runnable{
		@Override
		public void run() {	
			// With 4096-byte items, 12 items fill the 49152-byte buffer exactly, and the 13th
			// makes it flush before that item is copied.
			int packsize=49152;
			byte[] buffer=new byte[packsize];
			EcwSwt preswt=null;
			int pos=0;
			
			initEncoder();
			while(true){
				try {
					RawSoundDataItem rawdataitem=(RawSoundDataItem)rawDataQueue.take();
		        	if(rawdataitem!=null){
		        		// flush the collected raw data when the section changes or the buffer is full
		        		if(rawdataitem.swt!=preswt||rawdataitem.data.length+pos>buffer.length){
		        			if(pos>0&&preswt!=null){
		        				byte[] code=encoder.encode(buffer, pos);
		        				if(code.length>0){
		        					preswt.writeAACcode(code);
		        				}
		        			}
		        			pos=0;
		        		}
		        		preswt=rawdataitem.swt;
		        		// An item with no section flushes the pending data and is then skipped,
		        		// leaving the buffer empty.
		        		if(preswt==null)continue;
			           	int len=rawdataitem.data.length;	 
			           	// Items of one byte or less, or larger than the whole buffer, are dropped
			           	// without being copied.
			           	if(len>1&&len+pos<=buffer.length){
			           		System.arraycopy(rawdataitem.data, 0, buffer, pos, len);
			           		pos+=len;		           		
			           	}
		        	}
				}catch (Exception e) {
					e.printStackTrace();
					try{
						Thread.sleep(100);
					}catch (Exception eee) {
						eee.printStackTrace();
					}	
				}
			}	
		}		
	}
	
	/**
	 * Re-initialises the encoder only when the bit rate changes, using 32000 when ecwbean is not
	 * yet set. It runs once when the encode thread starts.
	 */
	public static void initEncoder(){
		int bitRate=32000;
		if(ecwbean!=null){
			bitRate=ecwbean.data.bitrate;
		}
		if(bitRate!=preBitRate){			
			preBitRate=bitRate;
			encoder.init(44100, 1, bitRate, 1);
		}			
	}
	
	
	public static String shareFile=null;
	public static String shareName=null;
	public static String shareImg=null;
	public static String shareHtml5=null;
	/**
	 * Downloads an image and writes it as PNG to filename, but only when it decodes to a bitmap;
	 * I/O errors are printed.
	 */
	public static void getHttpBitmapAndSave(String path,String filename) {
		try {
			URL myFileUrl = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			// A connect timeout of 0 means no timeout for HttpURLConnection.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.connect();

			System.setProperty("http.keepAlive", "false");
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			
			if(bitmap!=null)saveBitmap2File(bitmap,filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds either the download link or the player page link for the given id.
	 */
	public static String getShareHtml5Url(String sharehost,String id,boolean isdownload){
		if(isdownload){
			return sharehost+"download.action?rsid="+id ;
		}else{
			return sharehost+"playerecx.html?rsid="+id ;
		}		
	}
	
	/**
	 * Runs on a background thread, and isbusy stays true until the thread finishes. Success with
	 * sharing posts message 500, and any exception posts -500. The progress box is hidden in both
	 * cases.
	 */
	public static void doSaveFile(final String name) {
		isbusy=true;
		activity.showProcessInfo("正在保存文件,请等待.....");        
		Thread thread=new Thread(new Runnable() {
			public void run() {
				try {
					if(!filename.equals(name)){
						filename=name;						
					}
					ecwbean.data.name=name;
					
					String imgpath=null;
					String filepath=null;
					String fileid=null;
					// A local save writes the document bytes as .ecx and a 200x150 PNG thumbnail
					// into the working directory.
					if(SaveActivity.savetolocal){
						filepath=OpenFileDialog.getWKPath()+"/"+filename + ".ecx";
				        FileOutputStream fout = new FileOutputStream(new File(filepath));
						try{
							fout.write(ecwbean.data.getVersionWriteBytes());
							fout.flush();						
						}finally{
							fout.close();						
						}
						
						imgpath=OpenFileDialog.getWKPath()+"/"+filename + ".png";
						FileOutputStream fout1 = new FileOutputStream(new File(imgpath));
						try{
							fout1.write(getSubBitmapBytes(activity.mainview.cacheBitmap));
							fout1.flush();
						}finally{
							fout1.close();
						}
					}else if(WebCommonData.user.location>0){
						boolean isLogin=WebCommonData.isLogin();
						if(!isLogin){
	        				throw new Exception("error！");			        								
						}
						
						shareName=filename;
						JSONObject jsonObject=UploadEcxFile(null,null,-1);
						if(jsonObject==null){
	        				throw new Exception("error！");
						}else {        							        					
							imgpath=((JSONObject)jsonObject.get("data")).get("imgpath").toString();
							filepath=((JSONObject)jsonObject.get("data")).get("path").toString();		
							imgpath=WebCommonData.getFileUrlPath(WebCommonData.getShareHost(),imgpath);
							filepath=WebCommonData.getFileUrlPath(WebCommonData.getShareHost(),filepath);

							fileid=((JSONObject)jsonObject.get("data")).get("id").toString();

							// When loadtype is non-zero, the saved file's id and path are also
							// sent to the callback URL, if one is set, and posted as an
							// EcxSaveQuitEvent.
							if(loadtype!=0){
								if(callbackurl!=null){
									doCallBackPost(filepath,fileid);
								}
								EventBus.getDefault().post(new EcxSaveQuitEvent(WebCommonData.user.id,fileid,filepath));
							}
						}
					}					
					if(SaveActivity.needshare){
						shareName=SaveActivity.filename;
						shareFile=filepath;
						shareImg=imgpath;		
						// The player link needs an uploaded file id; local saves leave shareHtml5
						// null.
						if(fileid!=null&&WebCommonData.user.location>0){
							shareHtml5=getShareHtml5Url(WebCommonData.getShareHost(),fileid,false);
						}else{
							shareHtml5=null;
						}
						
						activity.mHandler.sendEmptyMessage(500);
					}
				}catch (Exception e) {
					e.printStackTrace();
					activity.mHandler.sendEmptyMessage(-500);
				}
				activity.hideProcessInfo();
				isbusy=false;
			}
		});
		thread.start();
	}
	
	
	/**
	 * Posts userid, fileid, filepath and an optional token as a URL-encoded form with 120-second
	 * timeouts. The response is read in full and discarded, and exceptions are printed rather than
	 * thrown.
	 */
	public static void doCallBackPost(String filepath,String fileid)  throws IOException{
		 try {
			 URL url = new URL(MainFun.callbackurl);
			 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			 conn.setRequestProperty("contentType", "utf-8");
			 conn.setInstanceFollowRedirects(true);
			 conn.setRequestProperty("Content-Type", 
			 "application/x-www-form-urlencoded");
			 conn.setRequestMethod("POST");
			 conn.setConnectTimeout(120*1000);
			 conn.setReadTimeout(120*1000);
			 conn.setDoOutput(true);
			 	
			 StringBuffer params = new StringBuffer();
			 params.append("userid=").append(URLEncoder.encode(WebCommonData.user.id, "UTF-8"));
			 params.append("&fileid=").append(URLEncoder.encode(fileid, "UTF-8"));
			 params.append("&filepath=").append(URLEncoder.encode(filepath, "UTF-8"));

			 if(MainFun.callbacktoken!=null){
				 params.append("&token=").append(URLEncoder.encode(MainFun.callbacktoken, "UTF-8"));
			 }
			
			 // Every value was URL-encoded and so is ASCII, so the platform charset used by
			 // getBytes does not change the bytes.
			 byte[] bypes=params.toString().getBytes(); 
			 conn.getOutputStream().write(bypes);
			 InputStream inStream = conn.getInputStream();
			 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			 byte[] buffer3 = new byte[1024];
			 int len;
			 while ((len = inStream.read(buffer3)) != -1) {
				 outStream.write(buffer3, 0, len);
			 }
			 outStream.close();
			 inStream.close();
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }					 
	}
	
	/**
	 * Reads a version header the length of FILE_VERSION_V0. V0 sets file type 0 and V1 sets file
	 * type 1, and the rest of the stream is parsed into ecwbean. After parsing, it selects the
	 * first document and the hand tool, lays the sections out, and redraws. Any other header posts
	 * message 200, and the stream is closed on every path.
	 */
	public static void load(InputStream fstream){
		try{
			byte[] version=new byte[Constants.FILE_VERSION_V0.length];
			fstream.read(version);
			if(Arrays.equals(Constants.FILE_VERSION_V0, version)||Arrays.equals(Constants.FILE_VERSION_V1, version)){
				// Locks on the class while ecwbean is replaced and curdoc, the selection and the
				// view state are set.
				synchronized(MainFun.class){
					byte[] bytes=new byte[fstream.available()];
					fstream.read(bytes);
					if(Arrays.equals(Constants.FILE_VERSION_V0, version)){
						ecwbean.setFiletype(0);
					}else{
						ecwbean.setFiletype(1);
					}
					ecwbean.data.readFromBytes(bytes);
					if(ecwbean.data.docs.size()>0){
						curdoc=ecwbean.data.docs.get(0);
					}else{
						curdoc=null;
					}
					g_selitem=null;
					tooltype=SHAPETYPE.HAND;
					updateAllSwtData(false);
					resetAllDrawItems();
					activity.mHandler.sendEmptyMessage(100);
					activity.mainview.updateDrawCache();
					activity.mainview.doRefresh();
				}
			}else{
				// unknown file version
				activity.mHandler.sendEmptyMessage(200);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(fstream!=null){
			try{
				fstream.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * isbusy is cleared and the progress box is hidden whether the download succeeds or fails.
	 */
	public static void openFile(String filename){
		isbusy=true;
		DownloadManager dm=new DownloadManager(activity, filename, new DownloadManager.FileOKHander() {
			@Override
			public void success(File file) {
				try{
					InputStream fstream=new FileInputStream(file);
					load(fstream);
				}catch (Exception e) {
					e.printStackTrace();
				}
				isbusy=false;
				activity.hideProcessInfo();
			}
			
			@Override
			public void error(int result) {
				isbusy=false;
				activity.hideProcessInfo();
			}
		});
		dm.doProcess();
	}
	
	/**
	 * ecwbean.reset() must come before reset(), which picks the first document from ecwbean's
	 * list.
	 */
	public static void newFile(){
		tooltype=SHAPETYPE.CURVE;
		fileitem=null;
		// Clears the document data; reset() then clears the positions, the selection and the file
		// name.
		ecwbean.reset();
		reset();
		resetAllDrawItems();
		if(activity!=null){
			activity.mHandler.sendEmptyMessage(100);
			activity.mainview.doRefresh();
		}
	}
	
	/**
	 * Fits the source bitmap, centred, onto a white deswidth x desheight canvas, using the same
	 * aspect rule as getLockSizeBitmap.
	 */
	private static Bitmap getSubBitmap(Bitmap view,int deswidth,int desheight) {
		Bitmap bitmap=null;
		try {
			int width=view.getWidth();
			int height=view.getHeight();

			// A source with zero width or height gives null, as does any exception.
			if(width==0||height==0){
				return bitmap;
			}
			
			bitmap = Bitmap.createBitmap(deswidth, desheight, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
		
			Paint p=new Paint();
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL);	    
			canvas.drawRect(0, 0, deswidth, desheight, p);
			
			float rate=((float)deswidth)/desheight;
			float rateimage=(float)width/height;
			float imgPosx=0;
			float imgPosy=0;
			float scale;
			
			if(rate>rateimage){
				imgPosx=(deswidth-desheight*rateimage)/2;			
				scale=((float)desheight)/(float)height;	    			
			}else{
				imgPosy=(desheight-deswidth/rateimage)/2;	    			
				scale=((float)deswidth)/(float)width;
			}			
			
		    Matrix m = new Matrix();
		    m.setScale(scale, scale);
			Bitmap bm = Bitmap.createBitmap(view, 0, 0, view.getWidth(), view.getHeight(), m,  true);
			canvas.drawBitmap(bm, imgPosx, imgPosy, null);
					
		} catch (Exception e) {
			bitmap=null;
			e.getStackTrace();
		}

		return bitmap;
	}
	
	/**
	 * Produces a 200x150 PNG thumbnail; if the thumbnail cannot be made, the exception is printed
	 * and an empty array is returned. The quality argument is ignored for PNG.
	 */
	private static byte[] getSubBitmapBytes(Bitmap bitmap) {	
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			Bitmap bm=getSubBitmap(bitmap,200,150);
			bm.compress(Bitmap.CompressFormat.PNG, 90, byteStream);
			byteStream.flush();
			byteStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return byteStream.toByteArray();
	}

	/**
	 * Compresses the bitmap to PNG in memory, then writes the bytes to the file, replacing any
	 * existing content.
	 */
	public static void saveBitmap2File(Bitmap bitmap,String filename) {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteStream);
			byteStream.flush();
			byteStream.close();
			
	        FileOutputStream fout = new FileOutputStream(new File(filename));
			fout.write(byteStream.toByteArray());
			fout.flush();
			fout.close();	  
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}
		
	/**
	 * Sends the metadata request first and then uploads the document bytes in Base64 segments,
	 * returning the last JSON response. It returns null on any failure, including a segment that
	 * still fails after the retries.
	 */
	public static JSONObject UploadEcxFile(String base64Img,byte[] base64Bytes,int idx) {
		JSONObject ret=null;
		JSONObject jsonObject=null;
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("name",shareName);
			data.put("filepos", String.valueOf(-1));
			if(base64Img!=null&&base64Img.length()>0){
				data.put("img", base64Img);			
			}else{
				data.put("img",Base64.encodeToString(getSubBitmapBytes(activity.mainview.cacheBitmap) , Base64.NO_WRAP));
			}
			data.put("suffix", "ecx");
			if(SaveActivity.needshare){
        		data.put("share","1");        		
        	}
			
			String id=null;
			int pos=WebCommonData.user.location;
			// The existing file id is sent only for a logged-in user whose file path starts with
			// the share host, so the upload can replace that file.
			if(fileitem!=null&&pos>0){			
				id=fileitem.id;
				String path=fileitem.path;			
				if(path.indexOf(WebCommonData.getShareHost())==0){
					data.put("id",id);
				}
			}
			String postUrl=null;
			// A user with no positive location uploads as a guest to the public server path.
			if(pos<=0){				
				data.put("guest", "1");
				postUrl=Constants.YUN_URL_PATH+"upload2Action.action";
			}else{
				postUrl=WebCommonData.user.url+"upload2Action.action";
			}			
			
			String strJson=WebCommonData.doPostTimeout(postUrl,data,false,20000);
			jsonObject = new JSONObject(strJson);
			String checkerror=null;
			// checkerror is null when the response lacks it, and that disables the retries below.
			try{
				checkerror=jsonObject.getJSONObject("data").getString("checkerror");
			}catch (Exception er) {}
			
			String isok=jsonObject.getString("result");
			int tryCount=0;
			int curpos=0;
			int segmentsize=256*1024;
			int len=segmentsize;
			
			// Explicit bytes are used when given, otherwise the current document's serialized
			// bytes.
			byte[] bytes=null;
			if(base64Bytes!=null&&base64Bytes.length>=1){
				bytes=base64Bytes;
			}else{
				bytes=ecwbean.data.getVersionWriteBytes();	
			}
			
			// upload the file in segments; the last segment may be up to 1 KB larger
			while(isok.toLowerCase().equals("success")){
				if(curpos>=bytes.length)break;
				len=segmentsize;
				int left=bytes.length-curpos;
				int end=0;
				// A remainder smaller than 257 KB goes out as the last segment. For 614400 bytes,
				// two 262144-byte segments are sent, then 90112 bytes with end set to 1.
				if(left<segmentsize+1024){
					len=left;
					end=1;
				}
				data = new HashMap<String, Object>();
				data.put("filepos",String.valueOf(curpos));
				data.put("file", Base64.encodeToString(bytes, curpos, len, Base64.NO_WRAP));
				data.put("end", String.valueOf(end));
				tryCount=0;
				strJson=WebCommonData.doPostTimeout(postUrl,data, false,30000);				
				jsonObject = new JSONObject(strJson);
				isok=jsonObject.getString("result");
				tryCount+=1;
				// A segment is retried only when the server set checkerror to "1", at most three
				// more times, and without the 30-second timeout.
				while("1".equals(checkerror)&&tryCount<=3&&!isok.toLowerCase().equals("success")){
					// The percentage keeps two decimals through integer math: 262144 of 614400
					// gives 4266, shown as 42.66.
					EventBus.getDefault().post(new ShowMessageEvent(idx,"已经上传"+(int)(10000L*curpos/bytes.length)/100.0+"%   上传错误，重新尝试中...."));
					strJson=WebCommonData.doPost(postUrl,data, false);				
					jsonObject = new JSONObject(strJson);
					isok=jsonObject.getString("result");
					tryCount+=1;
				}
				if(isok.toLowerCase().equals("success")){
					curpos+=len;
					EventBus.getDefault().post(new ShowMessageEvent(idx,"已经上传"+(int)(10000L*curpos/bytes.length)/100.0+"%   ("+curpos+"/"+bytes.length+")"));
				}
			}		
			// Reached when the metadata request or a segment did not succeed; an empty byte array
			// skips the segment loop, and the metadata response is returned.
			if(!isok.toLowerCase().equals("success")){
				throw new Exception("error！");
			}
			ret=jsonObject;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	
}
