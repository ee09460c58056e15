package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to unbinding a brush.
 */
public class UnBindDeviceBean extends BaseBean {
}
