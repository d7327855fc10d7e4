/*
 * Runs the roster table import on import.json through RunOperation, editing the input per case,
 * and checks both the messages per row and the person roster rows stored afterwards. Each data
 * entity's content is a JSON object of keys such as rosterdate20260301 with shift codes as values.
 */
package kd.wtc.wts.opplugin.web.roster.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ObjectNode;

import example.RunOperation;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wts.business.web.util.WTSDateUtils;
import kd.wtc.wts.common.constants.roster.RosterKDString;

class RosterTableImportValidatorTest {
    /**
     * Reads a fresh copy of import.json and sets one field of the object at a JSON pointer such as
     * "/tables/wtp_attfilebase/0".
     */
    private static ObjectNode input(String path, String field, String value) throws Exception {
        ObjectNode input = RunOperation.read("stubs/example/import.json");
        ((ObjectNode) input.at(path)).put(field, value);
        return input;
    }

    private static ObjectNode withLockedDay(ObjectNode input) {
        // putArray replaces any stored person rosters with one locked plan row (type "1") for
        // archive 1 on 2026-03-02.
        input.with("tables").putArray("wts_personroster").addObject().put("id", 501).put("attfilebase", 1)
                .put("rostertype", "1").put("rosterdate", "2026-03-02").put("islock", true);
        return input;
    }

    private static String errors(RunOperation op, int row) {
        return String.join("\n", op.context.getValidateResults().getMessages(row));
    }

    private static Set<String> stored() {
        // Each stored roster becomes "archive:date:shift code"; a row without a shift shows
        // "null".
        return Arrays.stream(new HRBaseServiceHelper("wts_personroster").query("*", new QFilter[0], null))
                .map(dy -> dy.getLong("attfilebase") + ":" + WTSDateUtils.defaultDate2Str(dy.getDate("rosterdate"))
                        + ":" + dy.getString("shift.number")).collect(Collectors.toSet());
    }

    @Test
    void importSavesEveryDayWithItsShift() throws Exception {
        RunOperation op = new RunOperation(RunOperation.read("stubs/example/import.json"));
        assertTrue(op.context.getValidateResults().isSuccess());
        assertEquals(Set.of("1:2026-03-01:D01", "1:2026-03-02:D01", "2:2026-03-01:D01", "2:2026-03-02:D01"), stored());
    }

    @Test
    void eachRuleGivesItsMessage() throws Exception {
        ObjectNode input = input("/tables/wtp_attfilebase/0", "enddate", "2026-03-01");
        ((ObjectNode) input.at("/tables/wtp_attfilebase/1")).put("shiftgroup", 8);
        RunOperation op = new RunOperation(input);
        // Archive 1 now ends on 2026-03-01, so its 03-02 fails as not effective while 03-01
        // passes; archive 2 is in shift group 8, so its days fail the permission check.
        assertEquals("部分成功。\n2026/03/02:档案在该日期未生效。", errors(op, 0));
        assertTrue(errors(op, 1).startsWith("2026/03/01:无该档案所属排班组的权限。"));
        // every row failed, so the validator saved the surviving day itself
        assertEquals(Set.of("1:2026-03-01:D01"), stored());

        // With the shift first effective on 2026-03-02, 03-01 fails for both archives; 03-02
        // passes the shift rule, but archive 1's day is locked.
        op = new RunOperation(withLockedDay(input("/tables/wtbd_shift/0", "firstbsed", "2026-03-02")));
        assertEquals("2026/03/01:班次在该日期尚未生效。\n2026/03/02:该日排班已锁定。", errors(op, 0));
        assertEquals("2026/03/01:班次在该日期尚未生效。", errors(op, 1));
    }

    @Test
    void optionsDecideWhatIsKeptOfFailedFiles() throws Exception {
        new RunOperation(withLockedDay(input("/option", "allowErrRosterInfo", "true")));
        // With allowErrRosterInfo the other days are saved and the locked 2026-03-02 keeps its
        // stored row, whose missing shift shows as null.
        assertEquals(Set.of("1:2026-03-02:null", "1:2026-03-01:D01", "2:2026-03-01:D01", "2:2026-03-02:D01"), stored());

        ObjectNode input = input("/option", "unAllowErrRosterInfo", "true");
        ((ObjectNode) input.at("/tables/wtp_attfilebase/0")).put("enddate", "2026-03-01");
        // With unAllowErrRosterInfo, archive 1's one failing day keeps its other day from being
        // saved, so only archive 2's days are stored.
        RunOperation op = new RunOperation(input);
        assertEquals("2026/03/02:档案在该日期未生效。", errors(op, 0));
        assertEquals(Set.of("2:2026-03-01:D01", "2:2026-03-02:D01"), stored());
    }

    @Test
    void badContentFailsItsRow() throws Exception {
        // Builds 32 keys, rosterdate20260101 to rosterdate20260201, one more than the 31-day
        // limit.
        String days = IntStream.range(0, 32).mapToObj(i -> "\"rosterdate"
                + LocalDate.of(2026, 1, 1).plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE) + "\":\"D01\"")
                .collect(Collectors.joining(",", "{", "}"));
        ObjectNode input = input("/dataEntities/0", "content", days);
        ((ObjectNode) input.at("/dataEntities/1")).put("content", "{\"rosterdateXX\":\"D01\"}");
        RunOperation op = new RunOperation(input);
        assertEquals(String.format(RosterKDString.MAX_IMPORT_DAY_SIZE_TIP.loadKDString(), 31), errors(op, 0));
        assertTrue(errors(op, 1).startsWith("rosterdateXX column's key is exception"));
        // Both rows fail, so nothing is stored.
        assertEquals(Set.of(), stored());

        op = new RunOperation(input("/dataEntities/0", "content", "{\"rosterdate20260301\":\"D99\"}"));
        // A shift code with no matching shift fails that day.
        assertEquals("2026/03/01:编码D99未找到相应的班次。", errors(op, 0));
    }
}
