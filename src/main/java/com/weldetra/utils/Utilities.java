package com.weldetra.utils;

/**
 * Audio player time helper of ChatDisplayAdapter.
 */
public class Utilities {

    /** Played part in percent, e.g. 30 000 ms of 120 000 ms gives 25; 0 while the length is unknown. */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiply first: 30 000 / 120 000 on its own would truncate to 0 in integer division.
        return (int) (currentDuration * 100 / totalDuration);
    }
}
