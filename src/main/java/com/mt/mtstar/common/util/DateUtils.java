package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static String date2String(Date datetime) {
        return date2String(datetime, Constants.DATE_TIME_FORMAT);
    }
    public static String date2String(Date datetime, String format){
        // A new SimpleDateFormat per call, as instances are not thread-safe to share; the default
        // time zone and locale apply.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(datetime);
    }
    public static Date string2Date(String str, String format) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(str);
    }
    /**
     * 1 >
     * -1 <
     * 0 =
     * @param firstDate
     * @param secondDate
     * @return
     */
    public static int compareDate(Date firstDate,Date secondDate)
    {
        // Returns 1, -1 or 0 by millisecond difference; either date null throws.
        long differ = firstDate.getTime() - secondDate.getTime();

        if(differ>0)
        {
            return 1;
        }
        else if(differ<0)
        {
            return -1;
        }
        return 0;
    }

    public static Date convertToGMT(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        // Subtracts the raw offset; in UTC+8 local 10:00 becomes 02:00.
        Date ret = new Date( date.getTime() - timeZone.getRawOffset() );
        // if we are now in DST, back off by the delta.  Note that we are checking the GMT date, this is the KEY.
        if ( timeZone.inDaylightTime( ret ))
        {
            // The DST saving is taken off only if the shifted time is still in daylight time, so
            // results near a DST change stay in standard time.
            Date dstDate = new Date( ret.getTime() - timeZone.getDSTSavings() );
            // check to make sure we have not crossed back into standard time
            if ( timeZone.inDaylightTime( dstDate ))
            {
                ret = dstDate;
            }
        }
        return ret;
    }
    
    public static String parseToDHM(Date from, Date to) {
    	long timePeriod = to.getTime() - from.getTime();
    	// Whole minutes only; seconds are dropped. 90061000 ms is 1501 minutes, giving "1d 1h 1m".
    	int parseMinute = (int)(timePeriod / 60000);
    	int day = parseMinute / 1440; //1440 = 24 hours * 60
        int hour = (parseMinute % 1440) / 60;
        int minutes = parseMinute % 60;
        return day + "d " + hour + "h " + minutes + "m";
    }
 
}
