/*
 * Steers the radar each tick from a per-name table of enemy entries filled by scan and death
 * events. onStatus supplies the position, time, radar heading and opponent count that tick and
 * onScannedRobot read, and roundStart creates the table and position object that the handlers
 * later change. tick sweeps across the widened bearings of all live enemies, turning toward the
 * side of the stalest one, and spins the radar without limit when an opponent is unaccounted for
 * or too stale.
 */
package C;

import B.S;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Set;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class RadarLock extends cb.mega.Module {
  private Point2D.Double myPosition;
  private HashMap enemyMap;
  private int sEnemies;
  private long currentTime;
  private double dRadarHeading;
  
  public final void roundStart() {
    myPosition = new Point2D.Double();
    enemyMap = new HashMap();
  }
  
  public final void tick() {
    int enemies = 0;
    long oldest = Long.MAX_VALUE;
    Z_2 target = null;
    // Both limits start at zero, so the sweep always includes the current radar heading; leastCCW
    // can only become more negative and leastCW only more positive.
    double leastCCW = 0.0D;
    double leastCW = 0.0D;
    for (String name: (Set<String>)enemyMap.keySet()) {
      Z_2 e = (Z_2)enemyMap.get(name);
      if (e.alive) {
        enemies++;
        double absBearing = S.absoluteBearing(myPosition, e.position);
        double distance = myPosition.distance(e.position);
        // widen the sweep by how far the enemy could have moved since last seen
        double offset = Math.atan((currentTime - e.lastSeen) * Rules.MAX_VELOCITY / distance);
        // For an enemy last seen 5 ticks ago at distance 400, offset is atan(40/400), about 0.0997
        // rad, so each edge moves out by roughly 5.7 degrees.
        leastCCW = Math.min(leastCCW, Utils.normalRelativeAngle(absBearing - offset - dRadarHeading));
        leastCW = Math.max(leastCW, Utils.normalRelativeAngle(absBearing + offset - dRadarHeading));
        // The strict comparison keeps the first entry met among equal scan times, in HashMap
        // iteration order.
        if (e.lastSeen < oldest) {
          oldest = e.lastSeen;
          target = e;
        } 
      } 
    } 
    // Lock only while every robot still in play is counted alive, and even the stalest one was
    // seen at most 10 ticks ago. Otherwise fall back to turnRadarRight(infinity).
    if (enemies >= sEnemies && target != null && currentTime - oldest <= 10L) {
      double bearing = S.absoluteBearing(myPosition, target.position);
      // The turn goes to the outermost edge on the stalest target's side, so one turn passes over
      // it and every other enemy on that side.
      if (Utils.normalRelativeAngle(bearing - dRadarHeading) < 0.0D) {
        turnRadarRight(leastCCW);
      } else {
        turnRadarRight(leastCW);
      } 
    } else {
      turnRadarRight(Double.POSITIVE_INFINITY);
    } 
  }
  
  /**
   * sEnemies is the live opponent count that tick compares its own alive count against.
   */
  public final void onStatus(StatusEvent e) {
    myPosition.setLocation(e.getStatus().getX(), e.getStatus().getY());
    sEnemies = e.getStatus().getOthers();
    currentTime = e.getStatus().getTime();
    dRadarHeading = e.getStatus().getRadarHeadingRadians();
  }
  
  public final void onScannedRobot(ScannedRobotEvent e) {
    // Unknown names get a fresh entry, so a robot is tracked from its first scan onward.
    if (!enemyMap.containsKey(e.getName()))
      enemyMap.put(e.getName(), new Z_2()); 
    Z_2 en = (Z_2)enemyMap.get(e.getName());
    en.alive = true;
    double bearing = getHeading() + e.getBearingRadians();
    en.position = S.pointAt(myPosition, bearing, e.getDistance());
    en.lastSeen = currentTime;
  }
  
  public final void onRobotDeath(RobotDeathEvent e) {
    // A death for a never-scanned name still creates an entry, marked dead, so tick skips it.
    if (!enemyMap.containsKey(e.getName()))
      enemyMap.put(e.getName(), new Z_2()); 
    ((Z_2)enemyMap.get(e.getName())).alive = false;
  }
  
  public final void onBulletHit(BulletHitEvent e) {}
  
  public final void onBulletMissed(BulletMissedEvent e) {}
  
  public final void onHitByBullet(HitByBulletEvent e) {}
  
  public final void onBulletHitBullet(BulletHitBulletEvent e) {}
  
  public final void onRoundEnded(RoundEndedEvent e) {
    for (String name : (Set<String>)enemyMap.keySet()) {
      Z_2 en = (Z_2)enemyMap.get(name);
      // Every entry becomes dead with a far-past scan time, so none can pass tick's 10-tick
      // freshness test until it is scanned again.
      en.lastSeen = -999L;
      en.alive = false;
    } 
  }
}
