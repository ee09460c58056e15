package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to binding a third-party account.
 */
public class BindThirdBean extends BaseBean {
}
