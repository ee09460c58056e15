// Small replacement for MobSDK (MobTech's SDK core), which no registry serves.
package com.mob;

import android.content.Context;

/**
 * Start-up and privacy-consent calls of MobTech's SDKs; the ShareSDK stand-in needs neither.
 */
public class MobSDK {

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
