/*
 * Exposes brushing score and level calculations that run in native code. The static block loads
 * indexData-lib when the class initializes, before any of these methods can be called.
 */
package zalvotia.net.cn.toothbrushlibrary.utils;

public class IndexData {
    static {
        System.loadLibrary("indexData-lib");
    }

    public static native int  getTimeScore(int value,int standard);
    public static native int  getScopeScore(int level,int time,int standard);//范围得分
    public static native int  getEvennessScore(int avegrage,int standard);//均匀度得分
    public static native int  getTotalTimeLevel(int timeOut,int standard);//时间达标等级
    public static native int  getScopeLevel(int scope);//范围等级
    public static native int  getEvennessLevel(int scope);//均匀度等级
}
