/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

public interface IGain {
	float getAdjustmentGain();
	float getAnalogicalGain();
	float getDigitalGain();
}
