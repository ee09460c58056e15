/*
 * Holds a login reply. The token sits at the top level beside code and msg, and the user's profile
 * sits in DataBean. Both are plain holders whose setters store values as given, so a missing user
 * leaves getData returning null unless something sets it.
 */
package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to a login: the token and the user.
 */
public class LoginBean extends BaseBean {
    /**
     * Kept outside DataBean, so callers read it from the reply itself. ThirdUtils requests also
     * take a token and a user id as separate arguments.
     */
    private String token;
    private DataBean data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The logged-in user.
     */
    public static class DataBean {
        /**
         * An int id, unlike the string ids below.
         */
        private int appUserId;
        /**
         * username and email are separate fields; nothing here keeps them equal.
         */
        private String username;
        private String nickname;
        private String photo;
        private String email;
        /**
         * Third-party account ids as strings, one field per kind. Nothing here checks which are
         * set or links them to a type code.
         */
        private String wechatId;
        private String qqId;
        private String microblogId;
        private String facebookId;

        public int getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(int appUserId) {
            this.appUserId = appUserId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWechatId() {
            return wechatId;
        }

        public void setWechatId(String wechatId) {
            this.wechatId = wechatId;
        }

        public String getQqId() {
            return qqId;
        }

        public void setQqId(String qqId) {
            this.qqId = qqId;
        }

        public String getMicroblogId() {
            return microblogId;
        }

        public void setMicroblogId(String microblogId) {
            this.microblogId = microblogId;
        }

        public String getFacebookId() {
            return facebookId;
        }

        public void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }
    }
}
