/*
 * Gson fills users from the reply's data object. When data has no users key, getUsers returns
 * null; EncounterFragmentTest expects that case and an empty list to end the same way.
 */
package com.jd.encounter.bean;

import java.util.List;

/**
 * The data of a meetByChance reply: the users met by chance, filled by Gson.
 */
public class CpUserData {

    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * One user. Every field is a string except matchTags. matchIndexVal stays a string even when
     * numeric, such as "93" for user 3 from AppTestBase.users.
     */
    public static class UsersBean {
        private String userId;
        private String nickName;
        private String schoolName;
        private String yunBigImageUrl;
        private List<String> matchTags;
        private String matchIndexVal;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getYunBigImageUrl() {
            return yunBigImageUrl;
        }

        public List<String> getMatchTags() {
            return matchTags;
        }

        public String getMatchIndexVal() {
            return matchIndexVal;
        }
    }
}
