package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to a profile change.
 */
public class MoveUserDataBean extends BaseBean {
}
