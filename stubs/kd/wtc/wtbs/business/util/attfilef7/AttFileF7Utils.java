// Stand-in for a base library: archive helpers.
package kd.wtc.wtbs.business.util.attfilef7;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttFileF7Utils {
    public static List<Long> batchQueryAttFileBoidByVid(List<Long> versionIds) {
        return Arrays.stream(new HRBaseServiceHelper("wtp_attfilebase").query("boid",
                new QFilter[] {new QFilter("id", "in", versionIds)}, null))
                .map(dy -> dy.getLong("boid")).distinct().collect(Collectors.toList());
    }
}
