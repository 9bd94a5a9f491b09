/*
 * Runs real battles through Battle and asserts broad bounds on the robot's movement, radar, gun
 * and dodging, taken from turn snapshots and bullet states. A three-round battle against
 * sample.SittingDuck is built lazily on first use and then reused by the start, radar and gun
 * tests, while the melee and duel tests start battles of their own. Bullets are compared as
 * round:id strings and split per round by their prefix, with index 0 always the robot under test.
 */
package cb.mega;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.Test;

import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.util.Utils;

/**
 * One real battle a job, asserting what the job must show. The robot's own randomness is not
 * seeded, so each bound keeps a wide margin.
 */
public class JobsTest {

    private static final String ROBOT = "cb.mega.Firestarter*";

    /**
     * Static, because JUnit builds a new instance for each test, and only a shared field lets one
     * battle serve three tests.
     */
    private static Battle duck;

    /**
     * The robot against sample.SittingDuck, shared by the start, radar and gun tests.
     */
    private static Battle duck() {
        if (duck == null) {
            duck = new Battle(3, ROBOT + ",sample.SittingDuck");
        }
        return duck;
    }

    /**
     * The colon in the prefix keeps round 1 from matching ids of round 10 or later.
     */
    private static int inRound(Set<String> bullets, int round) {
        int count = 0;
        for (String id : bullets) {
            count += id.startsWith(round + ":") ? 1 : 0;
        }
        return count;
    }

    /**
     * The same north-zero, clockwise bearing as S.absoluteBearing, taken between snapshot
     * positions.
     */
    private static double bearing(IRobotSnapshot from, IRobotSnapshot to) {
        return Math.atan2(to.getX() - from.getX(), to.getY() - from.getY());
    }

    @Test
    public void startRunsEveryRoundWithNoException() {
        Battle battle = duck();
        // The whole console text serves as the failure message.
        assertFalse(battle.console(0), battle.console(0).contains("Exception"));
        Set<String> fired = battle.bullets(0, null);
        for (int round = 0; round < 3; round++) {
            List<IRobotSnapshot> robot = battle.robot(0, round);
            double path = 0;
            // Sums the step between each pair of consecutive turns, so a robot that stands still
            // in a round fails the 100 bound.
            for (int t = 1; t < robot.size(); t++) {
                path += Math.hypot(robot.get(t).getX() - robot.get(t - 1).getX(), robot.get(t).getY() - robot.get(t - 1).getY());
            }
            assertTrue("round " + round + " path " + path, path > 100);
            assertTrue("round " + round, inRound(fired, round) > 0);
        }
    }

    @Test
    public void radarStaysOnTheEnemyOnceSeen() {
        Battle battle = duck();
        for (int round = 0; round < 3; round++) {
            List<IRobotSnapshot> robot = battle.robot(0, round);
            List<IRobotSnapshot> enemy = battle.robot(1, round);
            // Starts at turn 10 to give the radar time to find the enemy, and stops once the
            // enemy's energy reaches 0; off is normalized to -pi..pi.
            for (int t = 10; t < enemy.size() && enemy.get(t).getEnergy() > 0; t++) {
                double off = Utils.normalRelativeAngle(robot.get(t).getRadarHeading() - bearing(robot.get(t), enemy.get(t)));
                assertTrue("round " + round + " turn " + t + " off " + Math.toDegrees(off), Math.abs(off) < Math.toRadians(10));
            }
        }
    }

    @Test
    public void gunHitsAStillTargetEveryRoundAndAMovingOne() {
        Battle battle = duck();
        Set<String> hits = battle.bullets(0, BulletState.HIT_VICTIM);
        for (int round = 0; round < 3; round++) {
            assertTrue("round " + round, inRound(hits, round) > 0);
        }
        // Integer division: with 25 bullets fired, 13 or more must hit.
        assertTrue(hits.size() + " of " + battle.bullets(0, null).size(), hits.size() > battle.bullets(0, null).size() / 2);
        // sample.Walls keeps moving; indexed results put the robot at 0, and it must have done
        // some bullet damage.
        assertTrue(new Battle(2, ROBOT + ",sample.Walls").results[0].getBulletDamage() > 0);

        // Against ten opponents, the only check is that no exception reaches the console.
        Battle crowd = new Battle(1, ROBOT + ",sample.Walls,sample.SpinBot,sample.Crazy,sample.Fire,sample.Tracker"
                + ",sample.TrackFire,sample.RamFire,sample.Corners,sample.SittingDuck,sample.Target");
        assertFalse(crowd.console(0), crowd.console(0).contains("Exception"));
    }

    @Test
    public void meleeHeadsForACornerThenKeepsMovingToNewSpots() {
        Battle battle = new Battle(2, ROBOT + ",sample.Walls,sample.SpinBot,sample.Crazy,sample.Fire,sample.Tracker");
        int windows = 0;
        int moved = 0;
        for (int round = 0; round < 2; round++) {
            List<IRobotSnapshot> robot = battle.robot(0, round);
            // By turn 7, the distance to the nearest corner must have dropped by more than 1.
            assertTrue("round " + round, corner(robot.get(7)) < corner(robot.get(0)) - 1);
            // Windows of 20 turns count only while the robot and at least two of the five enemies
            // have energy; a window counts as moved past 30 pixels.
            for (int t = 20; t < robot.size(); t += 20) {
                int enemies = 0;
                for (int i = 1; i < 6; i++) {
                    enemies += battle.robot(i, round).get(t).getEnergy() > 0 ? 1 : 0;
                }
                if (enemies >= 2 && robot.get(t).getEnergy() > 0) {
                    windows++;
                    IRobotSnapshot before = robot.get(t - 20);
                    moved += Math.hypot(robot.get(t).getX() - before.getX(), robot.get(t).getY() - before.getY()) > 30 ? 1 : 0;
                }
            }
        }
        // More than 70% of the windows must show that movement.
        assertTrue(moved + " of " + windows, moved > windows * 0.7);
    }

    /**
     * Distance to the nearest corner, 18 inside the walls.
     */
    private static double corner(IRobotSnapshot robot) {
        // 782 and 582 are the field's 800 and 600 less 18; at 100,100 the result is hypot(82, 82),
        // about 116.
        return Math.hypot(Math.min(robot.getX() - 18, 782 - robot.getX()), Math.min(robot.getY() - 18, 582 - robot.getY()));
    }

    @Test
    public void duelDodgesMoreThanAStillRobot() {
        // TrackFire is index 1 in both battles, so its hit rate on the robot can be set against
        // its rate on SittingDuck.
        Battle battle = new Battle(3, ROBOT + ",sample.TrackFire");
        Battle still = new Battle(1, "sample.SittingDuck,sample.TrackFire");
        int fired = battle.bullets(1, null).size();
        double hitRate = battle.bullets(1, BulletState.HIT_VICTIM).size() / (double)fired;
        double stillRate = still.bullets(1, BulletState.HIT_VICTIM).size() / (double)still.bullets(1, null).size();
        // At least 10 bullets, so the hit rate rests on more than a few shots.
        assertTrue("fired " + fired, fired >= 10);
        // The robot must be hit at less than half the rate of the robot that stands still.
        assertTrue(hitRate + " against " + stillRate, hitRate < stillRate / 2);
    }
}
