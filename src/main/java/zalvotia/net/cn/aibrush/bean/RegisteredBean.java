package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to a registration.
 */
public class RegisteredBean extends BaseBean {
}
