package B;

/**
 * One entry that J's search returns.
 */
public class B_2 {
  /**
   * The stored value.
   */
  public final Object value;
  
  /**
   * Its distance from the searched point.
   */
  public final double distance;
  
  /**
   * Package-private, so only classes in package B create entries.
   */
  B_2(Object value, double distance) {
    this.value = value;
    this.distance = distance;
  }
}
