package zalvotia.net.cn.toothbrushlibrary.entity;

/**
 * A brush known by its device id.
 */
public class BrushDevice {
    private int did;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
