package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl. There is no vibrator here: startVibra only
 * counts the calls, so what asked the phone to vibrate can be seen.
 */
public class DeviceControl {

    public static int vibraCount = 0;

    public static void startVibra(int frequency, long duration) {
        vibraCount++;
    }
}
