/*
 * Describes one enemy shot as a wave: origin, fire time, power, speed, bearing and our lateral
 * motion at firing. getBandwidths turns distance, power and lateral velocity into a key,
 * updateFactors fills guessFactors and weights from stats entries returned for that key, and
 * danger scores a point against them. updateFactors must run before danger, as the lists are null
 * until then.
 */
package Z;

import B.J;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

public class Wave {
	EnemyInfo enemy;
	Point2D.Double origin;
	long fireTime;
	double power;
	double bulletSpeed;
	double absoluteBearing;
	double distance;
	double lateralVelocity;
	int direction;
	
	//guessfactor stuff	
	ArrayList guessFactors;
	ArrayList weights;
	
	public final void updateFactors (J stats) {
		guessFactors = new ArrayList();
		weights = new ArrayList();
		
		for (B.B_2 bin : (List<B.B_2>) stats.nearest(getBandwidths(), 10, false)) {
			guessFactors.add(bin.value);
			weights.add(bin.distance);
		}
		
		// Without stored entries, a single factor 0 with weight 1 is used.
		if (guessFactors.isEmpty()) {
			guessFactors.add(0d);
			weights.add(1d);
		}
	}
	
	public final double guessFactor (Point2D.Double target, double bulletPower) {
		double angle = B.S.absoluteBearing(origin, target);
		// The angle offset is signed by the wave direction and divided by the maximum escape angle
		// of the bullet power, giving the factor stored in the stats.
		return direction * Utils.normalRelativeAngle(angle - absoluteBearing) / B.S.maxEscapeAngle(bulletPower);
	}
	
	public final double danger (Point2D.Double point) {
		double sum = 0d;
		// width is the angle a 36-pixel robot covers at this distance, in units of the maximum
		// escape angle.
		double width = Math.atan(36d / point.distance(origin)) / B.S.maxEscapeAngle(power);
		for (int i = 0; i < guessFactors.size(); ++i) {
			double index = ((Double)guessFactors.get(i) - guessFactor(point, power)) / width;
			// Each factor adds 1/(1+index²), scaled down as its weight grows.
			sum += (1d /(1d + index * index) / (0.5d + (Double)weights.get(i)));
		}
		return sum;
	}
	
	public final double[] getBandwidths() {
		// Example: distance 180, power 3 and lateral velocity 8 give {0.5, 1, 1}.
		return new double[] {1 / (1 + distance / 180), power / Rules.MAX_BULLET_POWER, lateralVelocity / Rules.MAX_VELOCITY};
	}
}
