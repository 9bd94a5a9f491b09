package cb.mega;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

/**
 * A real battle on 800x600 in the Robocode home that the build prepares, with the robot as
 * Robocode loads it from the build output; keeps every turn's snapshot and the results.
 */
final class Battle extends BattleAdaptor {

    /**
     * One engine per JVM, reused by every battle and rooted at the robocode.home system property.
     */
    private static RobocodeEngine engine;

    final List<ITurnSnapshot> turns = new ArrayList<>();
    BattleResults[] results;

    Battle(int rounds, String robots) {
        if (engine == null) {
            engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
        }
        // The listener is attached only for this battle. Otherwise a later Battle's turns would
        // also land in this one's list.
        engine.addBattleListener(this);
        // true makes runBattle wait until the battle ends, so turns and results are complete when
        // the constructor returns.
        engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
                engine.getLocalRepository(robots)), true);
        engine.removeBattleListener(this);
    }

    @Override
    public void onTurnEnded(TurnEndedEvent event) {
        // Every snapshot is kept, so memory grows with rounds and robot count.
        turns.add(event.getTurnSnapshot());
    }

    @Override
    public void onBattleCompleted(BattleCompletedEvent event) {
        results = event.getIndexedResults();
    }

    /**
     * The turns of one round, as robot index's snapshots.
     */
    List<IRobotSnapshot> robot(int index, int round) {
        List<IRobotSnapshot> robot = new ArrayList<>();
        for (ITurnSnapshot turn : turns) {
            if (turn.getRound() == round) {
                // The index follows the order of the robots string; 0 is the first named robot.
                robot.add(turn.getRobots()[index]);
            }
        }
        return robot;
    }

    /**
     * Everything robot index printed to its console.
     */
    String console(int index) {
        StringBuilder text = new StringBuilder();
        for (ITurnSnapshot turn : turns) {
            // Each turn's snapshot holds that turn's output, so concatenating them gives the whole
            // console.
            text.append(turn.getRobots()[index].getOutputStreamSnapshot());
        }
        return text.toString();
    }

    /**
     * The round:id of the bullets that robot owner fired, or only of those in the given state.
     */
    Set<String> bullets(int owner, BulletState state) {
        Set<String> ids = new HashSet<>();
        for (ITurnSnapshot turn : turns) {
            for (IBulletSnapshot bullet : turn.getBullets()) {
                if (bullet.getOwnerIndex() == owner && !bullet.isExplosion() && (state == null || bullet.getState() == state)) {
                    // A bullet shows up in many turns, and the set counts it once. The round
                    // prefix keeps equal ids from different rounds apart.
                    ids.add(turn.getRound() + ":" + bullet.getBulletId());
                }
            }
        }
        return ids;
    }
}
