package B;

/**
 * Arc tangent read from a table, for the angles the gun aims with.
 */
public class I_2 {
  private static final int SIZE = 4096;
  
  /**
   * Two entries past SIZE, so x = 1 (index SIZE) can still read table[SIZE + 1] when it
   * interpolates.
   */
  private static final double[] table = new double[SIZE + 2];
  
  /**
   * Fills the table of atan over 0 to 1; called once before atan.
   */
  public static final void init() {
    for (int i = 0; i < table.length; i++)
      table[i] = Math.atan((double)i / SIZE); 
  }
  
  /**
   * atan(x) for x >= 0, interpolated in the table; above 1 through atan(x) = pi/2 - atan(1/x).
   */
  public static final double atan(double x) {
    // 1/x is below 1 here, so the recursion goes one level only.
    if (x > 1.0D)
      return Math.PI / 2.0D - atan(1.0D / x); 
    double index = x * SIZE;
    int i = (int)index;
    // For example, x = 0.5 gives index 2048.0 and returns table[2048] exactly.
    return table[i] + (index - i) * (table[i + 1] - table[i]);
  }
}
