package zalvotia.net.cn.aibrush.entity;

/**
 * The oral state questionnaire: tooth colour level 0..7, bleeding level 0..2 and bad breath level 0..2.
 */
public class OralStatus {
    private int toothColorLevel;
    private int bleedingLevel;
    private int badBreathLevel;

    public int getToothColorLevel() {
        return toothColorLevel;
    }

    public void setToothColorLevel(int toothColorLevel) {
        this.toothColorLevel = toothColorLevel;
    }

    public int getBleedingLevel() {
        return bleedingLevel;
    }

    public void setBleedingLevel(int bleedingLevel) {
        this.bleedingLevel = bleedingLevel;
    }

    public int getBadBreathLevel() {
        return badBreathLevel;
    }

    public void setBadBreathLevel(int badBreathLevel) {
        this.badBreathLevel = badBreathLevel;
    }
}
