/*
 * Account fields kept as strings. uid, areaCode, openId and uuid have only getters, so they keep
 * their parsed values, while userName, nickName, iconUrl and email can be changed in place. sex,
 * birth and location have setters but no getters, so this class writes them but never reads them
 * back.
 */
package com.selviro.ai.data.response;

/** The signed-in user of the AI part, as the account server sends it and as it is kept in SpUtil. */
public class UserInfo {

    private String uid;
    private String userName;
    private String nickName;
    private String iconUrl;
    private String areaCode;
    private String email;
    private String openId;
    private String uuid;
    private String sex;
    private String birth;
    private String location;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Prints only uid, userName and nickName, so email, openId and the other fields never appear
     * in the text.
     */
    @Override
    public String toString() {
        return "UserInfo{uid='" + uid + "', userName='" + userName + "', nickName='" + nickName + "'}";
    }
}
