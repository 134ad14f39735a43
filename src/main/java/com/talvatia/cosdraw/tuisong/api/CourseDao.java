/*
 * Declares how course lists are fetched for a session, with one call for student users and one for
 * teacher users.
 */
package com.talvatia.cosdraw.tuisong.api;

import com.talvatia.cosdraw.tuisong.entity.Course;
import com.talvatia.cosdraw.tuisong.entity.MySession;

import java.util.List;

public interface CourseDao {

    /**
     * 获取学生用户课程列表
     *
     * @return
     */
    public List<Course> getStudentCourseList(MySession session);

    /**
     * 获取老师用户课程列表
     *
     * @return
     */
    public List<Course> getTeacherCourseList(MySession session);
}
