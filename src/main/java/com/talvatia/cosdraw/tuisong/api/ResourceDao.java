/*
 * Declares paged resource list lookups for a session, one for the user's own resources and one for
 * the group's resources, each bounded by a Page.
 */
package com.talvatia.cosdraw.tuisong.api;

import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.util.List;

public interface ResourceDao {

    /**
     * 我的资源列表
     *
     * @param mysession
     * @param page
     * @return
     */
    public List<Resource> getEcxPageList(MySession mysession, Page page);

    /**
     * 集团资源列表
     */
    public List<Resource> getJioanPageList(MySession mysession, Page page);

}
