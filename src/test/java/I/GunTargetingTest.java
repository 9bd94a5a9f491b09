/*
 * Drives GunTargeting through a drop in time with hand-built Robocode events, and reads its
 * private enemies map by reflection to count the velocities recorded for the scanned enemy.
 */
package I;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import net.sf.robocode.security.HiddenAccess;
import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

public class GunTargetingTest {

    private static StatusEvent status(long time) {
        // HiddenAccess.init has to run before createStatus; only the time differs between the
        // statuses built here.
        HiddenAccess.init();
        return new StatusEvent(HiddenAccess.createStatus(100, 400, 300, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 0, 0, 2, time));
    }

    private static ScannedRobotEvent scan(long time) {
        // A robot named enemy, 200 away straight ahead, moving at velocity 8.
        ScannedRobotEvent scan = new ScannedRobotEvent("enemy", 100, 0, 200, 0, 8, false);
        HiddenAccess.setEventTime(scan, time);
        return scan;
    }

    @Test
    public void aNewRoundsFirstScanFillsTheTicksSinceTheRoundBegan() throws Exception {
        GunTargeting gun = new GunTargeting();
        // An anonymous AdvancedRobot that overrides only an 800x600 field and one opponent.
        gun.setRobot(new AdvancedRobot() {
            public double getBattleFieldWidth() {
                return 800;
            }

            public double getBattleFieldHeight() {
                return 600;
            }

            public int getOthers() {
                return 1;
            }
        });
        gun.init();
        gun.onStatus(status(900));
        gun.onScannedRobot(scan(900));
        // Time falls from 900 back to 0, as at the start of a new round.
        gun.onStatus(status(0));
        gun.onStatus(status(3));
        gun.onScannedRobot(scan(3));

        Field enemies = GunTargeting.class.getDeclaredField("enemies");
        enemies.setAccessible(true);
        EnemyRecord record = (EnemyRecord)((Map)enemies.get(gun)).get("enemy");
        // 903 is the sum of the two scan times, 900 and 3.
        assertEquals(903, record.velocities.size());
    }
}
