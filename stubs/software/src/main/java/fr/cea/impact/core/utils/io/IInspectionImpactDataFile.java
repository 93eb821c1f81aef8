/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;

public interface IInspectionImpactDataFile extends IImpactDataFile {
	String getNameWithoutDecoration();

	/** Writes an application database at that folder from the application this inspection was made with. */
	void convertToApplication(File applicationFolder);
}
