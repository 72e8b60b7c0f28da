/*
 * Formats a count of seconds as a zero-padded HH:MM:SS string.
 */
package com.elvivia.haisi.util;

public class TimeUtil {
    public static String timeFormat(int time){
        String hformat = "00";
        String mformat = "00";
        String sformat = "00";
        int hh;
        int mm;
        int ss;
        // Examples: 75 gives ss 15 and mm 1, so 00:01:15; 3725 gives ss 5, mm 3720/60%60 = 2 and
        // hh 1, so 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
        if(time < 60){
            ss = time;
            if(ss >= 10){
                sformat = ss + "";
            }
            else{
                sformat = "0" + ss;
            }
        }
        else if(time >= 60 && time < 3600){
            ss = time % 60;
            sformat = MaxToTen(ss);
            mm = (time - ss) / 60;
            mformat = MaxToTen(mm);
        }
        else if(time >= 3600){
            ss = time % 60;
            sformat = MaxToTen(ss);
            mm = (time - ss) / 60 % 60;
            mformat = MaxToTen(mm);
            hh = (time - ss) / 3600;
            hformat = MaxToTen(hh);

        }
        return hformat + ":" + mformat + ":" + sformat;
    }

    /**
     * Pads values below ten to two digits; larger values are printed in full.
     */
    private static String MaxToTen(int num){
        String format = "00";
        if(num >= 10){
            format = num + "";
        }
        else {
            format = "0" + num;
        }
        return format;
    }

}
