package B;

import java.awt.geom.Point2D;

import robocode.Rules;

/**
 * Geometry in Robocode's angles: radians, 0 is north and positive is clockwise.
 */
public class S {
  /**
   * The absolute bearing from one point to the other.
   */
  public static final double absoluteBearing(Point2D.Double from, Point2D.Double to) {
    // Arguments are swapped from the usual atan2(y, x) to get north 0 and clockwise: from (0,0) to
    // (1,0) gives pi/2, east.
    return Math.atan2(to.x - from.x, to.y - from.y);
  }
  
  /**
   * The point that lies distance away from the given one along the angle.
   */
  public static final Point2D.Double pointAt(Point2D.Double from, double angle, double distance) {
    // sin for x and cos for y, matching absoluteBearing.
    return new Point2D.Double(from.x + Math.sin(angle) * distance, from.y + Math.cos(angle) * distance);
  }
  
  public static final double limit(double min, double value, double max) {
    // If min exceeds max, min wins.
    return Math.max(min, Math.min(value, max));
  }
  
  /**
   * The maximum escape angle of a bullet of this power from a robot at full speed.
   */
  public static final double maxEscapeAngle(double bulletPower) {
    // For example, power 3 gives a bullet speed of 20 - 3*3 = 11 and asin(8/11) ≈ 0.81 radians.
    return Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(bulletPower));
  }
}
