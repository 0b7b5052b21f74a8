/*
 * Stores game settings in the private "game_info" SharedPreferences: controls type, ad removal,
 * rate lock and a launch count, held as int or long values. Each setter commits synchronously, and
 * setControls also pushes the new type to native code.
 */
package com.ixvorix.pig;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDefaults {
    private static String ControlsKey = "controls_type";
    private static Integer ControlsValueGesture = 0;
    private static Integer ControlsValueButtons = 1;

    private static String AdKey = "user";
    private static Integer AdActive = 0;
    private static Integer AdDisabled = 1;

    private static String RateKey = "rate";

    private static String StartKey = "start";


    private static SharedPreferences SharedDefaults(Context c) {
        return c.getSharedPreferences("game_info", Context.MODE_PRIVATE);
    }

    public static boolean isGesturesControls(Context c) {
        // With the key missing, the default equals ControlsValueGesture, so a fresh install
        // reports gesture controls.
        return SharedDefaults(c).getInt(ControlsKey, ControlsValueGesture) == ControlsValueGesture;
    }

    public static void setControls(Boolean isGestures, Context c) {
        SharedPreferences.Editor sp = SharedDefaults(c).edit();
        // The Boolean is unboxed here, so null throws NullPointerException before anything is
        // written.
        sp.putInt(ControlsKey, isGestures ? ControlsValueGesture : ControlsValueButtons);
        sp.commit();

        // Native code is updated only after the preference has been committed.
        NativeNDKLibrary.nativeSetControlsType(isGestures);
    }

    public static boolean isAdRemoved(Context c) {
        // With the key missing, the default is AdActive, so ads count as active until
        // setAdRemoved(true) stores AdDisabled.
        return SharedDefaults(c).getInt(AdKey, AdActive) == AdDisabled;
    }

    public static void setAdRemoved(Boolean isAdRemoved, Context c) {
        SharedPreferences.Editor sp = SharedDefaults(c).edit();
        sp.putInt(AdKey, isAdRemoved ? AdDisabled : AdActive);
        sp.commit();
    }

    public static boolean isRateLocked(Context c) {
        // Only a stored 1 counts as locked; a missing key or any other value reads as unlocked.
        return SharedDefaults(c).getInt(RateKey, 0) == 1;
    }

    public static void setRateLocked(Boolean isLocked, Context c) {
        SharedPreferences.Editor sp = SharedDefaults(c).edit();
        sp.putInt(RateKey, isLocked ? 1 : 0);
        sp.commit();
    }

    public static long startsCount(Context c) {
        return SharedDefaults(c).getLong(StartKey, 0);

    }

    public static void incStartsCount(Context c) {
        SharedPreferences.Editor sp = SharedDefaults(c).edit();
        // The count is read, then increased by one and written, so a stored 4 becomes 5; a missing
        // key starts from 0, which gives 1.
        sp.putLong(StartKey, startsCount(c) + 1);
        sp.commit();
    }
}
