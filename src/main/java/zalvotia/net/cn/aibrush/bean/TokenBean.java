package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to a token refresh, with the new token.
 */
public class TokenBean extends BaseBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
