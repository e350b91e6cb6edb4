/*
 * Contract for a yes-or-no check on one input string.
 */
package unnamed;

public interface InputValidator {
    public boolean validate(String input);
}
