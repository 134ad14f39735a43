/*
 * Helpers for the JSON exchange with the server. getResponse posts a request object to the session
 * URL and parses the reply. getList, getObject and fillPage then copy values from the reply's data
 * object into beans by calling setters found through reflection. Id2Name and Value2Name fields are
 * resolved against the id2name and names tables in that same data. The other methods build
 * Resource objects, join ids, parse date-time text and normalize a server URL.
 */
package com.talvatia.cosdraw.tuisong.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.common.Value2Name;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * Returned by getResponse on every failure; it holds only result=error and is one shared
	 * instance, so a change made by one caller is seen by later ones.
	 */
	public static JsonObject ERROR;
	static{
		ERROR=new JsonObject();
		ERROR.addProperty("result", "error");
	}
	
	public static JsonObject getResponse(MySession mySession,JsonObject jo){
		return getResponse(mySession, jo,false);
	}
	/**
	 * Sends jo's text as the single form parameter json to mySession's URL, passing updateSession
	 * through, and parses the reply as a JSON object. Any exception, including a non-object reply,
	 * yields ERROR, so the result is never null and failure shows only in result.
	 */
	public static JsonObject getResponse(MySession mySession,
			JsonObject jo,boolean updateSession){
		JsonObject ret=null;
		try{
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("json", jo.toString());
			String json=WebCommonData.doPost(mySession.getUrl(), map, updateSession);
			JsonParser parse =new JsonParser();
			ret=parse.parse(json).getAsJsonObject();
		}catch(Exception e){
			e.printStackTrace();
			ret=ERROR;
		}
		return ret;
	}
	/**
	 * Returns the string stored under key id inside jo's target object, or null when target or id
	 * is absent. Example: jo {"grade":{"3":"Three"}}, target grade, id 3 gives Three.
	 */
	public static String getNameFromId(
			JsonObject jo,String target,String id){
		JsonObject tjo=jo.getAsJsonObject(target);
		String name=null;
		if(tjo!=null&&!tjo.isJsonNull()&&tjo.has(id)){
			name=tjo.get(id).getAsString();
		}
		return name;
	}
	/**
	 * Takes the first entry whose id equals target ignoring case, then the first of its values
	 * whose value equals value, and returns its name. The search ends at that entry even if no
	 * value matches; no match gives the empty string, not null.
	 */
	public static String getNameFromValue(
			JsonArray list,String target,int value){
		String name="";
		for(Object obj:list){
			JsonObject jo=(JsonObject) obj;
			if(target.equalsIgnoreCase(jo.get("id").getAsString())){
				JsonArray values=jo.get("values").getAsJsonArray();
				for(Object vobj:values){
					JsonObject vjo=(JsonObject) vobj;
					if(value==vjo.get("value").getAsInt()){
						name=vjo.get("name").getAsString();
						break;
					}
				}
				break;
			}
		}
		return name;
	}

	/**
	 * Reads jo's target member as the id; the paired name is null when id2name lacks it, and a
	 * missing target member throws.
	 */
	public static Id2Name getId2Name(JsonObject id2name,
			String target,JsonObject jo){
		String id=jo.get(target).getAsString();
		String name=getNameFromId(id2name,target, id);
		Id2Name myid2name=new Id2Name(id, name);
		return myid2name;
	}

	/**
	 * Same as above, but the id is given and jo is not read.
	 */
	public static Id2Name getId2Name(JsonObject id2name,
			String target,String id,JsonObject jo){
		String name=getNameFromId(id2name, target, id);
		Id2Name myid2name=new Id2Name(id, name);
		return myid2name;
	}
	/**
	 * Pairs jo's target member, read as an int, with its name from names, or the empty string when
	 * none matches.
	 */
	public static Value2Name getValue2Name(JsonArray names,
			String target,JsonObject jo){
		int value=jo.get(target).getAsInt();
		String name=getNameFromValue(names, target, value);
		Value2Name myvalue2name=new Value2Name(value, name);
		return myvalue2name;
	}
	/**
	 * Parses "yyyy-MM-dd HH:mm" with optional ":ss" in the default time zone. Milliseconds keep
	 * the call time's value, and null returns the current time. Text without a space, or with too
	 * few parts, throws.
	 */
	public static Date String2Date(String s){
		Calendar cal=Calendar.getInstance();
		if(s!=null){
			String[] arr=s.split(" ");
			String[] dates=arr[0].split("-");
			String[] times=arr[1].split(":");
			cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
			// Calendar months are zero-based
			cal.set(Calendar.MONTH, Integer.parseInt(dates[1])-1);
			cal.set(Calendar.DATE, Integer.parseInt(dates[2]));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
			cal.set(Calendar.SECOND, times.length>2?Integer.parseInt(times[2]):0);
		}
		return cal.getTime();
	}
	public static <T> List<T> getList(Class<T> clazz,
			JsonObject response){
		return getList(clazz, response,"list","names","id2name");
	}
	
	/**
	 * Builds one T per element of data[listkey], filling fields of T and of its direct superclass,
	 * but no higher ancestor, whose names appear as keys. Missing data, list, names or id2name
	 * members throw before any element is read. A failure inside an element drops only that
	 * element, so the list may be shorter than the array.
	 */
	public static <T> List<T> getList(Class<T> clazz,
			JsonObject response,String listkey,
			String nameskey,String id2namekey){
		List<T> list=new ArrayList<T>();
		Field[] fields=clazz.getDeclaredFields();
		Field[] superFields=new Field[]{};
		if(clazz.getSuperclass()!=null&&clazz.getSuperclass()!=Object.class){
			superFields=clazz.getSuperclass().getDeclaredFields();
		}
		if(superFields.length>0){
			Field[] newfields=new Field[fields.length+superFields.length];
			for(int i=0;i<fields.length;i++){
				newfields[i]=fields[i];
			}
			for(int i=0;i<superFields.length;i++){
				newfields[fields.length+i]=superFields[i];
			}
			fields=newfields;
		}
		// names and id2name must exist even when T has no Id2Name or Value2Name fields.
		JsonObject data=response.get("data").getAsJsonObject();
		JsonArray temp=data.get(listkey).getAsJsonArray();
		JsonArray names=data.get(nameskey).getAsJsonArray();
		JsonObject id2name=data.get(id2namekey).getAsJsonObject();
		for(int i=0;i<temp.size();i++){
			JsonObject cjo=(JsonObject) temp.get(i);
			try {
				T obj = clazz.newInstance();
				for(Field f:fields){
					StringBuffer sb=new StringBuffer();
					String fieldName=f.getName();
					sb.append("set");
					sb.append(fieldName.substring(0, 1).toUpperCase());
					sb.append(fieldName.substring(1));
					// Setter name is set plus the field name with its first letter upper-cased, so
					// field userId needs setUserId taking the field's exact type. A field with no
					// such setter throws here and drops the whole element, even when the key is
					// absent.
					Method method=clazz.getMethod(sb.toString(), new Class[]{f.getType()});
					// Only String, int, long, Id2Name, Value2Name and double fields are filled;
					// fields of other types keep their defaults.
					if (f.getType() == String.class) {
						if (cjo.has(fieldName)) {
							method.invoke(obj,
									cjo.get(fieldName).getAsString());
						}
					} else if (f.getType() == int.class) {
						if (cjo.has(fieldName)) {
							method.invoke(obj, cjo.get(fieldName).getAsInt());
						}
					} else if (f.getType() == long.class) {
						if (cjo.has(fieldName)) {
							method.invoke(obj, cjo.get(fieldName).getAsLong());
						}
					} else if (f.getType() == Id2Name.class) {
						if (cjo.has(fieldName)) {
							method.invoke(obj,
									Util.getId2Name(id2name,fieldName, cjo));
						}
					} else if (f.getType() == Value2Name.class) {
						if (cjo.has(fieldName)) {
							method.invoke(obj,
									Util.getValue2Name(names,fieldName, cjo));
						}
					} else if (f.getType() == double.class) {
						// Reading as text and parsing accepts both 1.5 and "1.5".
						if (cjo.has(fieldName)) {
							method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
						}
					}
				}
				list.add(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Fills one T from data.entity, using only fields declared on clazz itself and, unlike
	 * getList, never setting long fields. If construction fails the result is null. If a later
	 * setter lookup or call throws, the partly filled object is returned.
	 */
	public static <T> T getObject(Class<T> clazz,
			JsonObject response){
		Field[] fields=clazz.getDeclaredFields();
		JsonObject data=response.get("data").getAsJsonObject();
		JsonObject cjo=data.get("entity").getAsJsonObject();
		JsonArray names=data.get("names").getAsJsonArray();
		JsonObject id2name=data.get("id2name").getAsJsonObject();
		Object obj=null;
		try{
			obj = clazz.newInstance();
			for (Field f : fields) {
				StringBuffer sb = new StringBuffer();
				String fieldName = f.getName();
				sb.append("set");
				sb.append(fieldName.substring(0, 1).toUpperCase());
				sb.append(fieldName.substring(1));
				Method method = clazz.getMethod(sb.toString(),
						new Class[] { f.getType() });
				if (f.getType() == String.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsString());
					}
				} else if (f.getType() == int.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsInt());
					}
				} else if (f.getType() == Id2Name.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj,
								Util.getId2Name(id2name, fieldName, cjo));
					}
				} else if (f.getType() == Value2Name.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj,
								Util.getValue2Name(names, fieldName, cjo));
					}
				} else if (f.getType() == double.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T)obj;
	}

	/**
	 * Same mapping as the two-argument form, but the entity, names and id2name members come from
	 * the given keys.
	 */
	public static <T> T getObject(Class<T> clazz,
			JsonObject response,String entityKey,
			String namesKey,String id2nameKey){
		Field[] fields=clazz.getDeclaredFields();
		JsonObject data=response.get("data").getAsJsonObject();
		JsonObject cjo=data.get(entityKey).getAsJsonObject();
		JsonArray names=data.get(namesKey).getAsJsonArray();
		JsonObject id2name=data.get(id2nameKey).getAsJsonObject();
		Object obj=null;
		try{
			obj = clazz.newInstance();
			for (Field f : fields) {
				StringBuffer sb = new StringBuffer();
				String fieldName = f.getName();
				sb.append("set");
				sb.append(fieldName.substring(0, 1).toUpperCase());
				sb.append(fieldName.substring(1));
				Method method = clazz.getMethod(sb.toString(),
						new Class[] { f.getType() });
				if (f.getType() == String.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsString());
					}
				} else if (f.getType() == int.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, cjo.get(fieldName).getAsInt());
					}
				} else if (f.getType() == Id2Name.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj,
								Util.getId2Name(id2name, fieldName, cjo));
					}
				} else if (f.getType() == Value2Name.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj,
								Util.getValue2Name(names, fieldName, cjo));
					}
				} else if (f.getType() == double.class) {
					if (cjo.has(fieldName)) {
						method.invoke(obj, Double.valueOf(cjo.get(fieldName).getAsString()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T)obj;
	}
	
	/**
	 * id, name, path and suffix are required and throw when missing; showname, size (as a long)
	 * and imgpath are set only when present.
	 */
	public static Resource getResource(JsonObject jo){
		Resource rs=new Resource();
		rs.setId(jo.get("id").getAsString());
		rs.setName(jo.get("name").getAsString());
		if(jo.has("showname")){
			rs.setShowname(jo.get("showname").getAsString());
		}
		rs.setPath(jo.get("path").getAsString());
		rs.setSuffix(jo.get("suffix").getAsString());
		if(jo.has("size")){
			rs.setSize(jo.get("size").getAsLong());
		}
		if(jo.has("imgpath")){
			rs.setImgpath(jo.get("imgpath").getAsString());
		}
		return rs;
	}
	
	/**
	 * org.json variant of the above; a missing required key throws JSONException.
	 */
	public static Resource getResource(JSONObject jo) throws JSONException{
		Resource rs=new Resource();
		rs.setId(jo.getString("id"));
		rs.setName(jo.getString("name"));
		if(jo.has("showname")){
			rs.setShowname(jo.getString("showname"));
		}
		rs.setPath(jo.getString("path"));
		rs.setSuffix(jo.getString("suffix"));
		if(jo.has("size")){
			rs.setSize(jo.getLong("size"));
		}
		if(jo.has("imgpath")){
			rs.setImgpath(jo.getString("imgpath"));
		}
		return rs;
	}
	
	/**
	 * Joins ids with commas and no spaces: ids a and b give "a,b", and an empty list gives "".
	 */
	public static String getRsId(List<Resource> list){
		StringBuilder sb=new StringBuilder();
		for(Resource rs:list){
			sb.append(rs.getId()+",");
		}
		if(list.size()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	/**
	 * For each Page field with a same-named key in data.page, calls its setter with the value read
	 * as an int. A failure on one field is printed and the rest are still filled; a missing data
	 * or page member throws.
	 */
	public static void fillPage(JsonObject jo,Page page){
		JsonObject pagejo=jo.get("data").getAsJsonObject().get("page").getAsJsonObject();
		Field[] fields=Page.class.getDeclaredFields();
		for(Field f:fields){
			StringBuffer sb=new StringBuffer();
			String fieldName=f.getName();
			sb.append("set");
			sb.append(fieldName.substring(0, 1).toUpperCase());
			sb.append(fieldName.substring(1));
			try {
				Method method=Page.class.getMethod(sb.toString(), new Class<?>[]{f.getType()});
				if(pagejo.has(fieldName)){
					method.invoke(page, pagejo.get(f.getName()).getAsInt());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 		
		}
	}
	public static String returnUrl(String url){
		if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
			url="http://"+url;
		}
		if(url.indexOf("DoAction.action")==-1){
			if(url.endsWith("/")){
				url=url+"DoAction.action";
			}else{
				url=url+"/DoAction.action";
			}
		}
		return url;
	}
}
