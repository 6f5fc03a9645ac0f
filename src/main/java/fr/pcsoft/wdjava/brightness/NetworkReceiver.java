/*
 * Listens for power connected and disconnected broadcasts and reapplies the BatteryMonitor veille
 * mode each time one arrives. The flag it applies depends on whether the device is charging at
 * that moment. Any other intent action is ignored.
 */
package fr.pcsoft.wdjava.brightness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkReceiver extends BroadcastReceiver {

    private static final String[] actions = {"android.intent.action.ACTION_POWER_CONNECTED",
            "android.intent.action.ACTION_POWER_DISCONNECTED"};

    @Override
    public void onReceive(Context context, Intent intent) {
        // we check the intent we received
        if(actions[1].equals(intent.getAction()) ||
            actions[0].equals(intent.getAction())) {
            // The charging state is queried again rather than inferred from which action arrived,
            // so the flag matches the device's real state. If getAction() returns null, equals()
            // on the constant simply returns false and no exception is thrown.
            BatteryMonitor.applyVeilleMode(BatteryMonitor.isCharging(context) ?
                    BatteryMonitor.veilleActiveWhenCharging:
                    BatteryMonitor.veilleActiveOnBattery);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int i1 = i % 5;
            // Each char is XORed in place with a key chosen by its index mod 5, and the result is
            // interned.
            cs[i] = (char) (c ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 93 : 97 : 35 : 109 : 38));
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x5d;
        }
        return cs;
    }

}
