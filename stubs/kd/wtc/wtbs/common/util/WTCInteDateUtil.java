// Stand-in for a base library: the user's date format, one setting here.
package kd.wtc.wtbs.common.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class WTCInteDateUtil {
    private static final String USER_DATE_FORMAT = "yyyy/MM/dd";

    public static String formatDateStrBySysTzAndUserFmt(String dateStr, String pattern) {
        return LocalDate.parse(dateStr, DateTimeFormatter.ofPattern(pattern))
                .format(DateTimeFormatter.ofPattern(USER_DATE_FORMAT));
    }
}
