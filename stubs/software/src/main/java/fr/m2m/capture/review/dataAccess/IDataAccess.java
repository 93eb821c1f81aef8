/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.util.Collection;

/** What every recorded data access has: the triggers it holds data for. */
public interface IDataAccess {
	Collection<Integer> getTriggerIds();
}
