/*
 * Runs a Robocode robot whose behaviour lives entirely in a list of Module objects. Each turn, run
 * ticks every module in order and then calls execute, and each forwarded event goes to every
 * module in that same order. The module list and the initialized flag are static, so they are
 * built and set up once, on the first status event, and survive across rounds. The per-instance
 * counters start over with each new robot instance. Every module call is wrapped in wall-clock
 * timing, and the milliseconds are added to that module's total.
 */
package cb.mega;

import Z.Gun;

import java.awt.Color;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;

public class Firestarter extends AdvancedRobot {

    private static boolean initialized = false;
    private static ArrayList<Module> modules;
    private int hitWallCount = 0;
    private int skippedTurnCount = 0;

    static {
        // Runs once when the class is loaded, before any round or robot instance exists.
        B.I_2.init();
    }

    public final void run() {
        setColors(new Color(172, 5, 30), new Color(235, 193, 55), new Color(255, 93, 55));

        // Lets the radar turn independently of the gun and the gun independently of the body, so
        // one module's turn commands are not altered by another part's rotation.
        setAdjustRadarForGunTurn(true);
        setAdjustGunForRobotTurn(true);

        // Loops until the round ends and iterates the static list, so it relies on initialize
        // having filled it; set calls made by modules take effect only when execute ends the turn.
        do {
            for (Module module : modules) {
                // Timing is in whole milliseconds: a call running from 1000 to 1003 adds 3, and a
                // sub-millisecond call often adds 0.
                long start = System.currentTimeMillis();
                module.tick();
                module.addElapsed(System.currentTimeMillis() - start);
            }
            execute();
        } while (true);
    }

    private void initialize() {
        // One time initialization, the module list is static and kept across rounds
        if (!initialized) {
            modules = new ArrayList<>();
            // Modules run in the order added here, for ticks and events alike.
            addModule(new Gun());

            addModule(new I.GunTargeting());
            addModule(new C.RadarLock());

            for (Module module : modules) {
                long start = System.currentTimeMillis();
                // The robot is attached before init, so a module's init can already use the
                // forwarding helpers.
                module.setRobot(this);
                module.init();
                module.addElapsed(System.currentTimeMillis() - start);
            }

            initialized = true;
        }
    }

    private void addModule(Module module) {
        modules.add(module);
    }

    public final void onStatus(StatusEvent e) {
        initialize();

        // Time 0 marks a round's first turn, so roundStart reaches every module before that turn's
        // onStatus does.
        if (e.getTime() == 0) {
            for (Module module : modules) {
                long start = System.currentTimeMillis();
                module.roundStart();
                module.addElapsed(System.currentTimeMillis() - start);
            }
        }

        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onStatus(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onScannedRobot(ScannedRobotEvent e) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onScannedRobot(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onRobotDeath(RobotDeathEvent e) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onRobotDeath(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onBulletHit(BulletHitEvent e) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onBulletHit(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onBulletMissed(BulletMissedEvent e) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onBulletMissed(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onBulletHitBullet(BulletHitBulletEvent e) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onBulletHitBullet(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onHitByBullet(HitByBulletEvent e) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onHitByBullet(e);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onRoundEnded(RoundEndedEvent event) {
        for (Module module : modules) {
            long start = System.currentTimeMillis();
            module.onRoundEnded(event);
            module.addElapsed(System.currentTimeMillis() - start);
        }
    }

    public final void onHitWall(HitWallEvent e) {
        // Counted on this instance only and not forwarded to modules.
        hitWallCount++;
    }

    public final void onSkippedTurn(SkippedTurnEvent e) {
        skippedTurnCount++;
    }

}
