/*
 * Message texts with their resource ids, looked up through ResManager in project "wtc-wts-common"
 * by loadKDString.
 */
package kd.wtc.wts.common.constants.roster;

import kd.bos.dataentity.resource.ResManager;

public enum RosterKDString {
    TIP_NO_DATA("没有需要操作的排班数据。", "RosterKDString_0"),
    /**
     * The %s takes the day limit through String.format.
     */
    MAX_IMPORT_DAY_SIZE_TIP("单个档案最多导入%s天的排班。", "RosterKDString_1");

    private final String text;
    private final String resourceId;

    RosterKDString(String text, String resourceId) {
        this.text = text;
        this.resourceId = resourceId;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resourceId, "wtc-wts-common");
    }
}
