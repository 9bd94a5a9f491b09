/*
 * Base class for the robot's pluggable behaviours: the host attaches itself with setRobot, then
 * calls init, roundStart, tick and the event hooks, which do nothing unless a subclass overrides
 * them. The final helpers forward to the robot's non-blocking set and get calls in radians, so
 * commands issued in a hook take effect when the host calls execute.
 */
package cb.mega;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

public abstract class Module {

    /**
     * Null until setRobot runs; every helper dereferences it, so none may be called from a
     * constructor.
     */
    private AdvancedRobot robot;

    /**
     * Milliseconds summed by the host's timing of this module's calls, kept across rounds.
     */
    private long elapsedTime = 0;

    public final void addElapsed(long millis) {
        elapsedTime += millis;
    }

    public final void setRobot(AdvancedRobot robot) {
        this.robot = robot;
    }

    public final void turnGunRight(double radians) {
        robot.setTurnGunRightRadians(radians);
    }

    public final void turnRadarRight(double radians) {
        robot.setTurnRadarRightRadians(radians);
    }

    /**
     * Returns the Bullet from setFireBullet, which is null when the gun cannot fire.
     */
    public final Bullet fireBullet(double power) {
        return robot.setFireBullet(power);
    }

    public final double getHeading() {
        return robot.getHeadingRadians();
    }

    public final double getGunHeading() {
        return robot.getGunHeadingRadians();
    }

    public final void turnRight(double radians) {
        robot.setTurnRightRadians(radians);
    }

    public final void ahead(double distance) {
        robot.setAhead(distance);
    }

    public final void setMaxVelocity(double maxVelocity) {
        robot.setMaxVelocity(maxVelocity);
    }

    public final double getBattleFieldWidth() {
        return robot.getBattleFieldWidth();
    }

    public final double getBattleFieldHeight() {
        return robot.getBattleFieldHeight();
    }

    public final double getGunTurnRemaining() {
        return robot.getGunTurnRemainingRadians();
    }

    public final double getGunHeat() {
        return robot.getGunHeat();
    }

    public final int getOthers() {
        return robot.getOthers();
    }

    /**
     * Called once per battle after setRobot, before any roundStart.
     */
    public void init() {
    }

    public void roundStart() {
    }

    public void tick() {
    }

    public void onStatus(StatusEvent e) {
    }

    public void onScannedRobot(ScannedRobotEvent e) {
    }

    public void onBulletHit(BulletHitEvent e) {
    }

    public void onBulletMissed(BulletMissedEvent e) {
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
    }

    public void onHitByBullet(HitByBulletEvent e) {
    }

    public void onRoundEnded(RoundEndedEvent event) {
    }

    public void onRobotDeath(RobotDeathEvent e) {
    }

}
