package C;

import java.awt.geom.Point2D;

/**
 * What the radar knows of one enemy.
 */
public class Z_2 {
  /**
   * Alive.
   */
  boolean alive;
  
  /**
   * Last seen position.
   */
  Point2D.Double position;
  
  /**
   * Time last seen.
   */
  long lastSeen;
}
