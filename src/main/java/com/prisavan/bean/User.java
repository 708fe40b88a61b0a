package com.prisavan.bean;

/** The signed-in user, kept as JSON under "user" in the default preferences. */
public class User {
    /**
     * The defaults keep the getters non-null when a field is absent from the stored JSON.
     */
    private String uid = "";
    private String sessionid = "";
    private String nickname = "";
    private String username = "";

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
