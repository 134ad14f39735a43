/*
 * Loads the courses returned by userCourseAction/list in one request of up to 5000 rows and turns
 * each into a Course. The reply's data holds the course list plus parallel arrays ulist, acalist
 * and ranks. It also holds two lookup tables: id2name, whose fields Util.getId2Name resolves, and
 * names, whose coded fields Util.getValue2Name resolves. getStudentCourseList returns null.
 */
package com.talvatia.cosdraw.tuisong.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvatia.cosdraw.tuisong.api.CourseDao;
import com.talvatia.cosdraw.tuisong.entity.Course;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CourseDaoImpl implements CourseDao {

    @Override
    public List<Course> getTeacherCourseList(MySession mySession) {
        List<Course> list = new ArrayList<Course>();
        JsonObject m = new JsonObject();
        m.addProperty("action", "userCourseAction");
        m.addProperty("operation", "list");
        m.addProperty("dest", "UserCourse");

        // parameter
        JsonObject param = new JsonObject();
        JsonObject page = new JsonObject();
        page.addProperty("pageSize", 5000);
        param.add("page", page);
        m.add("parameter", param);

        JsonObject response = Util.getResponse(mySession, m);

        if ("success".equals(response.get("result").getAsString())) {
            JsonObject data = response.get("data").getAsJsonObject();
            JsonArray clist = data.get("list").getAsJsonArray();
            // ulist, acalist and ranks are read with the same index i as clist, so entry i of each
            // supplies the author name, academic title and rank of course i.
            JsonArray ulist = data.get("ulist").getAsJsonArray();
            JsonArray acalist = data.get("acalist").getAsJsonArray();
            JsonArray ranklist = data.get("ranks").getAsJsonArray();
            JsonArray names = data.get("names").getAsJsonArray();
            JsonObject id2name = data.get("id2name").getAsJsonObject();
            for (int i = 0; i < clist.size(); i++) {
                JsonObject cjo = (JsonObject) clist.get(i);
                Course c = new Course();
                c.setId(cjo.get("id").getAsString());
                c.setName(cjo.get("name").getAsString());
                c.setSubjectgroup(Util.getId2Name(id2name, "subjectgroup", cjo));
                c.setGrade(Util.getId2Name(id2name, "grade", cjo));
                c.setSubjectdalei(Util.getId2Name(id2name, "subjectdalei", cjo));
                c.setSubject(Util.getId2Name(id2name, "subject", cjo));
                c.setTmversion(Util.getId2Name(id2name, "tmversion", cjo));
                c.setTpl(cjo.get("tpl").getAsInt());
                c.setImgpath(cjo.get("imgpath").getAsString());
                // label and des are optional in the reply and stay unset when absent; every other
                // field is read without a has check.
                if (cjo.has("label")) {
                    c.setLabel(cjo.get("label").getAsString());
                }
                if (cjo.has("des")) {
                    c.setDes(cjo.get("des").getAsString());
                }
                c.setStatus(Util.getValue2Name(names, "status", cjo));
                c.setOpen(Util.getValue2Name(names, "open", cjo));
                c.setVertify(Util.getValue2Name(names, "vertify", cjo));
                c.setUserid(cjo.get("userid").getAsString());
                c.setCoursetype(Util.getValue2Name(names, "coursetype", cjo));
                c.setAuthorname(ulist.get(i).getAsString());
                c.setAuthorAcatitle(acalist.get(i).getAsString());
                // The rank element is turned into text with String.valueOf and then parsed; for
                // example, a JSON number 4.5 becomes the double 4.5.
                c.setRank(Double.valueOf(String.valueOf(ranklist.get(i))));
                list.add(c);
            }
        }

        return list;
    }

    @Override
    public List<Course> getStudentCourseList(MySession mySession) {
        return null;
    }
}
