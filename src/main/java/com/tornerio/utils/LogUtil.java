/*
 * Prints informational messages to standard output and error messages to standard error.
 */
package com.tornerio.utils;

public class LogUtil {
    private static String tag = "liangqing";

    public static void LogI(String log) {
        System.out.println(log);
    }
    public static void LogE(String log){
        System.err.println(log);
    }
}
