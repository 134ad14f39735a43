/*
 * Implements DayiDao by building JSON requests and sending each one through Util.getResponse with
 * the caller's session. Every request carries action "dayiAction", an operation and a dest. Each
 * reply counts as a success only when its result field equals "success". Write calls share one
 * convention: each attachment list becomes a comma-joined id string, usually sent as its own field
 * and always appended to the text body through makeContent. Reads merge parallel arrays from the
 * reply's data object into the parsed entities by index. Uploads take a separate route: uploadFile
 * posts metadata and then Base64 chunks to a sibling upload action, and getYuanbijiImg wraps it
 * with callback notifications.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetDayiListEvent;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields, so every method builds its own request from its arguments alone and calls do
 * not affect one another.
 */
public class DayiDaoImpl implements DayiDao {

	/**
	 * Blocks on the request, so it must run off the UI thread. It returns the same list it hands
	 * to the callback, or an empty list when the result is not "success".
	 */
	@Override
	public List<Dayi> getDayiPageList(MySession mysession, Page page, String courseid, String type,
			int ordertype,
			Utils.ClientCallback callback) {
		// onStart fires before any work, and then either onSuccess or onFailure follows, unless
		// parsing the reply throws first.
		callback.onStart();
		List<Dayi> list = new ArrayList<Dayi>();
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "list");
		m.addProperty("dest", "Dayi");
		m.addProperty("type", "");
		JsonObject param = new JsonObject();
		JsonObject pagejo = new JsonObject();
		// curPage is turned into a string with +"" while pageSize is added as it is.
		pagejo.addProperty("curPage", page.getCurPage()+"");
		pagejo.addProperty("pageSize", page.getPageSize());
		param.add("page", pagejo);
		param.addProperty("classid", courseid);
		// ordertype 1 sorts by "lasthuifu", 2 by "huifu", and any other number, including 0 or
		// negatives, falls back to "xcrateTime".
		if(ordertype ==1){
			param.addProperty("order", "lasthuifu");
		}else if(ordertype==2){
			param.addProperty("order", "huifu");
		}else{
			param.addProperty("order", "xcrateTime");
		}
		// The class id is sent again inside limite. type "0" or "1" adds a jieda filter with that
		// same value, while any other type, including null, leaves the filter out so the list is
		// unfiltered. The type is also passed back in the event so the receiver knows which list
		// it got.
		JsonObject limite = new JsonObject();
		limite.addProperty("classid", courseid);
		if("0".equals(type)){
			limite.addProperty("jieda", "0");
		}else if("1".equals(type)){
			limite.addProperty("jieda", "1");
		}
		m.add("parameter", param);
		m.add("limite", limite);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString())) {
			// authors, authordates and chakan are read as parallel to the parsed list. For
			// example, the third Dayi takes chakan[2], the name inside authors[2] and
			// authordates[2]. Each array must be at least as long as the list.
			list = Util.getList(Dayi.class, response);
			JsonObject data = response.get("data").getAsJsonObject();
			JsonArray authorsjo = data.get("authors").getAsJsonArray();
			JsonArray authordatesjo = data.get("authordates").getAsJsonArray();
			JsonArray chakanjo = data.get("chakan").getAsJsonArray();
			for(int i=0;i<list.size();i++){
				Dayi dayi = list.get(i);
				dayi.setChakan(chakanjo.get(i).getAsLong());
				dayi.setAuthor(authorsjo.get(i).getAsJsonObject().get("name").getAsString());
				dayi.setPubtime(authordatesjo.get(i).getAsString());
			}
			// The page object is updated from the reply before Utils.isNextPage is handed that
			// same page together with the data object.
			Util.fillPage(response, page);
			GetDayiListEvent event = new GetDayiListEvent(list, type);
			event.NEXTPAGE = Utils.isNextPage(page, data);
			callback.onSuccess(event);
		}
		else callback.onFailure();
		
		return list;
	}

	/**
	 * On success the map holds authorname, authorphoto, currentuserid, dayi (a Dayi) and
	 * dayianswer (a List of DayiAnswer). Otherwise it is empty, so callers must check for the keys
	 * before casting.
	 */
	@Override
	public Map<String, Object> getDayiDetail(MySession mysession, String dayiid) {
		Map<String, Object> map = new HashMap<String, Object>();
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Dayi");
		JsonObject param = new JsonObject();
		param.addProperty("id", dayiid);
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if("success".equals(response.get("result").getAsString())){
			Dayi dayi = Util.getObject(Dayi.class, response);
			JsonObject data = response.get("data").getAsJsonObject();
			JsonArray answerusersjo = data.get("answerusers").getAsJsonArray();
			JsonArray answeruserphotosjo = data.get("answeruserphotos").getAsJsonArray();
			JsonArray answertimesjo =  data.get("answertimes").getAsJsonArray();
			// Answers are parsed from the "answers" entry together with the "answer_names" and
			// "answer_id2name" entries of the same reply.
			List<DayiAnswer> answers = Util.getList(DayiAnswer.class, response,"answers","answer_names","answer_id2name");
			for(int i = 0;i<answers.size();i++){
				DayiAnswer answer = answers.get(i);
				// The three user arrays line up with answers by index. A JSON null entry skips
				// that setter, leaving the field as parsed, instead of throwing on getAsJsonObject
				// or getAsString.
				if(!answerusersjo.get(i).isJsonNull())
					answer.setUsername(answerusersjo.get(i).getAsJsonObject().get("name").getAsString());
				if(!answeruserphotosjo.get(i).isJsonNull())
					answer.setUserphoto(answeruserphotosjo.get(i).getAsString());
				if(!answertimesjo.get(i).isJsonNull())
					answer.setAnswertime(answertimesjo.get(i).getAsString());
			}
			JsonObject authorjo = data.get("author").getAsJsonObject();
			String authorphoto = data.get("authorphoto").getAsString();
			// currentuserid is filled from the reply's "sessionid" field, not from the author
			// object read just above.
			String authorid = data.get("sessionid").getAsString();
			map.put("authorname", authorjo.get("name").getAsString());
			map.put("authorphoto", authorphoto);
			map.put("currentuserid", authorid);
			map.put("dayi", dayi);
			map.put("dayianswer", answers);
		}
		
		return map;
	}

	/**
	 * Returns true only when the result is "success". Grade and subject are optional, but
	 * answertype, answertime and type are dereferenced directly, so they must be set.
	 */
	@Override
	public boolean createDayi(MySession mysession, String courseid, Dayi dayi) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "savetiwen");
		m.addProperty("dest", "Dayi");
		JsonObject param = new JsonObject();
		param.addProperty("name", dayi.getName());
		if (dayi.getGrade() != null)
			param.addProperty("grade", dayi.getGrade().getId());
		if (dayi.getSubject() != null)
			param.addProperty("subject", dayi.getSubject().getId());
		param.addProperty("classid", courseid);
		param.addProperty("answertype", dayi.getAnswertype().getValue());
		param.addProperty("answertime", dayi.getAnswertime().getValue());
		param.addProperty("type", dayi.getType().getValue());
		// Three builders collect image, ecw and ecx ids. Each string is sent as its own field when
		// its list is non-null, and all three also go into the content body.
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (dayi.getImglist() != null) {
			// Ids are joined with a trailing comma that is then cut off, so ids 5 and 9 give
			// "5,9". The size check keeps deleteCharAt off an empty builder, where it would throw,
			// so an empty list sends "".
			for (DayiResource obj : dayi.getImglist())
				sb.append(obj.getId() + ",");
			if (dayi.getImglist().size() > 0)
				sb.deleteCharAt(sb.length() - 1);
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if (dayi.getEcwlist() != null) {
			for (DayiResource obj : dayi.getEcwlist())
				sb1.append(obj.getId() + ",");
			if (dayi.getEcwlist().size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
			param.addProperty("dayiecwids", sb1.toString());
		}
		if (dayi.getEcxlist() != null) {
			for (Resource obj : dayi.getEcxlist())
				sb2.append(obj.getId() + ",");
			if (dayi.getEcxlist().size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
			param.addProperty("dayiecxids", sb2.toString());
		}
		// With text "Hi", images 5 and 9 and no other lists, content becomes
		// "Hi||--||img:5,9;ecw:;ecx:;". A null list still yields an empty section here even though
		// its separate field is omitted.
		param.addProperty("content",
				makeContent(dayi.getContent(), sb.toString(), sb1.toString(), sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString())) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same attachment encoding as createDayi. It identifies the target only by dayiid and
	 * puts the combined text under "buchong".
	 */
	@Override
	public boolean buchongTiwen(MySession mysession, String dayiid,
			String content, List<DayiResource> imglist,
			List<DayiResource> ecwlist, List<Resource> ecxlist) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "buchong");
		m.addProperty("dest", "Dayi");
		JsonObject param = new JsonObject();
		param.addProperty("dayiid", dayiid);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (imglist != null) {
			for (DayiResource obj : imglist)
				sb.append(obj.getId() + ",");
			if (imglist.size() > 0)
				sb.deleteCharAt(sb.length() - 1);
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if (ecwlist != null) {
			for (DayiResource obj : ecwlist)
				sb1.append(obj.getId() + ",");
			if (ecwlist.size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
			param.addProperty("dayiecwids", sb1.toString());
		}
		if (ecxlist != null) {
			for (Resource obj : ecxlist)
				sb2.append(obj.getId() + ",");
			if (ecxlist.size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("buchong",
				makeContent(content, sb.toString(), sb1.toString(), sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Three-argument form: the ecx section is always written empty. A null content becomes "null"
	 * through string concatenation.
	 */
	private String makeContent(String content, String imgids, String ecwids) {
		String c = content + "||--||";
		if (ecwids == null)
			ecwids = "";
		if (imgids == null)
			imgids = "";
		c += "img:" + imgids + ";";
		c += "ecw:" + ecwids + ";";
		c += "ecx:;";

		return c;
	}

	/**
	 * Joins the body and a marker "||--||" with three labelled sections, each ended by ";". For
	 * example, "Hi", "5,9", null, "3" gives "Hi||--||img:5,9;ecw:;ecx:3;". Null id strings become
	 * empty sections, but a null content becomes "null".
	 */
	private String makeContent(String content, String imgids, String ecwids, String ecxids) {
		String c = content + "||--||";
		if (ecwids == null)
			ecwids = "";
		if (ecxids == null)
			ecxids = "";
		if (imgids == null)
			imgids = "";
		c += "img:" + imgids + ";";
		c += "ecw:" + ecwids + ";";
		c += "ecx:" + ecxids + ";";

		return c;
	}

	/**
	 * Sends a new answer with type and caina fixed at 0. keypoint and label are added only when
	 * present, myorder is always sent, and the combined text goes under "answer".
	 */
	@Override
	public boolean createDayiAnswer(MySession mysession, String courseid,
			DayiAnswer answer) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "saveanswer");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param = new JsonObject();
		param.addProperty("dayiid", answer.getDayiid());
		param.addProperty("classid", courseid);
		if(answer.getKeypoint() != null)
		param.addProperty("keypoint", answer.getKeypoint().getId());
		param.addProperty("type", 0);
		param.addProperty("caina", 0);
		if(answer.getLabel() != null)
			param.addProperty("label", answer.getLabel());
		param.addProperty("myorder", answer.getMyorder());
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (answer.getImglist() != null) {
			for (DayiResource obj : answer.getImglist())
				sb.append(obj.getId() + ",");
			if (answer.getImglist().size() > 0)
				sb.deleteCharAt(sb.length() - 1);
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if (answer.getEcwlist() != null) {
			for (DayiResource obj : answer.getEcwlist())
				sb1.append(obj.getId() + ",");
			if (answer.getEcwlist().size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
			param.addProperty("dayiecwids", sb1.toString());
		}
		if (answer.getEcxlist() != null) {
			for (Resource obj : answer.getEcxlist())
				sb2.append(obj.getId() + ",");
			if (answer.getEcxlist().size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("answer",
				makeContent(answer.getAnswer(), sb.toString(), sb1.toString() ,sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString()))
			return true;
		return false;
	}

	/**
	 * Targets an existing answer through dayianswerid and dayiid with type 2. The text goes under
	 * "buchonganswer".
	 */
	@Override
	public boolean buchongAnswer(MySession mysession, String dayiid,
			String dayianswerid, int myorder, String answer, List<DayiResource> imglist,
			List<DayiResource> ecwlist, List<Resource> ecxlist) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "buchonganswer");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param = new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		param.addProperty("myorder", myorder);
		param.addProperty("type", 2);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (imglist != null) {
			for (DayiResource obj : imglist)
				sb.append(obj.getId() + ",");
			if (imglist.size() > 0)
				sb.deleteCharAt(sb.length() - 1);
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if (ecwlist != null) {
			for (DayiResource obj : ecwlist)
				sb1.append(obj.getId() + ",");
			if (ecwlist.size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
			param.addProperty("dayiecwids", sb1.toString());
		}
		if (ecxlist != null) {
			for (Resource obj : ecxlist)
				sb2.append(obj.getId() + ",");
			if (ecxlist.size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("buchonganswer",
				makeContent(answer, sb.toString(), sb1.toString(), sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString()))
			return true;
		return false;
	}

	/**
	 * Same request shape as buchongAnswer, but with type 1 and the text under "zhuijiatiwen", so
	 * the two differ only by those values and the operation name.
	 */
	@Override
	public boolean zhuijiaTiwen(MySession mysession, String dayiid,
			String dayianswerid, int myorder, String content,
			List<DayiResource> imglist, List<DayiResource> ecwlist,
			List<Resource> ecxlist) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "zhuijiatiwen");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param = new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		param.addProperty("myorder", myorder);
		param.addProperty("type", 1);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (imglist != null) {
			for (DayiResource obj : imglist)
				sb.append(obj.getId() + ",");
			if (imglist.size() > 0)
				sb.deleteCharAt(sb.length() - 1);
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if (ecwlist != null) {
			for (DayiResource obj : ecwlist)
				sb1.append(obj.getId() + ",");
			if (ecwlist.size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
			param.addProperty("dayiecwids", sb1.toString());
		}
		if (ecxlist != null) {
			for (Resource obj : ecxlist)
				sb2.append(obj.getId() + ",");
			if (ecxlist.size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("zhuijiatiwen",
				makeContent(content, sb.toString(), sb1.toString(), sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString()))
			return true;
		return false;
	}

	/**
	 * Sends just the question and answer ids. It returns true only when the result is "success".
	 */
	@Override
	public boolean caina(MySession mysession, String dayiid, String dayianswerid) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "cainadaan");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param = new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString()))
			return true;
		return false;
	}

	/**
	 * On success the map holds "answer" (a String) and "imglist", "ecwlist" and "ecxlist" (each a
	 * List of String). Otherwise it is empty.
	 */
	@Override
	public Map<String, Object> readDayiAnswer(MySession mysession,
			String dayianswerid) {
		Map<String, Object> map = new HashMap<String, Object>();
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "readanswer");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param = new JsonObject();
		param.addProperty("id", dayianswerid);
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString())) {
			JsonObject data = response.get("data").getAsJsonObject();
			JsonObject entity = data.get("entity").getAsJsonObject();
			 JsonArray imglistjo = data.get("imglist").getAsJsonArray();
			 JsonArray ecwlistjo = data.get("ecwlist").getAsJsonArray();
			 JsonArray ecxlistjo = data.get("ecxlist").getAsJsonArray();
			List<String> imglist = new ArrayList<String>();
			List<String> ecwlist = new ArrayList<String>();
			List<String> ecxlist = new ArrayList<String>();
			map.put("answer", entity.get("answer").getAsString());
			// Each attachment entry must be an object with a "path" field, and the lists hold
			// those paths rather than resource ids.
			for (int i = 0; i < imglistjo.size(); i++) {
				String imgid = imglistjo.get(i).getAsJsonObject().get("path").getAsString();
				imglist.add(imgid);
			}
			for (int i = 0; i < ecwlistjo.size(); i++) {
				String ecwid = ecwlistjo.get(i).getAsJsonObject().get("path").getAsString();
				ecwlist.add(ecwid);
			}
			for (int i = 0; i < ecxlistjo.size(); i++) {
				String ecxid = ecxlistjo.get(i).getAsJsonObject().get("path").getAsString();
				ecxlist.add(ecxid);
			}
			map.put("imglist", imglist);
			map.put("ecwlist", ecwlist);
			map.put("ecxlist", ecxlist);
		}
		return map;
	}

	/**
	 * Sends no myorder or type, unlike the other answer edits. The replacement text goes under
	 * "xiugaidaan".
	 */
	public boolean xiugaiAnswer(MySession mysession, String dayiid,
			String dayianswerid, String newanswer, List<DayiResource> imglist,
			List<DayiResource> ecwlist, List<Resource> ecxlist) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "xiugaidaan");
		m.addProperty("dest", "DayiAnswer");
		JsonObject param = new JsonObject();
		param.addProperty("dayianswerid", dayianswerid);
		param.addProperty("dayiid", dayiid);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		if (imglist != null) {
			for (DayiResource obj : imglist)
				sb.append(obj.getId() + ",");
			if (imglist.size() > 0)
				sb.deleteCharAt(sb.length() - 1);
			param.addProperty("dayiimgsrcs", sb.toString());
		}
		if (ecwlist != null) {
			for (DayiResource obj : ecwlist)
				sb1.append(obj.getId() + ",");
			if (ecwlist.size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
			param.addProperty("dayiecwids", sb1.toString());
		}
		if (ecxlist != null) {
			for (Resource obj : ecxlist)
				sb2.append(obj.getId() + ",");
			if (ecxlist.size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
			param.addProperty("dayiecxids", sb2.toString());
		}
		param.addProperty("xiugaidaan",
				makeContent(newanswer, sb.toString(), sb1.toString(), sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString()))
			return true;
		return false;
	}

	/**
	 * Reuses the "savetiwen" operation of createDayi, with id and oldid both set to dayiid. It
	 * sends only the content field besides those two ids.
	 */
	public boolean xiugaiWenti(MySession mysession, String dayiid,
			String newcontent, List<DayiResource> imglist,
			List<DayiResource> ecwlist, List<Resource> ecxlist) {
		JsonObject m = new JsonObject();
		m.addProperty("action", "dayiAction");
		m.addProperty("operation", "savetiwen");
		m.addProperty("dest", "Dayi");
		JsonObject param = new JsonObject();
		param.addProperty("id", dayiid);
		param.addProperty("oldid", dayiid);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		// The joined ids are not sent as separate fields here. They reach the server only inside
		// the content body.
		if (imglist != null) {
			for (DayiResource obj : imglist)
				sb.append(obj.getId() + ",");
			if (imglist.size() > 0)
				sb.deleteCharAt(sb.length() - 1);
		}
		if (ecwlist != null) {
			for (DayiResource obj : ecwlist)
				sb1.append(obj.getId() + ",");
			if (ecwlist.size() > 0)
				sb1.deleteCharAt(sb1.length() - 1);
		}
		if (ecxlist != null) {
			for (Resource obj : ecxlist)
				sb2.append(obj.getId() + ",");
			if (ecxlist.size() > 0)
				sb2.deleteCharAt(sb2.length() - 1);
		}
		param.addProperty("content",
				makeContent(newcontent, sb.toString(), sb1.toString(), sb2.toString()));
		m.add("parameter", param);
		JsonObject response = Util.getResponse(mysession, m);
		if ("success".equals(response.get("result").getAsString()))
			return true;
		return false;
	}


	
	
	//原笔记点播
		public Resource getYuanbijiImg(MySession mysession, byte[] file, Utils.ClientCallback callback) {
			// Uploads the bytes as a "jpg" with an empty name and no img, id or parentid.
			// onFailure fires when uploadFile returns null, and onSuccess fires with the Resource
			// otherwise. The caller receives the same value either way.
			callback.onStart();
			Resource rs = uploadFile(mysession, "", null, file, "jpg", null, null);
			if (rs == null)
				callback.onFailure();
			else
				callback.onSuccess(rs);
			return rs;
		}

		/**
		 * Posts once with metadata, then sends the bytes in chunks, and returns the Resource
		 * parsed from the final chunk's reply. It returns null otherwise.
		 */
		public Resource uploadFile(MySession mysession, String name, String img, byte[] file,
				String suffix, String id, String parentid) {
			Resource rs = null;
			Map<String, Object> params = new HashMap<String, Object>();
			// A null name or a null suffix returns null before any request is made. An empty name
			// is accepted.
			if (name == null) {
				return rs;
			}
			params.put("name", name);
			if (img != null) {
				params.put("img", img);
			}
			if (suffix == null) {
				return rs;
			}
			params.put("suffix", suffix);
			if (parentid != null) {
				params.put("parentid", parentid);
			}
			if (id != null) {
				params.put("id", id);
			}
			// filepos -1 marks this first post as metadata only, with no file bytes attached.
			params.put("filepos", String.valueOf(-1));
			// Everything from "DoAction" onward in the session URL is replaced by
			// "upload2Action.action". The URL must contain "DoAction", because indexOf returns -1
			// otherwise and substring throws before the try block.
			int loc = mysession.getUrl().indexOf("DoAction");
			String newurl = mysession.getUrl().substring(0, loc) + "upload2Action.action";
			try {
				String strjson = WebCommonData.doPost(newurl, params, false);
				JSONObject json = new JSONObject(strjson);

				// checkerror is read once from the metadata reply and controls retries for every
				// chunk. A non-success result here means no chunk is sent.
				String checkerror = json.getJSONObject("data").getString("checkerror");
				String isok = json.getString("result");

				// send in 256 KB chunks; a tail under 1 KB more is merged into the last chunk
				int sendsize = 256 * 1024;
				int pos = 0;
				int remain = 0;
				int len = sendsize;
				int end = 0;

				while (isok.toLowerCase().equals("success") && pos < file.length) {
					// For 614400 bytes, the chunks are 262144 bytes at pos 0 and 262144 bytes at
					// pos 262144, and the remaining 90112 bytes go as the end chunk. A file under
					// 263168 bytes goes in a single end chunk.
					len = sendsize;
					remain = file.length - pos;
					end = 0;
					if (remain < sendsize + 1024) {
						len = remain;
						end = 1;
					}

					// Clearing makes each chunk post carry only filepos, file and end, not the
					// name, suffix or ids.
					params.clear();

					params.put("filepos", pos + "");
					// Only the bytes from pos to pos+len are encoded. NO_WRAP keeps the Base64
					// text on a single line.
					params.put("file", Base64.encodeToString(file, pos, len, Base64.NO_WRAP));
					params.put("end", String.valueOf(end));
					int times = 0;

					strjson = WebCommonData.doPost(newurl, params, false);
					JSONObject rijson = new JSONObject(strjson);
					isok = rijson.getString("result");
					times++;
					// times counts the posts of this chunk. When checkerror is "1", a failing
					// chunk is resent while times is at most 3, giving up to four posts in all.
					// Otherwise a failure is not retried.
					while ("1".equals(checkerror) && times <= 3 && !isok.toLowerCase().equals("success")) {

						strjson = WebCommonData.doPost(newurl, params, false);
						rijson = new JSONObject(strjson);
						isok = rijson.getString("result");
						times++;

					}
					// pos advances only after a successful post. A chunk that still fails leaves
					// isok as a non-success value, which ends the outer loop.
					if (isok.toLowerCase().equals("success")) {
						pos += len;
						// Only the reply to the end chunk is turned into a Resource, so rs stays
						// null until the last chunk succeeds.
						if (end == 1) {
							rs = null;
							if ("success".equals(rijson.getString("result"))) {
								rs = Util.getResource(rijson.getJSONObject("data"));
							}
						}
					}
				}
				// rs is null after a failed chunk or for an empty byte array, where no chunk is
				// sent. Any exception from posting or JSON parsing is printed and also leads to
				// rs, which at that point is still null.
				if (isok.toLowerCase().equals("success")) {
					return rs;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rs;
		}
}
