/*
 * Formats dates: defaultDate2Str gives yyyy-MM-dd in the JVM's default time zone, and userDate2Str
 * passes that string with its pattern to WTCInteDateUtil for reformatting.
 */
package kd.wtc.wts.business.web.util;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

import kd.wtc.wtbs.common.util.WTCInteDateUtil;

public class WTSDateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    public static String defaultDate2Str(Date date) {
        return DateFormatUtils.format(date, DEFAULT_PATTERN);
    }

    public static String userDate2Str(Date date) {
        return WTCInteDateUtil.formatDateStrBySysTzAndUserFmt(defaultDate2Str(date), DEFAULT_PATTERN);
    }
}
