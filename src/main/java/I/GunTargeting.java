/*
 * Chooses and fires at an aim point built from predicted enemy positions. onScannedRobot appends
 * one velocity and turn-rate sample for each elapsed tick and stores the matching feature vector
 * with its sample index in the enemy's buffer. When the gun is nearly cool, tick gets 50 past
 * matches for each live enemy, replays the motion that followed each one until a bullet could
 * arrive, and scores the points by how many share a bearing. init must run before the other
 * methods because it creates the shared collections.
 */
package I;

import B.B_2;
import B.S;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import robocode.BulletHitEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class GunTargeting extends cb.mega.Module {
  private double maxX;
  
  private double maxY;
  
  private Point2D.Double myPosition;
  
  private double dEnergy;
  
  private double dHeading;
  
  private HashMap enemies;
  
  private ArrayList candidates;
  
  private Point2D.Double aimPoint;
  
  private int sEnemies;
  
  private long time;
  
  private double minScore;
  
  private double maxScore;
  
  private double[] averageScores;
  
  private double dScore;
  
  private double targetEnergy;
  
  public final void init() {
    maxX = getBattleFieldWidth();
    maxY = getBattleFieldHeight();
    myPosition = new Point2D.Double();
    enemies = new HashMap();
    aimPoint = null;
    candidates = new ArrayList();
    minScore = Double.POSITIVE_INFINITY;
    maxScore = Double.NEGATIVE_INFINITY;
    // The array is indexed by the live opponent count, so it needs getOthers()+1 slots to cover
    // counts from 0 up to the starting number.
    averageScores = new double[getOthers() + 1];
  }
  
  public final void roundStart() {
    aimPoint = null;
    candidates.clear();
  }
  
  public final void tick() {
    // Only the nearest live enemy's distance affects fire power; the aim point may belong to any
    // enemy.
    EnemyRecord target = null;
    double minDistance = Double.POSITIVE_INFINITY;
    for (String name: (Set<String>)enemies.keySet()) {
      EnemyRecord e = (EnemyRecord)enemies.get(name);
      if (e.alive) {
        double distance = this.myPosition.distance(e.location);
        if (distance < minDistance) {
          minDistance = distance;
          target = e;
        } 
      } 
    } 
    // While the gun is hot, nothing is predicted and the candidates from the last cool tick
    // remain.
    if (getGunHeat() > 0.11D)
      return; 
    this.candidates.clear();
    if (target != null) {
      // Power is the smallest of three times the previous best score, own energy minus 0.01, and a
      // quarter of the strongest energy in the previous best cluster: score 0.2, energy 80 and
      // cluster energy 12 give min(0.6, 79.99, 3) = 0.6. Before any scoring targetEnergy is 0, so
      // the limit below raises power to the minimum.
      double firePower = Math.min(Math.min(this.dScore * 3.0D, this.dEnergy - 0.01D), this.targetEnergy / 4.0D);
      if (minDistance > 400.0D)
        firePower = Math.min(firePower, this.dEnergy / 10.0D); 
      // With more than 7 opponents the computed value is replaced by near-maximum power.
      if (this.sEnemies > 7)
        firePower = 2.999D; 
      firePower = S.limit(Rules.MIN_BULLET_POWER, firePower, 2.999D);
      ArrayList hitBearings = new ArrayList();
      ArrayList weights = new ArrayList();
      ArrayList enemyEnergies = new ArrayList();
      for (String name : (Set<String>)enemies.keySet()) {
        EnemyRecord e = (EnemyRecord)enemies.get(name);
        if (e.alive)
          for (B_2 d : (List<B_2>)e.buffer.nearest(e.getFeatures(), 50, false)) {
            Point2D.Double candpoint = predictPosition(e, firePower, (Integer)d.value);
            if (candpoint != null) {
              this.candidates.add(candpoint);
              hitBearings.add(S.absoluteBearing(this.myPosition, candpoint));
              // The weight is computed from 18 over the candidate's distance and serves both as
              // its score contribution and as the bearing tolerance in the scoring loop.
              weights.add(B.I_2.atan(18.0D / this.myPosition.distance(candpoint)));
              enemyEnergies.add(e.energy);
            } 
          }  
      } 
      this.aimPoint = null;
      double bestScore = 0.0D;
      this.targetEnergy = 0.0D;
      // Each candidate sums the smaller weight of every pair whose bearings differ by less than
      // that weight, itself included, so points where many predictions agree win. Because the test
      // is >=, the last candidate among equal scores is kept.
      for (int i = 0; i < this.candidates.size(); i++) {
        double score = 0.0D;
        double exEnergy = 0.0D;
        for (int j = 0; j < this.candidates.size(); j++) {
          double weight = Math.min((Double)weights.get(i), (Double)weights.get(j));
          if (Math.abs(Utils.normalRelativeAngle((Double)hitBearings.get(i) - (Double)hitBearings.get(j))) < weight) {
            score += weight;
            // exEnergy is the highest energy in the winning cluster and caps the next shot's
            // power.
            exEnergy = Math.max(exEnergy, (Double)enemyEnergies.get(j));
          } 
        } 
        if (score >= bestScore) {
          bestScore = score;
          this.aimPoint = (Point2D.Double)this.candidates.get(i);
          this.targetEnergy = exEnergy;
        } 
      } 
      this.minScore = Math.min(this.minScore, bestScore);
      this.maxScore = Math.max(this.maxScore, bestScore);
      // Moving average giving the new score 1/100 weight, kept separately for each opponent count.
      this.averageScores[this.sEnemies] = (bestScore + 99.0D * this.averageScores[this.sEnemies]) / 100.0D;
      this.dScore = bestScore;
      if (this.aimPoint != null) {
        // The random term moves the aim by up to half the computed width to either side.
        turnGunRight(Utils.normalRelativeAngle(S.absoluteBearing(this.myPosition, this.aimPoint) + (0.5D - Math.random()) * B.I_2.atan(10.0D / this.myPosition.distance(this.aimPoint)) - getGunHeading()));
        // fires only when the gun is already aligned with the aim point
        if (this.dEnergy > 0.101D && Math.abs(getGunTurnRemaining()) < B.I_2.atan(18.0D / this.myPosition.distance(this.aimPoint)))
          fireBullet(firePower);
      } 
    } 
  }
  
  /**
   * Replays the recorded turn rates and velocities after sample t0 from the enemy's current
   * location and heading until bullet travel deltaT times speed reaches the point. Null means the
   * history ran out or the point lies within 18 of a wall. Power 2 gives speed 20 - 3*2 = 14, so a
   * point 280 away is reached at tick 20.
   */
  private Point2D.Double predictPosition(EnemyRecord e, double firePower, int t0) {
    Point2D.Double position = new Point2D.Double();
    position.setLocation(e.location);
    double direction = e.heading;
    int deltaT = 0;
    do {
      deltaT++;
      if (t0 + deltaT >= e.turnRates.size())
        return null; 
      direction += (Double)e.turnRates.get(t0 + deltaT);
      position = S.pointAt(position, direction, (Double)e.velocities.get(t0 + deltaT));
    } while (this.myPosition.distance(position) > deltaT * Rules.getBulletSpeed(firePower) && 
      inField(position, 18.0D));
    if (!inField(position, 18.0D))
      return null; 
    return position;
  }
  
  public final void onStatus(StatusEvent e) {
    this.myPosition.setLocation(e.getStatus().getX(), e.getStatus().getY());
    this.dEnergy = e.getStatus().getEnergy();
    this.dHeading = e.getStatus().getHeadingRadians();
    this.sEnemies = e.getStatus().getOthers();
    this.time = e.getStatus().getTime();
    // At tick 0 each record's energy estimate and last scan time are reset.
    if (this.time == 0L)
      for (String name : (Set<String>)enemies.keySet()) {
        EnemyRecord en = (EnemyRecord)enemies.get(name);
        en.energyEstimate = 0.0D;
        en.lastScanTime = 0L;
      }  
  }
  
  public final void onScannedRobot(ScannedRobotEvent e) {
    if (!this.enemies.containsKey(e.getName()))
      this.enemies.put(e.getName(), new EnemyRecord()); 
    EnemyRecord en = (EnemyRecord)this.enemies.get(e.getName());
    en.alive = true;
    en.others = this.sEnemies;
    // An energy drop between scans within the legal bullet power range is taken as a shot; on the
    // first scan the stored energy is 0, so the difference is negative and never matches.
    double dEnergyKickback = en.energy - e.getEnergy();
    if (dEnergyKickback >= Rules.MIN_BULLET_POWER && dEnergyKickback <= Rules.MAX_BULLET_POWER)
      en.lastFirePower = dEnergyKickback; 
    en.energy = e.getEnergy();
    double bearing = this.dHeading + e.getBearingRadians();
    // deltaT is the number of ticks since this enemy's previous scan; the loop at the end appends
    // that many samples, keeping one sample per tick.
    double deltaT = e.getTime() - en.lastScanTime;
    en.location = S.pointAt(this.myPosition, bearing, e.getDistance());
    if (Math.abs(e.getVelocity()) < Math.abs(en.velocity)) {
      en.timeSinceDecel = 0.0D;
    } else {
      en.timeSinceDecel += deltaT;
    } 
    // The heading change is spread evenly over the elapsed ticks: 0.1 rad over 2 ticks gives 0.05
    // per tick.
    double angularVelocity = Utils.normalRelativeAngle(e.getHeadingRadians() - en.heading) / deltaT;
    if (Math.abs(e.getVelocity() - en.velocity) < 0.01D && Math.abs(angularVelocity - en.turnRate) < 0.01D) {
      en.steadyTime += deltaT;
    } else {
      en.steadyTime = 0.0D;
    } 
    en.velocity = e.getVelocity();
    en.heading = e.getHeadingRadians();
    en.turnRate = angularVelocity;
    en.lastScanTime = e.getTime();
    // The search starts with the distance and angle to this robot, so those values remain if no
    // other live enemy is closer.
    double nearestEnemy = this.myPosition.distance(en.location);
    double nearestEnemyAngle = Utils.normalRelativeAngle(en.heading - S.absoluteBearing(en.location, this.myPosition));
    for (String name : (Set<String>)this.enemies.keySet()) {
      EnemyRecord e2 = (EnemyRecord)this.enemies.get(name);
      if (e2.alive)
        if (e2 != en) {
          double distance = en.location.distance(e2.location);
          if (distance < nearestEnemy) {
            nearestEnemy = distance;
            nearestEnemyAngle = Utils.normalRelativeAngle(en.heading - S.absoluteBearing(en.location, e2.location));
          } 
        }  
    } 
    en.nearestDistance = nearestEnemy;
    en.nearestAngle = nearestEnemyAngle;
    for (int t = 0; t < deltaT; t++) {
      en.velocities.add(en.velocity);
      en.turnRates.add(angularVelocity);
      // Each feature vector is paired with the index of the sample just appended, which tick
      // passes back to predictPosition as t0.
      en.buffer.add(en.getFeatures(), en.velocities.size() - 1);
    } 
  }
  
  public final void onRobotDeath(RobotDeathEvent e) {
    if (!this.enemies.containsKey(e.getName()))
      this.enemies.put(e.getName(), new EnemyRecord()); 
    ((EnemyRecord)this.enemies.get(e.getName())).alive = false;
  }
  
  public final void onBulletHit(BulletHitEvent e) {
    if (!this.enemies.containsKey(e.getName()))
      this.enemies.put(e.getName(), new EnemyRecord()); 
    EnemyRecord en = (EnemyRecord)this.enemies.get(e.getName());
    // energyEstimate is only reduced while it is positive.
    if (en.energyEstimate > 0.0D)
      en.energyEstimate -= Rules.getBulletDamage(e.getBullet().getPower()); 
  }
  
  /**
   * True when the point is at least margin inside every edge of the field size read in init.
   */
  private boolean inField(Point2D.Double position, double margin) {
    return (position.x >= margin && position.y >= margin && position.x + margin <= this.maxX && 
      position.y + margin <= this.maxY);
  }
}
