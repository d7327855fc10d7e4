// Stand-in for the platform: an operation's rows by entity key.
package kd.bos.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtendedDataEntitySet {
    private final Map<String, List<ExtendedDataEntity>> extDataEntityMap = new HashMap<>();

    public Map<String, List<ExtendedDataEntity>> getExtDataEntityMap() {
        return extDataEntityMap;
    }
}
