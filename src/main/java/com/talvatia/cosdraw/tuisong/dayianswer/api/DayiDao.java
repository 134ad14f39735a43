/*
 * Declares the data operations for questions and answers: listing, reading details, creating
 * questions and answers, adding follow-up or supplementary content, and accepting an answer. Every
 * method takes a MySession first, and writes report success as a boolean.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.util.List;
import java.util.Map;

public interface DayiDao {
	public boolean createDayiAnswer(MySession session,String dayiid,DayiAnswer answer);
	/**
	 * Takes a Page for paging and a Utils.ClientCallback alongside the list it returns.
	 */
	public List<Dayi> getDayiPageList(MySession session,Page page,String key,String gradeid,int type,Utils.ClientCallback callback);
	/**
	 * 返回 dayi，answers，authorname，authorphoto，currentuserid
	 * @param session
	 * @param answerid
	 * @return
	 */
	public Map<String, Object> readDayiAnswer(MySession session,String answerid);//"dayi","answers","authorname","authorphoto","currentuserid"
	/**
	 * 返回 dayi，answers，authorname，authorphoto，currentuserid
	 * @param session
	 * @param dayiid
	 * @return
	 */
	public Map<String, Object> getDayiDetail(MySession session,String dayiid);
	/**
	 * The follow-up carries its own xuebi amount plus three attachment lists, with the ecx list
	 * typed as Resource, like Dayi.ecxlist.
	 */
	public boolean zhuijiaTiwen(MySession session,String answerid,String dayiid,int xuebi,String zhuijiaTiwen,
			List<DayiResource> zhuijiaImglist,List<DayiResource> zhuijiaEcwlist,List<Resource> zhuijiaEcxlist);
	public boolean buchongTiwen(MySession session,String answerid,String buchongTiwen,
			List<DayiResource> buchongImglist,List<DayiResource> buchongEcwlist,List<Resource> buchongEcxlist);
	/**
	 * Identifies the accepted answer by both the question id and the answer id.
	 */
	public boolean caina(MySession session,String dayiid,String answerid);
	public boolean buchongAnswer(MySession session,String dayiid,String answerid,int xuebi,String answers,
			List<DayiResource> imglist,List<DayiResource> ecwlist,List<Resource> ecxlist);
	/**
	 * 创建提问
	 * @param session
	 * @param ecxpath
	 * @param dayi
	 */
	public boolean createDayi(MySession session,String ecxpath,Dayi dayi);
}
