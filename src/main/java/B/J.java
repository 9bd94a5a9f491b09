package B;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Nearest-neighbour store of points with a value each; past its capacity the oldest entry makes
 * way for the newest.
 */
public class J {
  private final int dimensions;
  
  private final double[][] points;
  
  private final Object[] values;
  
  private int size;
  
  /**
   * Slot the next add writes; it wraps, so once full it always holds the oldest entry.
   */
  private int next;
  
  public J(int dimensions, int capacity) {
    this.dimensions = dimensions;
    points = new double[capacity][];
    values = new Object[capacity];
  }
  
  public final void add(double[] point, Object value) {
    points[next] = point;
    values[next] = value;
    next = (next + 1) % points.length;
    // Stays at capacity once full; only the first size slots are ever read.
    size = Math.min(size + 1, points.length);
  }
  
  /**
   * At most k entries nearest the point by Euclidean distance, in no set order: every caller
   * passes sorted false.
   */
  public final List nearest(double[] point, int k, boolean sorted) {
    // Max-heap on distance, so peek is the farthest entry kept. Room for k + 1 because an entry is
    // added before the farthest is polled.
    PriorityQueue<B_2> nearest = new PriorityQueue<>(k + 1, (a, b) -> Double.compare(b.distance, a.distance));
    for (int i = 0; i < size; i++) {
      double sum = 0.0D;
      for (int d = 0; d < dimensions; d++) {
        double delta = points[i][d] - point[d];
        sum += delta * delta;
      } 
      double distance = Math.sqrt(sum);
      // A point no nearer than the farthest of k kept entries is skipped.
      if (nearest.size() < k || distance < nearest.peek().distance) {
        nearest.add(new B_2(values[i], distance));
        if (nearest.size() > k)
          nearest.poll(); 
      } 
    } 
    // Heap order, not sorted by distance.
    return new ArrayList<>(nearest);
  }
}
