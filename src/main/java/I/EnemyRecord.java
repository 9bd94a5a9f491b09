/*
 * Holds one enemy's tracking state, which the gun module writes on each scan, and turns the recent
 * turn-rate and velocity history into a fixed-length feature vector used to store and query the
 * buffer.
 */
package I;

import B.J;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class EnemyRecord {
  boolean alive;
  
  Point2D.Double location;
  
  double energy;
  
  double velocity;
  
  double heading;
  
  double turnRate;
  
  long lastScanTime;
  
  double lastFirePower;
  
  double timeSinceDecel;
  
  double steadyTime;
  
  J buffer = new J(20, 10000);
  
  double energyEstimate;
  
  ArrayList turnRates = new ArrayList();
  
  ArrayList velocities = new ArrayList();
  
  int others;
  
  double nearestDistance;
  
  double nearestAngle;
  
  public final double[] getFeatures() {
    // Only slots 0 to 15 are written, so slots 16 to 19 stay zero.
    double[] features = new double[20];
    int t = this.turnRates.size();
    // last seven turn rates and velocities, newest first
    for (int i = 0; i < 7; i++) {
      // The test is strictly greater than zero, so the sample at index 0 is never used, and slots
      // without enough history stay zero.
      if (t - 1 - i > 0) {
        features[2 * i] = (Double)this.turnRates.get(t - 1 - i) / 0.174533D;
        features[2 * i + 1] = (Double)this.velocities.get(t - 1 - i) / 16.0D;
      } else {
        features[2 * i] = 0.0D;
        features[2 * i + 1] = 0.0D;
      } 
    } 
    // A deceleration on the latest scan gives 1, and 10 ticks since one gives 0.5.
    features[14] = 1.0D / (1.0D + this.timeSinceDecel / 10.0D);
    features[15] = 1.0D / this.others;
    return features;
  }
}
