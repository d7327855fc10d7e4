// Stand-in for a base library: row helpers.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {
    public static long getBaseDataId(DynamicObject dataEntity, String field) {
        return dataEntity.getLong(field);
    }
}
