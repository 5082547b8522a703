/*
 * Defines three fixed state positions numbered 0 to 2. A static map built once from values() turns
 * an index back into its constant, and byIndex yields null for any other number.
 */
package css.metadata.common_br.wildcard.model;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum  StateSpot {
    FIRST(0), SECOND(1), THIRD(2);

    private int index;
    private static Map<Integer, StateSpot> indexToEnum = Stream.of(StateSpot.values())
                .collect(Collectors.toMap(StateSpot::getIndex, Function.identity()));

    StateSpot(int _index) {
        index = _index;
    }

    public static StateSpot byIndex(int val) {
        return indexToEnum.get(val);
    }

    public int getIndex() {
        return index;
    }

}
