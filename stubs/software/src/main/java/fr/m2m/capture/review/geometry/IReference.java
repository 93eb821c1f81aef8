/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.geometry;

/** A scan reference: its origin point and its angle in degrees. */
public interface IReference {
	ILocalPoint getOrigin();
	double getAngle();
}
