package zalvotia.net.cn.aibrush.bean;

/**
 * The reply to binding a brush.
 */
public class BindDeviceBean extends BaseBean {
}
