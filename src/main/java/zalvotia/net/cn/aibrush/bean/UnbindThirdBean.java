package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to unbinding a third-party account.
 */
public class UnbindThirdBean extends BaseBean {
}
