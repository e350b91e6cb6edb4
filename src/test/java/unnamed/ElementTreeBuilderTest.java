/*
 * Checks that ElementTreeBuilder, given start, element, text and end callbacks in parser order,
 * still returns the root with its child from getHead after onEnd.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Hashtable;

public class ElementTreeBuilderTest {

    /** The built tree, root and children, is there once parsing has ended. */
    @Test
    public void rootIsKeptAfterParsing() {
        ElementTreeBuilder builder = new ElementTreeBuilder();
        builder.onStart();
        builder.onElement("root", new Hashtable<String, String>());
        builder.onElement("child", new Hashtable<String, String>());
        builder.onText("child");
        builder.onText("root");
        builder.onEnd();

        assertEquals("root", builder.getHead().name);
        assertEquals("child", builder.getHead().children.get(0).name);
    }
}
