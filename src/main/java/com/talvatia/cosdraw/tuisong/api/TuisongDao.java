package com.talvatia.cosdraw.tuisong.api;

import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Tuisong;
import com.talvatia.cosdraw.tuisong.entity.TuisongInfo;
import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetail;
import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetailForIP;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongPageListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongVisitDetailEvent;
import com.talvatia.cosdraw.tuisong.response.GetTuisongList;

import java.util.List;

/**
 * Push-file calls, all keyed on the session. Class lists take a course id and student lists take a
 * class id. The teacher list comes back as a GetTuisongPageListEvent, while the student list is
 * plain TuisongInfo items.
 */
public interface TuisongDao {

    /**
     * 获取教师推送文件列表
     *
     * @param mysession
     * @param page
     * @param teacherAccount
     * @return
     */
    public GetTuisongPageListEvent getTeacherTuisongPageList(MySession mysession, Page page, String teacherAccount);

    /**
     * 获取学生推送文件列表
     *
     * @param mysession
     * @param page
     * @param studentAccount
     * @return
     */
    public List<TuisongInfo> getStudentTuisongPageList(MySession mysession, Page page, String studentAccount);

    /**
     * 获取课程列表
     *
     * @param mysession
     * @return
     */
    public List<Id2Name> getCourseList(MySession mysession);

    /**
     * 获取班级列表
     *
     * @param mysession
     * @param courseId
     * @return
     */
    public List<Id2Name> getClassList(MySession mysession, String courseId);

    /**
     * 获取学生列表
     *
     * @param mysession
     * @param classId
     * @return
     */
    public List<Id2Name> getStudentList(MySession mysession, String classId);

    /**
     * 添加文件推送
     *
     * @param mysession
     * @param tuisong
     * @return
     */
    public boolean addTuisong(MySession mysession, Tuisong tuisong);

    /**
     * 添加访问量
     *
     * @param mysession
     * @param tuisongId
     * @param studentIdList
     * @return
     */
    public boolean addVisitnum(MySession mysession, String tuisongId, GetTuisongList studentIdList);

    /**
     * 获取推送文件信息
     *
     * @param mysession
     * @param tuisongId
     * @return
     */
    public TuisongInfo getTuisong(MySession mysession, String tuisongId);

    /**
     * 获取文件的访问详情
     *
     * @param mysession
     * @param tuisongId
     * @param studentId
     * @return
     */
    public GetTuisongVisitDetailEvent getTuisongVisitDetailPageList(MySession mysession, Page page, String tuisongId, String classId, String studentId);

    /**
     * Per-IP visit details for one push file and one of its visit entries, paged like the detail
     * call above.
     */
    public List<TuisongVisitDetailForIP> getTuisongVisitDetailForIPPageList(MySession mysession, Page page, TuisongInfo tuisongInfo, TuisongVisitDetail tuisongVisitDetail);
}
