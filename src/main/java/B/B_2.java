package B;

/**
 * One entry that J's search returns.
 */
public class B_2 {
  /**
   * The stored value.
   */
  public final Object Z;
  
  /**
   * Its distance from the searched point.
   */
  public final double I;
  
  B_2(Object value, double distance) {
    Z = value;
    I = distance;
  }
}
