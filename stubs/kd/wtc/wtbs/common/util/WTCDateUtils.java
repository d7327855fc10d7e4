// Stand-in for a base library: date helpers, on commons-lang3.
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class WTCDateUtils {
    public static Date getZeroDate(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    public static int daysBetween(Date startDate, Date endDate) {
        return (int) ChronoUnit.DAYS.between(startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),
                endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    public static Date str2Date(String text, String pattern) {
        try {
            return DateUtils.parseDateStrictly(text, pattern);
        } catch (ParseException e) {
            return null;
        }
    }
}
