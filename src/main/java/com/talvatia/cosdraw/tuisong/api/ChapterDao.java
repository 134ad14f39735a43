package com.talvatia.cosdraw.tuisong.api;

import com.talvatia.cosdraw.tuisong.entity.Chapter;
import com.talvatia.cosdraw.tuisong.entity.MySession;

import java.util.List;

/**
 * Reads the chapters of one course for the given session.
 */
public interface ChapterDao {

    /**
     * 获取章节列表
     *
     * @param mySession
     * @param courseId  课程Id
     * @return
     */
    public List<Chapter> getList(MySession mySession, String courseId);
}
