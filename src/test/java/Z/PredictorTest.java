/*
 * Checks I_2's three predictions on an 800x600 field, with the robot at 400,300 and a target 200
 * south at 400,100: driveTo's turn, distance and speed, orbit's side, lean and wall margin, and
 * predictPosition's stop where the wave arrives.
 */
package Z;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import robocode.Rules;

public class PredictorTest {

    private final I_2 predictor = new I_2(800, 600);

    private final Point2D.Double position = new Point2D.Double(400, 300);

    private final Point2D.Double target = new Point2D.Double(400, 100);

    @Test
    public void drivesBackwardsWhereThatTurnsLessAndSlowsInSharpTurns() {
        // 410,200 lies behind heading 0, at bearing pi - atan(0.1); flipping by pi gives a turn of
        // -atan(0.1) and the distance -hypot(10, 100).
        double[] behind = predictor.driveTo(position, new Point2D.Double(410, 200), 0);
        assertEquals(-Math.atan(0.1), behind[0], 1e-9);
        assertEquals(-Math.hypot(10, 100), behind[1], 1e-9);
        double[] ahead = predictor.driveTo(position, new Point2D.Double(400, 400), 0);
        // Straight ahead: no turn, and full speed, since 8 * cos 0 is 8.
        assertArrayEquals(new double[] {0, 100, 8}, ahead, 1e-9);
        // 500,350 sits at bearing atan2(100, 50), about 1.11, so it stays forward, but the speed
        // drops to about 8 * cos 1.11, or 3.6.
        double[] sharp = predictor.driveTo(position, new Point2D.Double(500, 350), 0);
        assertTrue(sharp[0] > 1 && sharp[1] > 0 && sharp[2] < behind[2] && behind[2] < 8);
        // A zero distance returns three zeros before any bearing is taken.
        assertArrayEquals(new double[3], predictor.driveTo(position, position, 1), 0);
    }

    @Test
    public void orbitsOnTheChosenSideAwayWhenNearAndTowardWhenFar() {
        // 350 against a distance of 200 leans away by 150/350, about 0.43, so each side's point
        // ends up more than 200 from the target.
        Point2D.Double clockwise = predictor.orbit(position, 1, target, 350, 2);
        Point2D.Double counter = predictor.orbit(position, -1, target, 350, 2);
        assertTrue(clockwise.x > 400 && counter.x < 400);
        assertTrue(clockwise.distance(target) > 200 && counter.distance(target) > 200);
        // The step is the full speed times the ticks a power 2 bullet takes to cover 200, so 8 *
        // 200 / 14, about 114.
        assertEquals(8 * 200 / Rules.getBulletSpeed(2), position.distance(clockwise), 1e-9);
        // A safeDistance of 100 gives -1, clipped to -0.7, so the point leans in toward the
        // target.
        assertTrue(predictor.orbit(position, 1, target, 100, 2).distance(target) < 200);
        // From y 30 the point leans south past the wall, with a step near 154, and is clamped to
        // the 18 margin.
        Point2D.Double nearWall = predictor.orbit(new Point2D.Double(400, 30), 1, new Point2D.Double(400, 300), 350, 2);
        assertEquals(18, nearWall.y, 1e-9);
    }

    @Test
    public void standsWhereTheWaveMeetsIt() {
        Wave wave = new Wave();
        wave.origin = target;
        wave.fireTime = 0;
        wave.bulletSpeed = Rules.getBulletSpeed(2);
        for (int direction = -1; direction <= 1; direction += 2) {
            // The robot heads east at 8 times direction, so it is already moving toward the side
            // it orbits; the wave leaves the target at time 0.
            Point2D.Double meet = predictor.predictPosition(wave, direction, position, 8 * direction, Math.PI / 2, target, 0, 350, 8, 2);
            long arrival = (long)Math.ceil(target.distance(meet) / wave.bulletSpeed);
            assertTrue(direction * (meet.x - 400) > 0);
            // The path must fit within arrival ticks at 8 a tick, yet be longer than arrival - 1
            // ticks could cover.
            assertTrue(position.distance(meet) <= 8 * arrival && position.distance(meet) > 8 * (arrival - 1));
        }
    }
}
