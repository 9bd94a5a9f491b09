package Z;

import B.S;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Movement predictor: the commands that drive to a point, the point that orbits a target, and
 * where the robot stands when a wave reaches it.
 */
public class I_2 {
	
	private double battleWidth;
	private double battleHeight;
	
	public I_2 (double battleWidth, double battleHeight) {
		this.battleWidth = battleWidth;
		this.battleHeight = battleHeight;
	}
	
	/**
	 * {right turn in radians, distance ahead, max velocity}; drives backwards where that turns
	 * less, and slows as the turn grows sharper.
	 */
	public final double[] driveTo (Point2D.Double position, Point2D.Double destination, double heading) {
		double distance = position.distance(destination);
		// A zero distance gives no turn, no move and a velocity of 0.
		if (distance == 0d) {
			return new double[3];
		}
		double turn = Utils.normalRelativeAngle(S.absoluteBearing(position, destination) - heading);
		// Past 90 degrees, reversing needs the smaller turn, so the robot drives backwards.
		if (Math.abs(turn) > Math.PI / 2) {
			turn = Utils.normalRelativeAngle(turn + Math.PI);
			distance = -distance;
		}
		// After the flip |turn| <= pi/2, so the cap runs from 8 straight ahead down to 0 at a
		// right angle.
		return new double[] {turn, distance, Rules.MAX_VELOCITY * Math.cos(turn)};
	}
	
	/**
	 * The point to drive to in order to circle the target, clockwise for direction 1: angled away
	 * while nearer than safeDistance and toward it while farther, as far ahead as the robot goes
	 * at full speed while the bullet crosses the distance, held 18 inside the walls.
	 */
	public final Point2D.Double orbit (Point2D.Double position, int direction, Point2D.Double target, double safeDistance, double bulletPower) {
		double distance = position.distance(target);
		// Zero at exactly safeDistance, which gives a pure perpendicular orbit. Positive when
		// nearer, so the angle turns outward.
		double away = S.limit(-0.7d, (safeDistance - distance) / safeDistance, 0.7d);
		// The angle is measured from the line pointing away from the target; pi/2 is tangent to
		// the circle.
		double angle = S.absoluteBearing(target, position) + direction * (Math.PI / 2 - away);
		// For distance 200 and power 2 (speed 14), this is 8 * 200 / 14 ≈ 114.3 ahead.
		Point2D.Double point = S.pointAt(position, angle, Rules.MAX_VELOCITY * distance / Rules.getBulletSpeed(bulletPower));
		// 18 is half a 36-pixel robot, so its centre cannot reach a wall.
		return new Point2D.Double(S.limit(18d, point.x, battleWidth - 18d), S.limit(18d, point.y, battleHeight - 18d));
	}
	
	/**
	 * Where the robot stands when the wave's front reaches it, following the orbit above every
	 * tick under Robocode's movement rules.
	 */
	public final Point2D.Double predictPosition (Wave wave, int direction, Point2D.Double position, double velocity, double heading, Point2D.Double target, long time, double safeDistance, double maxVelocity, double bulletPower) {
		// Each tick makes a new point, so the caller's position is never changed.
		Point2D.Double point = position;
		// Runs at least one tick, even when the wave has already passed.
		do {
			double[] move = driveTo(point, orbit(point, direction, target, safeDistance, bulletPower), heading);
			// The turn rate depends on the velocity before this tick's change.
			double maxTurn = Rules.getTurnRateRadians(velocity);
			heading += S.limit(-maxTurn, move[0], maxTurn);
			// Sign gives the direction. The speed is the smallest of the cap, the turn-limited
			// velocity and the distance still to go.
			double wanted = Math.signum(move[1]) * Math.min(Math.min(maxVelocity, move[2]), Math.abs(move[1]));
			// Speeding up gains 1 a tick, slowing down loses 2.
			velocity = S.limit(velocity - (velocity > 0d ? Rules.DECELERATION : Rules.ACCELERATION), wanted, velocity + (velocity < 0d ? Rules.DECELERATION : Rules.ACCELERATION));
			point = S.pointAt(point, heading, velocity);
			point.setLocation(S.limit(18d, point.x, battleWidth - 18d), S.limit(18d, point.y, battleHeight - 18d));
			++time;
		} while ((time - wave.fireTime) * wave.bulletSpeed < wave.origin.distance(point));
		return point;
	}
}
