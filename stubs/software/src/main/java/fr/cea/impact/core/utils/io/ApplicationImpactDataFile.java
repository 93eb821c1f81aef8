/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.io.IOException;

public class ApplicationImpactDataFile extends ImpactDataFile implements IApplicationImpactDataFile {
	public ApplicationImpactDataFile(File rootFolder) {
		super(rootFolder);
	}

	/** The same kind of database at another folder. */
	public ApplicationImpactDataFile createImpactDataFile(File rootFolder) throws IOException {
		return new ApplicationImpactDataFile(rootFolder.getCanonicalFile());
	}
}
