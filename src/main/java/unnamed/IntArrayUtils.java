package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IntArrayUtils {

    /**
     * Returns a new array without the excluded values, keeping the order of the rest; [1,2,3,2]
     * excluding 2 gives [1,3].
     */
    public static int[] excludeValues(int[] numArray, Integer... excluded) {
        List excludedList = Arrays.asList(excluded);
        List<Integer> filteredList = new ArrayList<Integer>();

        for (int num : numArray) {
            // num is boxed to Integer, so contains compares by value.
            if (!excludedList.contains(num)) {
                filteredList.add(num);
            }
        }

        return CollectionUtils.toIntArray(filteredList);
    }
}
