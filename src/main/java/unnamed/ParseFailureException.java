/*
 * A checked exception with no message or cause, so callers must declare or catch it.
 */
package unnamed;

public final class ParseFailureException extends Exception
{    
    public ParseFailureException()
    {
        super();
    }
}
