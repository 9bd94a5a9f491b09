/*
 * Steers the robot from status, scan and bullet events: onStatus keeps two ticks of our own
 * position, heading and velocity, prunes passed waves and picks the closest live enemy as target,
 * while onScannedRobot updates each enemy and turns a firing-sized energy drop into a Wave. Each
 * tick chooses a destination, either surfing the nearest wave along an orbit around the target
 * when fewer than two others remain, or sampling random nearby points scored by danger, and then
 * passes it to the predictor's driveTo. In one-on-one, bullets that hit us or hit our bullets are
 * matched to waves, and their guess factors are recorded into that enemy's stats. init must run
 * first, as it creates the collections and points the other methods use.
 */
package Z;

import B.S;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class Gun extends cb.mega.Module {

	//battleground parameters
	private double battleWidth;
	private double battleHeight;
	/**
	 * Target point passed to driveTo each tick; some paths replace it with a new object, others
	 * overwrite it in place with setLocation.
	 */
	private Point2D.Double destination;
	
	//our info
	private double heading;
	private double lastHeading;
	private double secondLastHeading;
	private double velocity;
	private double lastVelocity;
	private double energy;
	private double lastLastVelocity;
	private Point2D.Double myPosition;
	private Point2D.Double lastPosition;
	private Point2D.Double secondLastPosition;
	private long time;
	/**
	 * Estimated ticks until the target's last shot reaches us; onStatus lowers it by one each
	 * status, and refineDestination picks a new point once it drops to zero or below.
	 */
	private int ticksUntilHit;
	
	//enemies
	private HashMap enemies;
	private I_2 predictor;
	private ArrayList waves;
	private ArrayList candidates;
	private EnemyInfo target;
	private int otherCount;
	/**
	 * Orbit direction around the target, always 1 or -1; kept between ticks so the robot continues
	 * the same way until a check flips it.
	 */
	private int direction;
	private Wave currentWave;
	/**
	 * Remembers which wave last had its factors loaded, so updateFactors runs once per wave rather
	 * than every tick.
	 */
	private Wave lastSurfedWave;
	
	private Point2D.Double center;
	private Point2D.Double nearestCorner;
	private Point2D.Double[] corners;
	
	//init
	@Override
	public final void init () {
		battleWidth = getBattleFieldWidth();
		battleHeight = getBattleFieldHeight();
		destination = new Point2D.Double();
		myPosition = new Point2D.Double();
		
		center = new Point2D.Double();
		center.setLocation(battleWidth / 2, battleHeight / 2);
		ticksUntilHit = 0;
		enemies = new HashMap();
		predictor = new I_2(battleWidth, battleHeight);
		
		corners = new Point2D.Double[4];
		for (int i = 0; i < 4; ++i) {
			corners[i] = new Point2D.Double();
			// Corners inset 18 from each wall: i=0 gives (18,18), i=1 (width-18,18), i=2
			// (18,height-18), i=3 (width-18,height-18).
			corners[i].setLocation(18d + (i % 2) * (battleWidth - 36d), i > 1 ? battleHeight - 18d : 18d);
		}
		
		waves = new ArrayList();
		nearestCorner = new Point2D.Double();
		
		direction = 1;
		candidates = new ArrayList();
	}
	
	@Override
	public final void tick () {	
		candidates.clear();
		
		// Fewer than two opponents means wave surfing against one target; with more, danger-scored
		// random points are used.
		if (otherCount < 2) {
			selectDestination();
		} else {
			refineDestination();
		}
		
		//calculate movement
		double[] movement = predictor.driveTo(myPosition, destination, heading);
		//send movement to movement module
		turnRight(movement[0]);
		// driveTo's result is read as turn angle, travel distance and speed cap, in that order.
		ahead(movement[1]);
		setMaxVelocity(movement[2]);
	}
	
	
	//movement logic
	private void refineDestination() {
		// During the first seven ticks the robot just heads for its nearest corner.
		if (time < 7) {
			destination.setLocation(nearestCorner);
		} else {
			//are we done?
			double destDistance = myPosition.distance(destination);
			double centerDistance = myPosition.distance(center);
			
			// A new point is chosen when the estimated shot has arrived, when the current point is
			// over 200 away, or when we sit too near the center; on an 800 by 600 field that last
			// limit is 320.
			if (ticksUntilHit <= 0 || destDistance > 200 || centerDistance < Math.max(battleWidth / 2.5, battleHeight / 2.5)) {
				double distance = 120d;
				//update minimum distance
				if (target != null) {
					// Step length is half the distance to the target, capped by a random value
					// between 80 and 200; with no target it stays 120.
					distance = Math.min(myPosition.distance(target.position) / 2, 80 + (120d * Math.random()));
					
					//find out how long it will take the bullet to reach us
					double bulletPower = target.energyDrop;
					// The last energy drop is taken as the bullet power: power 2 gives speed 14,
					// so a target 420 away yields 30 ticks.
					ticksUntilHit = (int)Math.round(target.position.distance(myPosition) / Rules.getBulletSpeed(bulletPower));
				}
				
				//find a new position; random sampling
				double rad;
				double min = Double.POSITIVE_INFINITY;
				
				// Angles start in [0,1) and advance by random steps under one radian until 4π,
				// giving about 25 samples over two turns.
				for (rad = Math.random(); rad < 4 * Math.PI; rad += Math.random()) {
					// Each sample is clamped 19.5 from the walls, then pulled out of the nearest
					// corner's 100-pixel zone.
					Point2D.Double newDest = smoothWalls(project(S.pointAt(myPosition, rad, distance), 19.5), nearestCorner, 100);
					// Samples shortened too much by clamping are skipped; if none passes, the
					// previous destination stays.
					if (myPosition.distance(newDest) > distance / 1.1) {
						double danger = danger(newDest);
						if (danger < min) {
							min = danger;
							destination = newDest;
						}
					}
				}
			}
		}
	}
	
	private void selectDestination() {
		//select nearest wave
		long nearestHitTime = Long.MAX_VALUE;
		currentWave = null;
		
		for (Wave wave : (ArrayList<Wave>)waves) {
			// Ticks until the wave reaches us, minus one: a wave 300 away, fired 10 ticks ago at
			// power 3 (speed 11), gives floor(190/11)-1 = 16.
			long hitTime = (long)Math.floor((myPosition.distance(wave.origin) 
					- ((time - wave.fireTime) * Rules.getBulletSpeed(wave.power))) 
					/ Rules.getBulletSpeed(wave.power)) - 1L;
			if (hitTime < nearestHitTime) {
				nearestHitTime = hitTime;
				currentWave = wave;
			}
		}
		
		if (currentWave != null && target != null) /*surfing*/ {
			//update waves
			if (currentWave != lastSurfedWave) {
				// Loads the wave's factors from its shooter's stats on the first tick it is
				// surfed; danger needs them.
				currentWave.updateFactors(currentWave.enemy.stats);
				lastSurfedWave = currentWave;
			}
			
			double leastDanger = Double.POSITIVE_INFINITY;
			
			//choose the direction with the least danger
			for (int j = -1; j <=1; j += 2) {
				// Predicts where each orbit direction ends up for this wave; j runs -1 then 1, and
				// a tie keeps -1 because the comparison is strict.
				Point2D.Double candidate = predictor.predictPosition(currentWave, j, myPosition, velocity, heading, target.position, time, safeDistance(), Rules.MAX_VELOCITY, target.energyDrop);
				candidates.add(candidate);
				double danger = currentWave.danger(candidate);
				if (danger < leastDanger) {
					leastDanger = danger;
					direction = j;
				}
			}
			
			//except we are in front of the target...
			if (myPosition.distance(target.position) < 150d) {
				// Within 150 of the target, both orbit points are compared to see whether the
				// chosen one closes in on it.
				Point2D.Double dest1 = predictor.orbit(myPosition, direction, target.position, safeDistance(), target.energyDrop);
				Point2D.Double dest2 = predictor.orbit(myPosition, -direction, target.position, safeDistance(), target.energyDrop);
				
				//distance between target and destination for direction + and direction -
				double distance1 = target.position.distance(dest1);
				double distance2 = target.position.distance(dest2);
				//our distance to each direction
				double distanceMe1 = myPosition.distance(dest1);
				double distanceMe2 = myPosition.distance(dest2);
				
				// Flip when the chosen direction's point is nearer the target than to us while the
				// other direction's point is not.
				if (distance1 < distanceMe1 && distance2 > distanceMe2) /*we are going towards the enemy*/ {
					direction = -direction;
				}
			}
			
			
			//go where we want to go
			destination = predictor.orbit(myPosition, direction, target.position, safeDistance(), target.energyDrop);
			
		} else if (target != null)/*not surfing*/{
			// Without waves the robot keeps orbiting the target, with the same check against
			// drifting toward it.
			destination = predictor.orbit(myPosition, direction, target.position, safeDistance(), target.energyDrop);
			Point2D.Double anotherDest = predictor.orbit(myPosition, -direction, target.position, safeDistance(), target.energyDrop);
			
			//same thing as before, over here
			double distance1 = target.position.distance(destination);
			double distanceMe1 = myPosition.distance(destination);
			double distance2 = target.position.distance(anotherDest);
			double distanceMe2 = myPosition.distance(anotherDest);
			
			if (distance1 < distanceMe1 && distance2 > distanceMe2) /*we are going towards the enemy*/ {
				direction = -direction;
				destination = anotherDest;
			}
		} else 	/*no other robots*/ {		
			// With no live enemy, the destination is set to our own position.
			destination.setLocation(myPosition.x, myPosition.y);
		}
	}
	
	/**
	 * Example: a target 400 away with more energy than us gives 450; otherwise the result is 350.
	 */
	private double safeDistance() {
		//if opponent's energy is higher, we need to be at a safer distance
		if (target != null) {
			if (target.energy > energy) {
				return Math.max(myPosition.distance(target.position) + 50d, 350d);
			} else {
				//dont get within a certain distance
				return 350d;
			}
		} else {
			return 350d;
		}
	}
	
	/**
	 * Scores a candidate point in melee, where lower is better. Each live enemy adds (0.5 +
	 * energy/100 + attack) over the squared distance, so an enemy with 100 energy, 200 away and
	 * with zero attack, adds 1.5/40000.
	 */
	private double danger (Point2D.Double point) {
		double dangerValue = 0d;
		
		//not drop in if enemy is facing us
		for (Object obj : enemies.keySet()) {
			EnemyInfo enemy = (EnemyInfo)enemies.get(obj);
			if (enemy.alive) {
				double distance = point.distanceSq(enemy.position);
				// attack reaches at most 1.5, from the absolute cosine of the difference between
				// two absoluteBearing values: one for the enemy and us, one for the point and the
				// enemy.
				double attack = 1.5d * Math.abs(Math.cos(Utils.normalRelativeAngle(S.absoluteBearing(enemy.position, myPosition) - S.absoluteBearing(point, enemy.position))));
				dangerValue += (0.5d + (enemy.energy / 100d) + attack) / distance; 
			}
		}
		
		for (Wave wave : (ArrayList<Wave>)waves) {
			double fire = Math.abs(Math.cos(Utils.normalRelativeAngle(S.absoluteBearing(wave.origin, myPosition) - S.absoluteBearing(point, wave.origin))));
			// Wave terms ignore distance: each adds 0.0001 times power times the same cosine
			// measure, taken from the wave's origin.
			dangerValue += (0.0001d) * wave.power * fire;
		}
		
		return dangerValue;
	}
	
	/**
	 * Returns the nearest enemy marked alive, or null when none is.
	 */
	private EnemyInfo closestEnemy() {
		EnemyInfo target = null;
		double distance = Double.POSITIVE_INFINITY;
		
		for (Object obj : enemies.keySet()) {
			EnemyInfo info = (EnemyInfo)enemies.get(obj);
				if (info.alive) {
				double newDist = myPosition.distance(info.position);
				if (newDist < distance) {
					distance = newDist;
					target = info;
				}
			}
		}
		
		return target;
	}
	
	
	
	//event processing
	@Override
	public final void onStatus (StatusEvent event) {
		// Keeps two earlier ticks of position, heading and velocity; onScannedRobot builds waves
		// from the oldest of them.
		secondLastPosition = lastPosition;
		lastPosition = myPosition;
		myPosition = new Point2D.Double(event.getStatus().getX(), event.getStatus().getY());
		secondLastHeading = lastHeading;
		lastHeading = heading;
		heading = event.getStatus().getHeadingRadians();
		lastLastVelocity = lastVelocity;
		lastVelocity = velocity;
		velocity = event.getStatus().getVelocity();
		energy = event.getStatus().getEnergy();
		time = event.getStatus().getTime();
		--ticksUntilHit;
		
		//determine nearest corner
		double nearest = Double.POSITIVE_INFINITY;
		// Filled by copying coordinates, so later use of nearestCorner never touches the corners
		// array.
		nearestCorner = new Point2D.Double();
		for (int i = 0; i < 4; ++i) {
			double distance = corners[i].distance(myPosition);
			if (distance < nearest) {
				nearest = distance;
				nearestCorner.setLocation(corners[i]);
			}
		}
		
		// new round
		if (time == 0) {
			// Time zero marks a new round, so waves from the previous round are dropped.
			waves.clear();
			currentWave = null;
		}
		
		//broken waves
		for (int i = 0; i < waves.size(); ++i) {
			Wave wave = (Wave)waves.get(i);
			// Removes waves whose radius has passed our position or whose fire time lies in the
			// future; i steps back so the shifted next element is not skipped.
			if ((time - wave.fireTime) * Rules.getBulletSpeed(wave.power) > (wave.origin.distance(myPosition)) || wave.fireTime > time) {
				waves.remove(i);
				--i;
			}
		}
		
		target = closestEnemy();
		
		otherCount = event.getStatus().getOthers();
	}
	
	@Override
	public final void onScannedRobot (ScannedRobotEvent event) {
		if (!enemies.containsKey(event.getName())) {
			// A new entry starts with zero energy, so the first scan never looks like a shot.
			enemies.put(event.getName(), new EnemyInfo());
		}
		EnemyInfo info = (EnemyInfo)enemies.get(event.getName());
		info.alive = true;
		
		// A drop between 0.1 and 3 matches a legal bullet power with a small tolerance; our hits
		// and the enemy's hit bonuses are corrected in the bullet events.
		double bullet = info.energy - event.getEnergy();
		if (bullet > 0.099d && bullet < 3.01d) {
			info.energyDrop = bullet;
			
			//surfing...
			double nearest = Double.POSITIVE_INFINITY;
			for (Object other : enemies.keySet()) {
				EnemyInfo another = (EnemyInfo)enemies.get(other);
				if (info != another && another.alive) {
					nearest = Math.min(nearest, info.position.distance(another.position));
				}
			}
			
			// A wave is kept only when we are less than 100 farther from the shooter than its
			// nearest other live enemy, so shooters with a nearer rival are skipped.
			if (nearest + 100d > info.position.distance(myPosition)) {
				//if there is someone other than him, we ignore
				Wave wave = new Wave();
				wave.enemy = info;
				wave.origin = new Point2D.Double();
				wave.origin.setLocation(info.position);
				// Origin and fire time come from the previous scan, since info.position and
				// scanTime are overwritten only below.
				wave.fireTime = info.scanTime;
				wave.power = bullet;
				wave.bulletSpeed = Rules.getBulletSpeed(bullet);
				wave.absoluteBearing = S.absoluteBearing(info.position, secondLastPosition);
				wave.distance = event.getDistance();
				// Velocity from two statuses back times the sine of that tick's heading minus the
				// wave bearing; its sign sets direction and lateralVelocity keeps its magnitude.
				double velocity = lastLastVelocity * Math.sin(secondLastHeading - wave.absoluteBearing);
				if (velocity >= 0) {
					wave.direction = 1;
				} else {
					wave.direction = -1;
				}
				wave.lateralVelocity = velocity * wave.direction;
				waves.add(wave);
			}
		}
		// Updated after the drop check, so the next scan compares against this energy.
		info.energy = event.getEnergy();
		
		double bearing = heading + event.getBearingRadians();
		// Enemy position from our position, our heading plus the relative bearing, and the scan
		// distance.
		info.position = S.pointAt(myPosition, bearing, event.getDistance());
		info.scanTime = time;
	}
	
	
	@Override
	public final void onRobotDeath(RobotDeathEvent event) {
		// An enemy first heard of through its death still gets an entry, marked dead.
		if (!enemies.containsKey(event.getName())) {
			enemies.put(event.getName(), new EnemyInfo());
		}
		
		EnemyInfo info = (EnemyInfo)enemies.get(event.getName());
		info.alive = false;
	}
	
	@Override
	public final void onBulletHit(BulletHitEvent event) {
		// Our hit lowers the stored energy by the bullet's damage, so the next scan's energy drop
		// does not count it as a shot; an unseen name gets a fresh entry first.
		if (!enemies.containsKey(event.getName())) {
			enemies.put(event.getName(), new EnemyInfo());
		}
		
		((EnemyInfo)enemies.get(event.getName())).energy -= Rules.getBulletDamage(event.getBullet().getPower());	
	}
	
	@Override
	public final void onHitByBullet(HitByBulletEvent event) {
		// The enemy gains a hit bonus when its bullet hits us; adding it keeps the next
		// energy-drop reading accurate.
		if (!enemies.containsKey(event.getName())) {
			enemies.put(event.getName(), new EnemyInfo());
		}
		
		((EnemyInfo)enemies.get(event.getName())).energy += Rules.getBulletHitBonus(event.getBullet().getPower());
		
		//record hit
		//only consider when fighting 1v1
		if (otherCount == 1) {
			//identify wave
			if (currentWave != null) {
				// In one-on-one the hit is credited to the wave being surfed when its power
				// matches within 0.1, recording the guess factor of the bullet's position under
				// the wave's key.
				if (Math.abs(currentWave.power - event.getBullet().getPower()) < 0.1) {
					currentWave.enemy.record(currentWave.getBandwidths(), currentWave.guessFactor(new Point2D.Double(event.getBullet().getX(), event.getBullet().getY()), currentWave.power));
				}
			}
		}
	}
	
	@Override
	public final void onBulletHitBullet(BulletHitBulletEvent event) {
		//record bullets hit
		if (otherCount == 1) {
			Point2D.Double bullet = new Point2D.Double(event.getHitBullet().getX(), event.getHitBullet().getY());
			//identify wave
			for (int i = 0; i < waves.size(); ++i) {
				Wave wave = (Wave)waves.get(i);
				if (Math.abs(event.getHitBullet().getPower() - wave.power) < 0.01) {
					// A wave matches when its power is within 0.01 and its current radius is
					// within 1.1 ticks of travel of the bullet's distance from the origin; only
					// the first match is recorded and removed.
					if (Math.abs((time - wave.fireTime) * wave.bulletSpeed - wave.origin.distance(bullet)) < wave.bulletSpeed * 1.1) {
						wave.enemy.record(wave.getBandwidths(), wave.guessFactor(bullet, wave.power));
						waves.remove(i);
						return;
					}
				}
			}
		}
	}
	
	
	public final Point2D.Double project (Point2D.Double source, double margin) {
		// Clamps each coordinate into [margin, size - margin].
		return new Point2D.Double(S.limit(margin, source.x, battleWidth - margin), S.limit(margin, source.y, battleHeight - margin));
	}
	
	private Point2D.Double smoothWalls (Point2D.Double newDest, Point2D.Double corner, double cornerSize) {
		if (newDest.distance(corner) < cornerSize) {
			//project newDest onto the wall least perpendicular to the corner
			double cornerAngle = S.absoluteBearing(corner, center);
			// The corner-to-center bearing is offset by π/4 and rounded to a multiple of π/4.
			cornerAngle = Math.round(Math.PI / 4 + cornerAngle / Math.PI * 4) * Math.PI / 4;
			// The pivot lies cornerSize times √2 from the corner, about 141 for a size of 100.
			Point2D.Double intersection = S.pointAt(corner, cornerAngle - (Math.PI / 4), cornerSize * Math.sqrt(2));
			
			if (intersection.distance(newDest) > cornerSize) {
				// Points farther than cornerSize from the pivot are replaced by a point exactly
				// cornerSize from it, toward the original point.
				return S.pointAt(intersection, S.absoluteBearing(intersection, newDest), cornerSize);
			}
		}		
		return newDest;
	}
}
