/*
 * Client-side access to classes (Myclass) and their members, with every method using one request
 * pattern. Each method builds a JsonObject with action, operation and dest, puts its arguments
 * under parameter, and sends it with Util.getResponse using the caller's MySession. It then checks
 * the reply's result string for "success". The list readers return an empty list on failure,
 * getMyclass returns an unfilled Myclass, and the write methods return false. The paged readers
 * hand the reply and the caller's Page to Util.fillPage. getMyclassPageListEvent repeats the
 * listclass request but wraps the page in a GetMyclassPageListEvent with a hasNextPage flag.
 */
package com.talvatia.cosdraw.tuisong.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvatia.cosdraw.tuisong.api.ClassDao;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.dlg.CommonLog;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.entity.User;
import com.talvatia.cosdraw.tuisong.eventbus.GetMyclassPageListEvent;
import com.talvatia.cosdraw.tuisong.response.GetMyclassList;
import com.talvatia.cosdraw.tuisong.response.GetMyclassResponse;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ClassDaoImpl implements ClassDao {

    /**
     * Lists classes one page at a time with operation listclass, sending the caller's curPage and
     * pageSize. The reply is parsed into GetMyclassResponse, and each class gets the user count at
     * the same index of usercountlist.
     */
    @Override
    public List<Myclass> getMyclassPageList(MySession mySession, Page page) {
        List<Myclass> list = new ArrayList<Myclass>();
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);
        if ("success".equals(response.get("result").getAsString())) {
            GetMyclassResponse rsp = GetMyclassResponse.parse(response.toString());
            ArrayList<Integer> usercountlist = rsp.data.usercountlist;
            ArrayList<GetMyclassList> classes = rsp.data.classlist;
            // classlist and usercountlist are read as parallel arrays. A class whose index has no
            // count is dropped; for example, 3 classes with 2 counts yield 2 Myclass objects.
            for (int i = 0; i < classes.size(); i++) {
                if (usercountlist.size() > i) {
                    Myclass myclass = classes.get(i).myclass;
                    myclass.setUsercountlist(usercountlist.get(i));
                    list.add(myclass);
                }
            }
            // fillPage runs only when at least one class was kept, so an empty page skips it.
            if (list.size() > 0) {
                Util.fillPage(response, page);
            }
        }

        return list;
    }

    /**
     * Fetches the members of one class with listsingleclassusers. It builds a User for each entry
     * of data.studentlist, copying only usrId and name.
     */
    @Override
    public List<User> getUserList(MySession mySession, String myclassid) {
        List<User> list = new ArrayList<User>();
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listsingleclassusers");
        m.addProperty("dest", "User");

        // parameter
        JsonObject param = new JsonObject();
        param.addProperty("myclassid", myclassid);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        // The raw reply is logged before its result is checked, so failed replies are logged too.
        new CommonLog().e(response.toString());

        if ("success".equals(response.get("result").getAsString())) {
            JsonArray cjo = response.get("data").getAsJsonObject()
                    .get("studentlist").getAsJsonArray();
            for (int i = 0; i < cjo.size(); i++) {
                JsonObject c = cjo.get(i).getAsJsonObject();
                User user = new User();
                user.setUsrId(c.get("usrId").getAsString());// id
                user.setName(c.get("name").getAsString());// 名字
                list.add(user);
            }
        }
        return list;

    }

    /**
     * Uses the same listclass request and index pairing as getMyclassPageList but returns the rows
     * inside an event. If the result is not "success", the event keeps lists null and hasNextPage
     * at its default of true.
     */
    public GetMyclassPageListEvent getMyclassPageListEvent(MySession mySession, Page page) {
        ArrayList<Myclass> list = new ArrayList<Myclass>();
        GetMyclassPageListEvent event = new GetMyclassPageListEvent();
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);
        if ("success".equals(response.get("result").getAsString())) {
            GetMyclassResponse rsp = GetMyclassResponse.parse(response.toString());
            ArrayList<Integer> usercountlist = rsp.data.usercountlist;
            ArrayList<GetMyclassList> classes = rsp.data.classlist;
            for (int i = 0; i < classes.size(); i++) {
                if (usercountlist.size() > i) {
                    Myclass myclass = classes.get(i).myclass;
                    myclass.setUsercountlist(usercountlist.get(i));
                    list.add(myclass);
                }
            }
            if (list.size() > 0) {
                Util.fillPage(response, page);
            }
            event.lists = list;
            // hasNextPage comes from the page object in the parsed reply. curPage 2 of pageCount 3
            // gives true, while 3 of 3 gives false. If the reply has no page object, the default
            // of true stands.
            Page result = rsp.data.page;
            if (result != null) {
                if (result.getCurPage() < result.getPageCount()) {
                    event.hasNextPage = true;
                } else {
                    event.hasNextPage = false;
                }
            }
        }
        return event;
    }

    /**
     * Sends the class type as a string and its name with operation saveMyclass. When the Myclass
     * already has an id, that id goes out as both id and oldid; otherwise neither key is sent.
     * Returns true only when the result is "success".
     */
    @Override
    public boolean saveMyclass(MySession mySession, Myclass myclass) {
        boolean result = false;

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "saveMyclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        param.addProperty("type", myclass.getType() + "");
        param.addProperty("name", myclass.getName());
        if (myclass.getId() != null) {
            param.addProperty("id", myclass.getId());
            param.addProperty("oldid", myclass.getId());
        }
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            result = true;
        }

        return result;
    }

    /**
     * On success, copies id, name, userId, uid, url and type from data.myclass. Otherwise it
     * returns the new Myclass without calling any of these setters.
     */
    @Override
    public Myclass getMyclass(MySession mySession, String myclassid) {
        Myclass myclass = new Myclass();
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "getMyclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        param.addProperty("id", myclassid);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            JsonObject c = response.get("data").getAsJsonObject()
                    .get("myclass").getAsJsonObject();
            myclass.setId(c.get("id").getAsString());
            myclass.setName(c.get("name").getAsString());
            myclass.setUserId(c.get("userId").getAsString());
            myclass.setUid(c.get("uid").getAsString());
            myclass.setUrl(c.get("url").getAsString());
            myclass.setType(c.get("type").getAsInt());
        }

        return myclass;
    }

    /**
     * Sends delMyclass with the class id and returns true only when the reply result is "success".
     */
    @Override
    public boolean deleteMyclass(MySession mySession, String myclassid) {
        boolean result = false;

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "delMyclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        param.addProperty("id", myclassid);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            result = true;
        }

        return result;
    }

    /**
     * Delegates with a null userid, so the addclass request carries only classid.
     */
    @Override
    public boolean joinMyclass(MySession mySession, String myclassid) {
        return joinMyclass(mySession, null, myclassid);
    }

    /**
     * Sends addclass with classid, plus userid when it is non-null; a null userid leaves that key
     * out of parameter entirely.
     */
    @Override
    public boolean joinMyclass(MySession mySession, String userid,
                               String myclassid) {
        boolean result = false;

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "addclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        param.addProperty("classid", myclassid);
        if (userid != null) {
            param.addProperty("userid", userid);
        }
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            result = true;
        }
        return result;
    }

    /**
     * Sends delUserMyclass with classid, plus userid only when it is non-null, and returns true
     * only on "success".
     */
    @Override
    public boolean deleteUserMyclass(MySession mySession, String userid,
                                     String myclassid) {
        boolean result = false;

        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "delUserMyclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        param.addProperty("classid", myclassid);
        if (userid != null) {
            param.addProperty("userid", userid);
        }
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            result = true;
        }
        return result;
    }

    /**
     * Delegates with a null userid, so only classid is sent.
     */
    @Override
    public boolean deleteUserMyclass(MySession mySession, String myclassid) {
        return deleteUserMyclass(mySession, null, myclassid);
    }

    /**
     * Pages through listjoinclass and reads data.list directly into Myclass objects with the same
     * six fields as getMyclass. Unlike getMyclassPageList, it attaches no user counts and calls
     * fillPage on every successful reply, even when the list is empty.
     */
    @Override
    public List<Myclass> getJoinMyclassPageList(MySession mySession, Page page) {
        List<Myclass> list = new ArrayList<Myclass>();
        JsonObject m = new JsonObject();
        m.addProperty("action", "tuisongAction");
        m.addProperty("operation", "listjoinclass");
        m.addProperty("dest", "Myclass");

        // parameter
        JsonObject param = new JsonObject();
        JsonObject pagejo = new JsonObject();
        pagejo.addProperty("curPage", page.getCurPage());
        pagejo.addProperty("pageSize", page.getPageSize());
        param.add("page", pagejo);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            JsonArray cjo = response.get("data").getAsJsonObject().get("list")
                    .getAsJsonArray();
            for (int i = 0; i < cjo.size(); i++) {
                JsonObject c = cjo.get(i).getAsJsonObject();
                Myclass myclass = new Myclass();
                myclass.setId(c.get("id").getAsString());
                myclass.setName(c.get("name").getAsString());
                myclass.setUserId(c.get("userId").getAsString());
                myclass.setUid(c.get("uid").getAsString());
                myclass.setUrl(c.get("url").getAsString());
                myclass.setType(c.get("type").getAsInt());
                list.add(myclass);
            }

            Util.fillPage(response, page);
        }
        return list;

    }

}
