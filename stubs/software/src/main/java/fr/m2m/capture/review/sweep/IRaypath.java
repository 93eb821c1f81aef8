/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.sweep;

import java.util.List;

import fr.m2m.capture.review.geometry.ILocalPoint;

public interface IRaypath {
	List<Double> getTimes();
	ILocalPoint getPoint(double time);
	double getDepth(double time);
	double getDistance(double time);
	double getSoundpath(double time);
}
