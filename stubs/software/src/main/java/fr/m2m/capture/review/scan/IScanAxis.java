/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.scan;

public interface IScanAxis {
	double getStart();
	double getEnd();
	double getStep();
	double getLength();
	/** The coordinate reached at this distance from the start. */
	double getAxisPosition(double distance);
	/** The distance from the start of this coordinate. */
	double getAxisProjection(double coordinate);
}
