package com.jd.yocial.baselib.impl;

/**
 * Stand-in for the host's sign-in: holds the signed-in user's info. A user is not
 * student-verified until the host (here only a test) says so.
 */
public class UserInfoBeanImpl {

    private static final UserInfoBeanImpl INSTANCE = new UserInfoBeanImpl();

    private final UserInfo info = new UserInfo();

    public static UserInfoBeanImpl getInstance() {
        return INSTANCE;
    }

    public UserInfo getInfo() {
        return info;
    }

    public static class UserInfo {

        private boolean studentAuthPass;

        public boolean isStudentAuthPass() {
            return studentAuthPass;
        }

        public void setStudentAuthPass(boolean studentAuthPass) {
            this.studentAuthPass = studentAuthPass;
        }
    }
}
