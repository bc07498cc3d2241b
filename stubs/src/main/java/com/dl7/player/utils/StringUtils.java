// Stand-in for the dl7 player library: time text for the player's labels.
package com.dl7.player.utils;

import java.util.Locale;

public class StringUtils {

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on; e.g. 61000 gives "01:01". */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
