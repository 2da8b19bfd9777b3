/*
 * Pauses the current thread for the given milliseconds, swallowing interruption instead of
 * throwing it.
 */
package crawler.open.util;

public class DateUtil {

    /**
     * 休眠指定的毫秒数
     * 
     * @param millis
     *            毫秒数
     */
    public static void sleepLong(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sleep clears the interrupt flag when it throws, so it is set again here to let
            // callers still see the interruption; the pause just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
