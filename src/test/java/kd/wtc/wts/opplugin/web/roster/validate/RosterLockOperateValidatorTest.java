/*
 * Runs the lock and unlock operations for person and organisation rosters through RunOperation on
 * the lock.json and lockorg.json inputs, then checks which rows are left in the entity set and
 * what the RosterValidateResult, stored Base64-encoded in the option variable
 * rosterValidateResult, holds.
 */
package kd.wtc.wts.opplugin.web.roster.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ObjectNode;

import example.RunOperation;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.wtc.wts.business.web.util.WTSDateUtils;
import kd.wtc.wts.common.constants.roster.RosterKDString;
import kd.wtc.wts.common.model.roster.FailMsgVo;
import kd.wtc.wts.common.model.roster.RosterValidateResult;

class RosterLockOperateValidatorTest {
    private static final List<String> NO_DATA = List.of(RosterKDString.TIP_NO_DATA.loadKDString());

    /**
     * Turns each row left in the entity set into "field:date:islock", such as
     * "11:2026-03-01:true", so a whole outcome compares as one set.
     */
    private static Set<String> cells(RunOperation op, String field) {
        return op.entitySet.getExtDataEntityMap().get(op.entity).stream().map(row -> row.getDataEntity())
                .map(dy -> dy.getLong(field) + ":" + WTSDateUtils.defaultDate2Str(dy.getDate("rosterdate")) + ":"
                        + dy.getBoolean("islock")).collect(Collectors.toSet());
    }

    private static RosterValidateResult result(RunOperation op) {
        return SerializationUtils.deserializeFromBase64(op.option.getVariableValue("rosterValidateResult"));
    }

    @Test
    void lockMakesLockedRostersAndSkipsTheLockedDay() throws Exception {
        RunOperation op = new RunOperation(RunOperation.read("stubs/example/lock.json"));
        assertEquals(Set.of("11:2026-03-01:true", "11:2026-03-03:true", "12:2026-03-01:true", "12:2026-03-02:true",
                "12:2026-03-03:true"), cells(op, "attperson"));
        assertEquals(5, result(op).getSuccessList().size());
    }

    @Test
    void unlockCopiesLockedRostersAndReportsArchivesWithoutData() throws Exception {
        ObjectNode input = RunOperation.read("stubs/example/lock.json");
        input.put("operateKey", "unlockroster");
        RunOperation op = new RunOperation(input);
        // Unlocking is expected to leave one row, its day now unlocked, and to report archive boid
        // 2 among the archives without data.
        assertEquals(Set.of("11:2026-03-02:false"), cells(op, "attperson"));
        assertEquals(List.of(2L), result(op).getNoDataUnExeFileIds());

        ((ObjectNode) input.at("/tables/wts_personroster/0")).put("islock", false);
        assertEquals(NO_DATA, new RunOperation(input).context.getValidateResults().getMessages(0));
    }

    @Test
    void dayOutsideTheArchiveFailsAndIsNotHandedOn() throws Exception {
        ObjectNode input = RunOperation.read("stubs/example/lock.json");
        ((ObjectNode) input.at("/tables/wtp_attfilebase/1")).put("enddate", "2026-03-02");
        RunOperation op = new RunOperation(input);
        assertEquals(4, cells(op, "attperson").size());
        FailMsgVo fail = result(op).getFailList().get(0);
        assertEquals("2:2026-03-03:true", fail.getAttFileBaseBoId() + ":" + fail.getRosterDate() + ":"
                + fail.isUnEffectFileMsg());
        assertEquals(1, result(op).getFailList().size());
    }

    @Test
    void lockOrgCopiesTheStoredRosterAndMakesNewOnes() throws Exception {
        RunOperation op = new RunOperation(RunOperation.read("stubs/example/lockorg.json"));
        assertEquals(Set.of("21:2026-03-01:true", "21:2026-03-02:true", "22:2026-03-01:true", "22:2026-03-02:true"),
                cells(op, "adminorg"));
        // Ids are listed as "id:date:islock", so this asserts that no row handed on keeps id 601.
        assertTrue(cells(op, "id").stream().noneMatch(cell -> cell.startsWith("601:")));
        assertEquals(4, result(op).getSuccessList().size());
    }

    @Test
    void unlockOrgWithoutStoredRostersHasNoData() throws Exception {
        ObjectNode input = RunOperation.read("stubs/example/lockorg.json");
        input.put("operateKey", "unlockorgroster");
        // With the org roster table removed there is nothing to unlock, so row 0 gets the no-data
        // tip.
        input.with("tables").remove("wts_orgroster");
        assertEquals(NO_DATA, new RunOperation(input).context.getValidateResults().getMessages(0));
    }
}
