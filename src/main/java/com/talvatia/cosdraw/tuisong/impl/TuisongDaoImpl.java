/*
 * Builds JSON request envelopes for the push feature and sends each one through Util.getResponse
 * with the caller's session. Each envelope carries an "action" of "tuisongAction", an operation
 * name, a "dest" and a "parameter" object. Replies are turned into Id2Name lists, TuisongInfo
 * records, success flags or page events. Each method reads "data" only when the reply's "result"
 * is "success"; otherwise it returns its empty list, false, a fresh TuisongInfo or an unfilled
 * event. Paged calls send curPage as a string and pageSize as a number, and may hand the reply to
 * Util.fillPage to update the caller's Page. The class keeps no fields, though getStudentList
 * reads the static WebCommonData.user.
 */
package com.talvatia.cosdraw.tuisong.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.api.TuisongDao;
import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.dlg.CommonLog;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.entity.Tuisong;
import com.talvatia.cosdraw.tuisong.entity.TuisongInfo;
import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetail;
import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetailForIP;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongPageListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongVisitDetailEvent;
import com.talvatia.cosdraw.tuisong.response.GetTuisongDetaiListResponse;
import com.talvatia.cosdraw.tuisong.response.GetTuisongList;
import com.talvatia.cosdraw.tuisong.response.GetTuisongResponse;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless: each method builds its own request, so the methods can be called in any order.
 */
public class TuisongDaoImpl implements TuisongDao {
	
	@Override
	public List<Id2Name> getCourseList(MySession mySession) {

        List<Id2Name> list = new ArrayList<Id2Name>();
        
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "getinfo");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        // A non-success result skips parsing, so the caller gets an empty list rather than an
        // exception from missing data.
        if("success".equals(response.get("result").getAsString())){
            JsonObject data = (JsonObject)response.get("data");
            JsonArray cjo = data.get("list").getAsJsonArray();
            for(int i=0; i<cjo.size(); i++){
                JsonObject c = cjo.get(i).getAsJsonObject();

                String id = c.get("id").getAsString();
                String name = c.get("name").getAsString();

                Id2Name course = new Id2Name(id, name);
                list.add(course);

            }
        }
        return list;
    }
	
	@Override
	public List<Id2Name> getClassList(MySession mySession, String courseid) {

        List<Id2Name> list = new ArrayList<Id2Name>();
        
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listclass");
        m.addProperty("dest", "Myclass");
        JsonObject param = new JsonObject();
        // courseid is optional, and the key is left out entirely when it is null.
        if(courseid != null) param.addProperty("courseid", courseid);
        JsonObject pagejo = new JsonObject();
            // Asks for page 1 with a size of 10000, so a single call returns up to 10000 classes
            // and no further pages are fetched.
            pagejo.addProperty("curPage", "1");
            pagejo.addProperty("pageSize", 10000);
        param.add("page", pagejo);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if("success".equals(response.get("result").getAsString())){
            JsonObject data = (JsonObject)response.get("data");
            JsonArray cjo = data.get("classlist").getAsJsonArray();
            for(int i=0; i<cjo.size(); i++){
                JsonObject c = cjo.get(i).getAsJsonObject();

                // The class id and base name come from the nested "myclass" object, while school
                // and grade names sit beside it in the same entry.
                JsonObject myc = c.get("myclass").getAsJsonObject();

                String schoolname = c.get("schoolname").getAsString();
                String gradename = c.get("gradename").getAsString();

                String id = myc.get("id").getAsString();
                StringBuilder sb = new StringBuilder();
                // School and grade names are prefixed only when longer than one character. For
                // example, school "AB", grade "G" and class "3" give "AB 3", because the
                // one-character grade is dropped.
                if(schoolname.length() > 1){
                    sb.append(schoolname + " ");
                }
                if(gradename.length() > 1){
                    sb.append(gradename + " ");
                }
                String name = sb.toString() + myc.get("name").getAsString();

                Id2Name myclass = new Id2Name(id, name);
                list.add(myclass);

            }
        }
        return list;

    }
	
	@Override
	public List<Id2Name> getStudentList(MySession mySession, String courseid) {

        List<Id2Name> list = new ArrayList<Id2Name>();
        
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "liststudent");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        if(courseid != null) param.addProperty("courseid", courseid);
        m.add("parameter", param);

        // The raw reply is logged through CommonLog before parsing.
        JsonObject response = Util.getResponse(mySession, m);
        new CommonLog().e(response.toString());
        if("success".equals(response.get("result").getAsString())){
            JsonObject data = (JsonObject)response.get("data");
            JsonArray cjo = data.get("studentlist").getAsJsonArray();
            for(int i=0; i<cjo.size(); i++){
                JsonObject c = cjo.get(i).getAsJsonObject();

                String id;
                // The id field depends on the current user's location. With location 2 the
                // student's "id" is used, and with location 1 or less it is "usrId".
                if(WebCommonData.user.location > 1){
                    id = c.get("id").getAsString();
                }else{
                    id = c.get("usrId").getAsString();
                }

                String name = c.get("name").getAsString();

                Id2Name myclass = new Id2Name(id, name);
                list.add(myclass);

            }
        }
        return list;

    }
	
	@Override
	public boolean addTuisong(MySession mySession, Tuisong tuisong) {
        boolean result = false;

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "tuisong");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        if(tuisong.getCourseid() != null) param.addProperty("courseid", tuisong.getCourseid());
        // type and rsid are always sent, so tuisong.getRs() must be non-null here.
        param.addProperty("type", tuisong.getType());
        param.addProperty("rsid", tuisong.getRs().getId());
        if(tuisong.getClosedate() != null) param.addProperty("closedate", tuisong.getClosedate());
        if(tuisong.getClassids() != null) param.addProperty("classids", tuisong.getClassids());
        if(tuisong.getStudentids() != null) param.addProperty("studentids", tuisong.getStudentids());
        m.add("parameter", param);

        // Logs the outgoing request before it is sent.
        new CommonLog().e(m.toString());
        JsonObject response = Util.getResponse(mySession, m);
        if("success".equals(response.get("result").getAsString())){
            result = true;
        }
        return result;
    }
	
	@Override
	public GetTuisongPageListEvent getTeacherTuisongPageList(MySession mySession,
			Page page, String courseid) {
        GetTuisongPageListEvent event = new GetTuisongPageListEvent();

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listteachertuisong");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        if(courseid != null) param.addProperty("courseid", courseid);
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", ""+page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if("success".equals(response.get("result").getAsString())){

            // The reply is parsed a second time, as a whole, into typed lists rather than being
            // read field by field.
            GetTuisongResponse rsp = GetTuisongResponse.parse(response.toString());
            ArrayList<GetTuisongList> rslist = rsp.data.rslist;
            ArrayList<Integer> tongjilist = rsp.data.tongjilist;
            Page pagers = rsp.data.page;
            ArrayList<String> targetlist = rsp.data.targetlist;
			ArrayList<TuisongInfo> list = rsp.data.list;
            
            // Null entries are removed from rslist before pairing. Pairing then uses each item's
            // position after removal to pick from list, tongjilist and targetlist.
            ArrayList<GetTuisongList> nulllist = new ArrayList<GetTuisongList>();
            nulllist.add(null);
            rslist.removeAll(nulllist);
            
            for (int i = 0; i < rslist.size(); i++) {
            	if(rslist.get(i) != null){
	            	// Each size check guards a shorter parallel array. An item without a matching
	            	// entry keeps its own closedate, counts or target.
	            	if(list.size() > i){
	            		rslist.get(i).closedate = list.get(i).getClosedate();
	            		rslist.get(i).tuisongDate = list.get(i).getTuisongDate();
	            		rslist.get(i).tuisongid = list.get(i).getId();
	            	}
	            	if(tongjilist.size() > i){
	            		rslist.get(i).tongjilist = tongjilist.get(i);
	            	}
	            	if(targetlist.size() > i){
	            		rslist.get(i).targetlist = targetlist.get(i);
	            	}
            	}
			}

            event.lists = rslist;

            // The caller's Page is updated only when at least one item came back, so an empty page
            // leaves it as it was.
            if(rslist.size() > 0){
                Util.fillPage(response, page);
            }

            // hasNextPage is set only when the reply has a page object. For example, curPage 2 of
            // pageCount 3 gives true, and 3 of 3 gives false. If the page object is missing, the
            // event keeps its default.
            if(pagers != null){
                if(pagers.getCurPage() < pagers.getPageCount()){
                    event.hasNextPage = true;
                }else{
                    event.hasNextPage = false;
                }
            }

        }
        return event;
    }
	
	@Override
	public List<TuisongInfo> getStudentTuisongPageList(MySession mySession,
			Page page, String courseid) {
        List<TuisongInfo> list = new ArrayList<TuisongInfo>();

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "liststudenttuisong");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        if(courseid != null) param.addProperty("courseid", courseid);
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", ""+page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if("success".equals(response.get("result").getAsString())){

            JsonObject data = (JsonObject)response.get("data");
            JsonArray listjo = data.get("list").getAsJsonArray();
            // Both listjo and tuisonglistjo read data.list, so tsjo and tjo below are the same
            // object. The push id and the student push id therefore both come from its "id".
            JsonArray tuisonglistjo = data.get("list").getAsJsonArray();
            JsonArray rslistjo = data.get("rslist").getAsJsonArray();
            JsonArray tongjilistjo = data.get("tongjilist").getAsJsonArray();
            JsonArray targetlistjo = data.get("targetlist").getAsJsonArray();
            // data.list drives the loop length, so tongjilist, targetlist and rslist must each
            // have at least as many entries, or get(i) fails.
            for(int i=0; i<listjo.size(); i++){
            	JsonObject tsjo = listjo.get(i).getAsJsonObject();
                JsonObject tjo = tuisonglistjo.get(i).getAsJsonObject();
                TuisongInfo tsi = new TuisongInfo();

                tsi.setId(tjo.get("id").getAsString());
                tsi.setTuisongDate(tjo.get("tuisongDate").getAsString());
                tsi.setNum(tongjilistjo.get(i).getAsInt());
                tsi.setTarget(targetlistjo.get(i).getAsString());
                // closedate is optional per entry and is set only when present.
                if(tjo.has("closedate")) tsi.setClosedate(tjo.get("closedate").getAsString());
                tsi.setTuisongStudentid(tsjo.get("id").getAsString());

                //如果伴随资源不为空
                if(!rslistjo.get(i).isJsonNull()){
                    JsonObject rsjo = rslistjo.get(i).getAsJsonObject();
                    Resource rs = Util.getResource(rsjo);
                    tsi.setRs(rs);
                }
                //如果资源名不为空
                if(tjo.has("rsname")) tsi.setRsname(tjo.get("rsname").getAsString());

                list.add(tsi);
                
                // Each built record is printed to standard output as JSON.
                Gson gson = new Gson();
				System.out.println(gson.toJson(tsi));
            }

            // Unlike the teacher listing, the Page is updated even when the list is empty.
            Util.fillPage(response, page);

        }
        return list;
    }

    @Override
    public boolean addVisitnum(MySession mySession, String courseid,
                               GetTuisongList tsinfo) {
        boolean result = false;

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "addvisit");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        if(courseid != null) param.addProperty("courseid", courseid);
        param.addProperty("rsid", tsinfo.id);
        param.addProperty("tuisongid", tsinfo.tuisongid);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);
        new CommonLog().e(response.toString());
        if("success".equals(response.get("result").getAsString())){
            JsonObject data = (JsonObject)response.get("data");
            // If "over" is present, only the value "no" counts as success. For example, "yes"
            // gives false. If "over" is absent, a successful reply alone gives true.
            if(data.has("over")){
                String over = data.get("over").getAsString();
                if("no".equals(over)){
                    result = true;
                }
            }else{
                result = true;
            }
        }
        return result;
    }

    @Override
    public GetTuisongVisitDetailEvent getTuisongVisitDetailPageList(
            MySession mySession, Page page, String courseid, String tuisongid,
            String type) {
    	GetTuisongVisitDetailEvent event = new GetTuisongVisitDetailEvent();
    	
    	JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listteachertuisongdetail");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        if(courseid != null) param.addProperty("courseid", courseid);
        param.addProperty("tuisongid", tuisongid);
        param.addProperty("qstype", type);
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", ""+page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        // The "limite" object holds empty school, grade and class filters. It is added to the top
        // level of the envelope, beside "parameter", not inside it.
        JsonObject limite = new JsonObject();
        limite.addProperty("school", "");
        limite.addProperty("grade", "");
        limite.addProperty("myclass", "");
        m.add("limite", limite);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);
        new CommonLog().e(response.toString());

        if("success".equals(response.get("result").getAsString())){
        	
        	GetTuisongDetaiListResponse rsp = 
        			GetTuisongDetaiListResponse.parse(response.toString());
			Page pagers = rsp.data.page;
			ArrayList<TuisongVisitDetail> list = rsp.data.list;
			
			// The event receives the same list object, so the visit counts set below also show up
			// in event.lists.
			event.lists = list;
			ArrayList<Integer> visitlists = rsp.data.visitlist;
			
			for (int i = 0; i < list.size(); i++) {
				// Visit counts are paired with details by index. Details past the end of visitlist
				// keep their parsed visitnum.
				if(visitlists.size() > i){
				   list.get(i).setVisitnum(visitlists.get(i));
		    	}
			}

            // As in the teacher push listing, the Page is filled only for a non-empty result, and
            // hasNextPage is compared the same way.
            if(list.size() > 0){
                Util.fillPage(response, page);
            }

            if(pagers != null){
                if(pagers.getCurPage() < pagers.getPageCount()){
                    event.hasNextPage = true;
                }else{
                    event.hasNextPage = false;
                }
            }

        }
        
        return event;
    }

	@Override
	public List<TuisongVisitDetailForIP> getTuisongVisitDetailForIPPageList(
			MySession mySession, Page page, TuisongInfo tsinfo, TuisongVisitDetail tvd) {
		List<TuisongVisitDetailForIP> list = new ArrayList<TuisongVisitDetailForIP>();
		
		JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listdetailforip");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        param.addProperty("userid", tvd.getUsrId());
        param.addProperty("tuisongid", tsinfo.getId());
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", ""+page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);
        
        JsonObject response = Util.getResponse(mySession, m);
        
        if("success".equals(response.get("result").getAsString())){
			
			JsonObject data = (JsonObject)response.get("data");
			JsonArray listjo = data.get("list").getAsJsonArray();
			for(int i=0; i<listjo.size(); i++){
				// Each record is a bare JSON array rather than an object. Position 1 is read as
				// the time and position 3 as the IP, so each row needs at least four elements.
				JsonArray arrjo = listjo.get(i).getAsJsonArray();
				
				TuisongVisitDetailForIP tvdip = new TuisongVisitDetailForIP();
				// The name is copied from the passed tvd rather than read from the row, so every
				// record in the result carries the same name.
				tvdip.setName(tvd.getName());
				tvdip.setIp(arrjo.get(3).getAsString());
				tvdip.setTime(arrjo.get(1).getAsString());
				list.add(tvdip);
				
				Gson gson = new Gson();
				System.out.println(gson.toJson(tvdip));
			}
			
			Util.fillPage(response, page);
					
		}
		
		return list;
	}
	
	@Override
	public TuisongInfo getTuisong(MySession mySession, 
			String tuisongid) {
		TuisongInfo tsi = new TuisongInfo();
		
		JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "read");
        m.addProperty("dest", "Tuisong");
        JsonObject param = new JsonObject();
        param.addProperty("id", tuisongid);
        m.add("parameter", param);
        
        JsonObject response = Util.getResponse(mySession, m);
        
        if("success".equals(response.get("result").getAsString())){
			
			// Util.getObject maps the reply onto a TuisongInfo, and the nested resource is then
			// read separately from data.rs.
			tsi = Util.getObject(TuisongInfo.class, response);
			
			JsonObject data = response.get("data").getAsJsonObject();
			// The resource is optional. Without "rs" the record keeps whatever resource the
			// mapping gave it.
			if(data.has("rs")){
				Resource rs = Util.getResource(data.get("rs").getAsJsonObject());
				tsi.setRs(rs);
			}
			
			
		}
		
		return tsi;
	}
}
