// Stand-in for a base library: on commons-lang3.
package kd.wtc.wtbs.common.util;

import org.apache.commons.lang3.StringUtils;

public class WTCStringUtils extends StringUtils {
}
