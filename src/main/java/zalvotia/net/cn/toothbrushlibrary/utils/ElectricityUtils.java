package zalvotia.net.cn.toothbrushlibrary.utils;

/**
 * Battery voltage to charge percent, along the discharge curve of the brush's Li-ion cell.
 */
public class ElectricityUtils {
    // Volts at 100, 90, ... 0 percent.
    private static final double[] CURVE = {4.15, 4.05, 3.97, 3.90, 3.84, 3.79, 3.75, 3.71, 3.66, 3.55, 3.40};

    /** The percent as integer text, "0" to "100"; "0" at or below the empty voltage. */
    public static String getPowerPercent(double voltage) {
        if (voltage >= CURVE[0]) return "100";
        for (int i = 1; i < CURVE.length; i++) {
            if (voltage >= CURVE[i]) {
                double part = (voltage - CURVE[i]) / (CURVE[i - 1] - CURVE[i]);
                return String.valueOf((int) Math.round((CURVE.length - 1 - i + part) * 10));
            }
        }
        return "0";
    }
}
