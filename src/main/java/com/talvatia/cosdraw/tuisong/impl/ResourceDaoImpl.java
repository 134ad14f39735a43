/*
 * Fetches lists of resources and single resource details from the server through Util.getResponse.
 * Both list methods send the caller's page position and size and differ only in the operation
 * name. Each entry of data.list is converted with Util.getResource, and on success Util.fillPage
 * writes the reply back into the same Page object, so callers read the updated paging state from
 * it after the call. The detail methods report progress through a Utils.ClientCallback and use
 * Utils.getLocalSession instead of a session passed in. They return the parsed Resource, or an
 * empty Resource when the read fails.
 */
package com.talvatia.cosdraw.tuisong.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvatia.cosdraw.tuisong.api.ResourceDao;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.dlg.CommonLog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ResourceDaoImpl implements ResourceDao {

    /**
     * Returns an empty list, and leaves the page untouched, when "result" is not "success". A
     * reply without "result" or without a data.list array makes this method throw, because it has
     * no catch.
     */
    @Override
    public List<Resource> getEcxPageList(MySession mySession, Page page) {
        // 定义一个ResourceList存储要获取的对象
        List<Resource> list = new ArrayList<Resource>();
        // 创建json对象，添加action、operation参数
        JsonObject m = new JsonObject();
        m.addProperty("action", "resourceAction");
        m.addProperty("operation", "listdayibao");
        m.addProperty("dest", "Resource");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);
        // 和服务器发送请求获取Json对象
        JsonObject response = Util.getResponse(mySession, m);
        // 如果成功返回，将服务器返回json对象中的列表数据放到一个JsonArry中，遍历，将数据赋值给Resource对象，放在列表里
        if ("success".equals(response.get("result").getAsString())) {
            // 获取列表数据
            JsonArray cjo = ((JsonObject) response.get("data")).get("list").getAsJsonArray();
            for (int i = 0; i < cjo.size(); i++) {
                // 对每一个条目创建Resource对象
                JsonObject c = cjo.get(i).getAsJsonObject();
                Resource rs = Util.getResource(c);
                list.add(rs);
            }
            // Runs only after every entry has been converted, so the caller's Page changes only on
            // a successful reply.
            Util.fillPage(response, page);

        }
        return list;
    }

    /**
     * Sends the same request as getEcxPageList with the operation "listothers", and also prints
     * each converted resource as JSON to standard output.
     */
    @Override
    public List<Resource> getJioanPageList(MySession mySession, Page page) {
        // 定义一个ResourceList存储要获取的对象
        List<Resource> list = new ArrayList<Resource>();
        // 创建json对象，添加action、operation参数
        JsonObject m = new JsonObject();
        m.addProperty("action", "resourceAction");
        m.addProperty("operation", "listothers");
        m.addProperty("dest", "Resource");
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);
        // 和服务器发送请求获取Json对象
        JsonObject response = Util.getResponse(mySession, m);
        // 如果成功返回，将服务器返回json对象中的列表数据放到一个JsonArry中，遍历，将数据赋值给Resource对象，放在列表里
        if ("success".equals(response.get("result").getAsString())) {
            // 获取列表数据
            JsonArray cjo = ((JsonObject) response.get("data")).get("list").getAsJsonArray();
            for (int i = 0; i < cjo.size(); i++) {
                // 对每一个条目创建Resource对象
                JsonObject c = cjo.get(i).getAsJsonObject();
                Resource rs = Util.getResource(c);
                list.add(rs);
                // Only used for the print below; the printing does not change the list that is
                // returned.
                Gson gson = new Gson();
                System.out.println(gson.toJson(rs));
            }
            Util.fillPage(response, page);

        }
        return list;
    }
    
    /**
     * 获取资源详情，type 为 true 时按 DayiResource 编辑方式读取
     */
    public Resource getDayiResource(String rsid, boolean type, Utils.ClientCallback callback){
    		// Called before the request is built, so the caller sees the start even when the
    		// request then fails.
    		callback.onStart();
    	
    		// This empty Resource is the return value whenever the reply is not "success" or the
    		// reply's data cannot be read.
    		Resource rs = new Resource();
    		JsonObject m = new  JsonObject();
    		// type true reads through the "edit" operation on the DayiResource dest; false reads
    		// through doPubAction "read" on Resource.
    		if(type){
    			m.addProperty("action", "resourceAction");
    			m.addProperty("operation", "edit");
    			m.addProperty("dest", "DayiResource");
    		}else{
    			m.addProperty("action", "doPubAction");
    			m.addProperty("operation", "read");
    			m.addProperty("dest", "Resource");
    		}
    			
    		JsonObject param = new JsonObject();
    		param.addProperty("id", rsid);
    		m.add("parameter", param);
	    	// The request and the log line below run outside the try, so a failure in either one
	    	// propagates and onFailure is not called.
	    	JsonObject response = Util.getResponse(Utils.getLocalSession(),m);
	    	new CommonLog().e(response.toString());
	    	// A missing "result", "data" or "entity", or a value that is not a JSON object, throws
	    	// here and is reported as onFailure.
	    	try{
	    		if("success".equals(response.get("result").getAsString())){
		        	JsonObject entity = (JsonObject) ((JsonObject) response.get("data")).get("entity");
		        	rs = Util.getResource(entity);	     
		            callback.onSuccess(rs);
		        }else{
		        	callback.onFailure();
		        }
	    	}catch(Exception e){
	    		callback.onFailure();
	    	}
    	return rs;
    }
    
    /**
     * Follows the same flow as the three-argument version, with the fixed action doMySysAction,
     * and does not log the reply.
     */
    public Resource getDayiResource(String rsid, Utils.ClientCallback callback){
    	callback.onStart();
		
		Resource rs = new Resource();
		JsonObject m = new  JsonObject();
		m.addProperty("action", "doMySysAction");
		m.addProperty("operation", "read");
		m.addProperty("dest", "Resource");
		JsonObject param = new JsonObject();
		param.addProperty("id", rsid);
		m.add("parameter", param);
    	JsonObject response = Util.getResponse(Utils.getLocalSession(),m);
    	try{
            if("success".equals(response.get("result").getAsString())){                	
            	JsonObject entity = (JsonObject) ((JsonObject) response.get("data")).get("entity");
            	rs = Util.getResource(entity);     
                callback.onSuccess(rs);
            }else{
            	callback.onFailure();
            }
    	}catch(Exception e){
    		callback.onFailure();
    	} 
		// The same object that was passed to onSuccess, or the empty Resource after a failure.
		return rs;
    }
      
}
