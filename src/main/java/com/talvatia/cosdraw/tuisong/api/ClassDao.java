package com.talvatia.cosdraw.tuisong.api;

import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.entity.User;

import java.util.List;

/**
 * Teaching-class calls. Each takes the current user's session, and the boolean results report
 * whether the operation succeeded.
 */
public interface ClassDao {

    /**
     * 获取已创建的教学班
     */
    public List<Myclass> getMyclassPageList(MySession mysession, Page page);

    /**
     * 获取已加入的教学班
     *
     * @param mySession
     * @param page
     * @return
     */
    public List<Myclass> getJoinMyclassPageList(MySession mySession, Page page);

    /**
     * 保存我的教学班
     *
     * @param mySession
     * @param myclass
     * @return
     */
    public boolean saveMyclass(MySession mySession, Myclass myclass);

    /**
     * 获取教学班
     *
     * @param mySession
     * @param classId
     * @return
     */
    public Myclass getMyclass(MySession mySession, String classId);

    /**
     * 删除我的教学班
     *
     * @param mySession
     * @param classId
     * @return
     */
    public boolean deleteMyclass(MySession mySession, String classId);

    /**
     * 获取班级用户列表
     *
     * @param mySession
     * @param classId
     * @return
     */
    public List<User> getUserList(MySession mySession, String classId);

    /**
     * 教师删除教学班内的用户
     *
     * @param mySession
     * @param classId
     * @param userId
     * @return
     */
    public boolean deleteUserMyclass(MySession mySession, String classId, String userId);

    /**
     * 教师向教学班添加用户
     *
     * @param mySession
     * @param classId
     * @return
     */
    public boolean joinMyclass(MySession mySession, String classId, String userId);

    /**
     * These overloads take only a class id, unlike the teacher versions above that also name a
     * user.
     */
    public boolean joinMyclass(MySession mySession, String classId);

    public boolean deleteUserMyclass(MySession mySession, String classId);
}
