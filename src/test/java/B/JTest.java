/*
 * Checks J's nearest-neighbour search and its oldest-first eviction, and I_2's table arc tangent
 * against Math.atan.
 */
package B;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class JTest {

    /**
     * Keys each returned entry's value to its distance, so the checks do not depend on the unset
     * order that nearest returns.
     */
    private static Map<Object, Double> found(List<B_2> entries) {
        Map<Object, Double> found = new HashMap<>();
        for (B_2 entry : entries) {
            found.put(entry.value, entry.distance);
        }
        return found;
    }

    @Test
    public void returnsTheKNearestAndDropsTheOldestPastCapacity() {
        // Capacity 3 with four adds: the fourth overwrites slot 0, so "oldest" at the origin is
        // gone and the two nearest the origin are b at 1 and c at 2.
        J store = new J(2, 3);
        store.add(new double[] {0, 0}, "oldest");
        store.add(new double[] {1, 0}, "b");
        store.add(new double[] {0, 2}, "c");
        store.add(new double[] {5, 5}, "d");

        assertEquals(Map.of("b", 1.0, "c", 2.0), found(store.nearest(new double[] {0, 0}, 2, false)));
        // Asking for 10 when only 3 are stored returns all three, since the scan stops at size.
        assertEquals(Set.of("b", "c", "d"), found(store.nearest(new double[] {0, 0}, 10, false)).keySet());
    }

    @Test
    public void tableArcTangentIsExactEnoughToAim() {
        // init must run first, because atan only reads the table that init fills.
        I_2.init();
        // Values above 1 go through the pi/2 - atan(1/x) branch, so the loop tests both paths of
        // the table.
        for (double x = 0; x < 50; x += 0.001) {
            assertEquals("atan " + x, Math.atan(x), I_2.atan(x), 1e-6);
        }
    }
}
