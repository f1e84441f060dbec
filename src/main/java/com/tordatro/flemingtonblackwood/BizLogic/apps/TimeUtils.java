/*
 * elapsedMillis is negative when end precedes start. formatDate shows null as (Never), otherwise
 * day, short month and 24-hour time in the default locale. formatSeconds turns 1234 into 1.23.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtils
{
    public static long elapsedMillis(Date start, Date end)
    {
        return end.getTime() - start.getTime();
    }

    public static String formatDate(Date value)
    {
        if (value == null)
            return "(Never)";
        return new SimpleDateFormat("dd MMM HH:mm").format(value);
    }

    public static String formatSeconds(long milliseconds)
    {
        double seconds = (double)milliseconds / 1000;
        return String.format("%1$.2f", seconds);
    }


 }
