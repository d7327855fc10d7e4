// Stand-in for the platform: validation context.
package kd.bos.entity.validate;

public class ValidateContext {
    private final ValidateResultCollection validateResults = new ValidateResultCollection();

    public ValidateResultCollection getValidateResults() {
        return validateResults;
    }
}
