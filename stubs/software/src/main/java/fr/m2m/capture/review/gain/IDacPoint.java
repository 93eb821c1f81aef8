/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.gain;

public interface IDacPoint {
	float getTof();
	float getValue(float referenceLevel);
}
