package B;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class JTest {

    @Test
    public void returnsTheKNearestAndDropsTheOldestPastCapacity() {
        J store = new J(2, 3);
        store.I(new double[] {0, 0}, "oldest");
        store.I(new double[] {1, 0}, "b");
        store.I(new double[] {0, 2}, "c");
        store.I(new double[] {5, 5}, "d");

        List<B_2> nearest = store.I(new double[] {0, 0}, 2, true);
        assertEquals(2, nearest.size());
        assertEquals("b", nearest.get(0).Z);
        assertEquals(1, nearest.get(0).I, 1e-9);
        assertEquals("c", nearest.get(1).Z);
        assertEquals(2, nearest.get(1).I, 1e-9);

        List<B_2> all = store.I(new double[] {0, 0}, 10, true);
        assertEquals(3, all.size());
        assertEquals("d", all.get(2).Z);
    }

    @Test
    public void tableArcTangentIsExactEnoughToAim() {
        I_2.I();
        for (double x = 0; x < 50; x += 0.001) {
            assertEquals("atan " + x, Math.atan(x), I_2.B(x), 1e-6);
        }
    }
}
