/*
 * Checks Wave's guess factor sign and scale, and that its danger follows the factors its enemy has
 * learned, on waves set up by hand from 400,100 aimed north at a distance of 200.
 */
package Z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

import B.S;

public class WaveTest {

    /**
     * Only direction differs between the waves made here; absoluteBearing 0 aims them north.
     */
    private Wave wave(int direction) {
        Wave wave = new Wave();
        wave.enemy = new EnemyInfo();
        wave.origin = new Point2D.Double(400, 100);
        wave.absoluteBearing = 0;
        wave.power = 2;
        wave.direction = direction;
        wave.distance = 200;
        wave.lateralVelocity = 8;
        return wave;
    }

    /**
     * The point 200 from the wave's origin at this guess factor.
     */
    private Point2D.Double at(Wave wave, double factor) {
        // The factor times the max escape angle, flipped by direction, so a factor of 1 lands at
        // the edge of the escape range.
        return S.pointAt(wave.origin, wave.direction * factor * S.maxEscapeAngle(wave.power), 200);
    }

    @Test
    public void guessFactorIsSignedByTheWaveDirection() {
        // 450,300 lies east of the wave's north line, so its factor takes the sign of the
        // direction.
        Point2D.Double east = new Point2D.Double(450, 300);
        assertTrue(wave(1).guessFactor(east, 2) > 0);
        assertTrue(wave(-1).guessFactor(east, 2) < 0);
        assertEquals(1, wave(1).guessFactor(at(wave(1), 1), 2), 1e-9);
    }

    @Test
    public void dangerIsLowestFarFromTheLearnedFactors() {
        Wave fresh = wave(1);
        // With the enemy's stats fresh, the danger is expected to be higher at factor 0 than at
        // 0.9.
        fresh.updateFactors(fresh.enemy.stats);
        assertTrue(fresh.danger(at(fresh, 0)) > fresh.danger(at(fresh, 0.9)));

        Wave learned = wave(1);
        // Once 0.8 is recorded, the danger is expected to be higher there than at its mirror,
        // -0.8.
        learned.enemy.record(learned.getBandwidths(), 0.8);
        learned.updateFactors(learned.enemy.stats);
        assertTrue(learned.danger(at(learned, 0.8)) > learned.danger(at(learned, -0.8)));
    }
}
