package zalvotia.net.cn.toothbrushlibrary.entity;

import java.io.Serializable;

/**
 * The levels the brush supports: gears[0] the frequency levels, gears[1] the duty levels.
 */
public class GearBean implements Serializable {
    private byte[][] gears;

    public byte[][] getGears() {
        return gears;
    }

    public void setGears(byte[][] gears) {
        this.gears = gears;
    }
}
