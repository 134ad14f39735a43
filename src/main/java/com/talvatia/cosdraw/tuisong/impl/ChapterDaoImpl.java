/*
 * Fetches the chapters of one course in a single request. It builds a chapterAction/list message
 * ordered by myorder ascending and sends it with the caller's session through Util.getResponse. A
 * successful reply is mapped to Chapter objects by Util.getList.
 */
package com.talvatia.cosdraw.tuisong.impl;

import com.google.gson.JsonObject;
import com.talvatia.cosdraw.tuisong.api.ChapterDao;
import com.talvatia.cosdraw.tuisong.entity.Chapter;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ChapterDaoImpl implements ChapterDao {

    public List<Chapter> getList(MySession mySession, String courseid) {
        List<Chapter> list = new ArrayList<Chapter>();
        JsonObject m = new JsonObject();
        m.addProperty("action", "chapterAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "Chapter");

        // parameter
        JsonObject param = new JsonObject();
        JsonObject page = new JsonObject();
        // A single page of up to 5000 rows is requested, so the course's chapters come back in one
        // call.
        page.addProperty("pageSize", 5000);
        param.add("page", page);

        // limite
        JsonObject limite = new JsonObject();
        limite.addProperty("course", courseid);
        param.addProperty("order", "myorder+asc");
        
        m.add("parameter", param);
        m.add("limite", limite);

        JsonObject response = Util.getResponse(mySession, m);
        // On any result other than "success", the empty list built at the top is returned.
        if ("success".equals(response.get("result").getAsString())) {
            list = Util.getList(Chapter.class, response);
        }
        return list;
    }

}
