// Stand-in for a base library: row copy.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {
    public static void copy(DynamicObject source, DynamicObject target) {
        source.keySet().forEach(name -> target.set(name, source.get(name)));
    }
}
