/*
 * Keeps a stack of screen tags. show pushes a tag unless it already sits on top, attach pops one
 * tag and reset empties the stack.
 */
package unnamed;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public final class ScreenHistory  implements ActivityNavigator{

    public Stack<String> screenStack = new Stack<>();

    @Override
    public void reset() {
        screenStack.clear();
    }

    @Override
    public void attach(Activity activity) {
        if (!screenStack.empty()) {
            screenStack.pop();
        }
    }

    @Override
    public void show(Activity activity, String screenTag) {
        if (screenStack.empty() || (!screenTag.equals(screenStack.peek()))) {
            screenStack.push(screenTag);
        }
    }

    @Override
    public String toString() {
        return buildPath(screenStack);
    }

    /**
     * Iterates from bottom to top. For example, the stack [Main, VBAParams] gives
     * "/Main/VBAParams/" and an empty stack gives "/".
     */
    public final String buildPath(Stack<String> input) {
        StringBuilder builder = new StringBuilder("/");
        Iterator<String> iterator = input.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            builder.append("/");
        }
        return builder.toString();
    }
}
