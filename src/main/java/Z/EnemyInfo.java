/*
 * Holds one enemy's last scanned position, energy, last firing-sized energy drop, alive flag and
 * scan time, feeding records into stats.
 */
package Z;

import B.J;

import java.awt.geom.Point2D;

public class EnemyInfo {
	Point2D.Double position;
	double energy;
	double energyDrop;
	boolean alive;
	long scanTime;
	J stats;
	
	public EnemyInfo() {
		stats = new J(3, 100);
	}
	
	public final void record(double[] dimensions, double factor) {
		stats.add(dimensions, factor);
	}
	
}
