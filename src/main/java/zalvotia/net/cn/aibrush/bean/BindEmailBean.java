package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to binding an email.
 */
public class BindEmailBean extends BaseBean {
}
