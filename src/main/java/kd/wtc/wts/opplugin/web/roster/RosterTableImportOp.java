/*
 * Operation plug-in for table import: it registers a RosterTableImportValidator that shares the
 * rosterDys list, then, once the transaction begins, asks that validator to save the rosters.
 */
package kd.wtc.wts.opplugin.web.roster;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.wtc.wts.opplugin.web.roster.validate.RosterTableImportValidator;

public class RosterTableImportOp extends AbstractOperationServicePlugIn {
    private final List<DynamicObject> rosterDys = new ArrayList<>();
    private RosterTableImportValidator validator;

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        validator = new RosterTableImportValidator(rosterDys);
        e.addValidator(validator);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // Relies on onAddValidators having run first; otherwise validator is null.
        validator.saveRosterList();
    }
}
