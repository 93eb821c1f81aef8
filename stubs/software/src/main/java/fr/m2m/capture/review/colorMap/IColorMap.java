/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.colorMap;

import java.util.List;

public interface IColorMap {
	EColorMapType type();
	/** This map as a linear one, or null when it is discrete. */
	ILinearColorMap asLinear();
	/** This map as a discrete one, or null when it is linear. */
	IDiscreteColorMap asDiscrete();
	List<Double> getValueSteps();
}
