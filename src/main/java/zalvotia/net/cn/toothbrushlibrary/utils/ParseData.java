package zalvotia.net.cn.toothbrushlibrary.utils;

/**
 * Byte helpers for the toothbrush protocol.
 */
public class ParseData {

    /** The byte read as an unsigned number, 0..255. */
    public static int binaryToDecimal(byte b) {
        return b & 0xFF;
    }

    /** Hex text of the bytes, "A5 04 00 A9"; an empty text for null. */
    public static String arr2Str(byte[] datas) {
        StringBuilder sb = new StringBuilder();
        if (datas == null) return "";
        for (byte b : datas) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
