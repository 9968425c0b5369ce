/*
 * Router addresses for navigation; PERSON_PAGE is a format string whose %s takes the user id.
 */
package com.jd.encounter.constant;

public class RouterURL {
    /**
     * 用户主页
     */
    public static String PERSON_PAGE = "yocial://person/?userId=%s";

    /**
     * 聊天室
     */
    public static String CHAT_ROOM = "yocial://chat_room/";
}
