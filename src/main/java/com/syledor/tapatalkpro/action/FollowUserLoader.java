/*
 * Fetches pages of followed users over HTTP and hands them to a FollowUserCallback. Two public
 * entry points build a user-list URL through requestFollowUsers, and two others build a user-page
 * URL directly. Each request reads the listener from a shared field when the response arrives, so
 * the most recent call decides who is notified. Responses are parsed into FollowUserBean objects
 * and filtered by the source string before delivery.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;

public final class FollowUserLoader {
    private Context context;
    /**
     * Compared with "CRF" in the response handlers to choose between dropping incomplete entries
     * and filling in a "Guest" name.
     */
    String source;
    /**
     * Holds the listener of the latest request. Pending responses from earlier requests on the
     * same loader also go to this listener.
     */
    FollowUserCallback listener;

    public FollowUserLoader(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Does nothing, and never calls the listener, unless num is positive. cateId and startNum are
     * sent as 0.
     */
    public final void loadFollowUsers(int num, int pageNum, int pageSize, FollowUserCallback listener) {
        if (num > 0) {
            requestFollowUsers(num, 0, 0, pageNum, pageSize, listener);
        }
    }


    /**
     * Both cateId and num must be positive, or nothing happens. num is forwarded as startNum, and
     * the num slot is sent as 0: cateId 5 and num 40 yields requestFollowUsers(0, 5, 40, ...).
     */
    public final void loadFollowUsersPage(int cateId, int num, int pageNum, int pageSize, FollowUserCallback listener) {
        if (cateId > 0 && num > 0) {
            requestFollowUsers(0, cateId, num, pageNum, pageSize, listener);
        }
    }


    private void requestFollowUsers(int num, int cateId, int startNum, int pageNum, int pageSize,
                                    FollowUserCallback listener) {
        // Returns without any callback, so a caller passing a null listener or building with a
        // null context gets no result at all.
        if (context == null || listener == null) {
            return;
        }
        this.listener = listener;
        // Non-positive paging falls back to defaults: pageSize -5 becomes 30, and pageNum 0
        // becomes 1.
        if (pageSize <= 0) {
            pageSize = 30;
        }
        if (pageNum <= 0) {
            pageNum = 1;
        }
        String url = TapatalkApiUrls.getUserListUrl(context, num, cateId, startNum, pageNum, pageSize);
        TapatalkAjaxAction taAjaxAction = new TapatalkAjaxAction(context);
        AjaxCallback callback = new AjaxCallback() {

            @Override
            public final void onResponse(Object result) {
                // Reads the field rather than the parameter, so a listener set by a later call
                // replaces this one.
                if (FollowUserLoader.this.listener != null) {
                    ApiResponse response = ApiResponse.parse(result);
                    // A failed parse, an unsuccessful status or missing data delivers null. A
                    // missing or empty "list" delivers an empty list instead.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        ArrayList<FollowUserBean> userList = new ArrayList<FollowUserBean>();
                        JSONArray listArray = response.getData().optJSONArray("list");
                        if (listArray != null && listArray.length() != 0) {
                            for (int i = 0; i < listArray.length(); i++) {
                                try {
                                    // A null bean is skipped. An exception on one entry skips only
                                    // that entry and the loop continues.
                                    FollowUserBean listBean = FollowUserBean.getFollowUser(listArray.optJSONObject(i));
                                    if (listBean != null) {
                                        // For "CRF", entries with an invalid auid or an empty
                                        // Tapatalk username are dropped. For any other source,
                                        // every entry is kept, and one with uid 0 and no forum
                                        // username is named "Guest".
                                        if ("CRF".equals(source)) {
                                            if (StringUtil.isInvalidId(listBean.getAuid()))
                                                continue;
                                            if (StringUtil.isEmpty(listBean.getTapaUsername()))
                                                continue;
                                        } else {
                                            if (listBean.getUid() == 0)
                                                if (StringUtil.isEmpty(listBean.getForumUsername()))
                                                    listBean.setForumUsername("Guest");
                                        }
                                        userList.add(listBean);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            FollowUserLoader.this.listener.onFollowUsersLoaded(userList);

                        } else {
                            FollowUserLoader.this.listener.onFollowUsersLoaded(userList);
                        }
                    } else {
                        FollowUserLoader.this.listener.onFollowUsersLoaded(null);
                    }
                }
            }

        };
        taAjaxAction.getObject(url, callback);
    }

    /**
     * Passes num into the cateId slot and 0 as num, so loadFollowUsersSorted(7, 1, 20, l) requests
     * cateId 7 with num 0.
     */
    public final void loadFollowUsersSorted(int num, int pageNum, int pageSize, FollowUserCallback listener) {
        loadFollowUsersSortedPage(num, 0, pageNum, pageSize, listener);
    }


    /**
     * Unlike the list methods, this path applies no positivity checks to cateId or num. Only a
     * null context or listener stops it.
     */
    public final void loadFollowUsersSortedPage(int cateId, int num, int pageNum, int pageSize, FollowUserCallback listener) {

        if (context == null || listener == null) {
            return;
        }
        this.listener = listener;
        if (pageSize <= 0) {
            pageSize = 30;
        }
        if (pageNum <= 0) {
            pageNum = 1;
        }
        // The response handling below matches requestFollowUsers step for step, including null on
        // failure and the source filter.
        String url = TapatalkApiUrls.getUserPageUrl(context, cateId, num, pageNum, pageSize);
        TapatalkAjaxAction taAjaxAction = new TapatalkAjaxAction(context);
        AjaxCallback callback = new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                if (FollowUserLoader.this.listener != null) {
                    ApiResponse response = ApiResponse.parse(result);
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        ArrayList<FollowUserBean> userList = new ArrayList<FollowUserBean>();
                        JSONArray listArray = response.getData().optJSONArray("list");
                        if (listArray != null && listArray.length() != 0) {
                            for (int i = 0; i < listArray.length(); i++) {
                                try {
                                    FollowUserBean listBean = FollowUserBean.getFollowUser(listArray.optJSONObject(i));
                                    if (listBean != null) {
                                        if ("CRF".equals(source)) {
                                            if (StringUtil.isInvalidId(listBean.getAuid()))
                                                continue;
                                            if (StringUtil.isEmpty(listBean.getTapaUsername()))
                                                continue;
                                        } else {
                                            if (listBean.getUid() == 0)
                                                if (StringUtil.isEmpty(listBean.getForumUsername()))
                                                    listBean.setForumUsername("Guest");
                                        }
                                        userList.add(listBean);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            FollowUserLoader.this.listener.onFollowUsersLoaded(userList);

                        } else {
                            FollowUserLoader.this.listener.onFollowUsersLoaded(userList);
                        }
                    } else {
                        FollowUserLoader.this.listener.onFollowUsersLoaded(null);
                    }
                }
            }
        };
        taAjaxAction.getObject(url, callback);
    }
}
