package zalvotia.net.cn.toothbrushlibrary.entity;

/**
 * A battery report: battery in volts, charger state (0x01 not charging, 0x02 charging), battery state (0x02 full), and the cell's maximum current and capacity in mAh.
 */
public class BatteryState {
    private double battery;
    private byte chargerState;
    private byte batteryState;
    private int maxElectricity;
    private int capacity;

    public double getBattery() {
        return battery;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public byte getChargerState() {
        return chargerState;
    }

    public void setChargerState(byte chargerState) {
        this.chargerState = chargerState;
    }

    public byte getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(byte batteryState) {
        this.batteryState = batteryState;
    }

    public int getMaxElectricity() {
        return maxElectricity;
    }

    public void setMaxElectricity(int maxElectricity) {
        this.maxElectricity = maxElectricity;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
