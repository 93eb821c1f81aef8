/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.util.List;
import java.io.File;

public final class ApplicationImpactDataFileController extends ImpactDataFileController<IApplicationImpactDataFile> {
	public static final String EXTENSION = ".application";
	private static final ApplicationImpactDataFileController SINGLETON = new ApplicationImpactDataFileController();

	private ApplicationImpactDataFileController() {
		super(EXTENSION, ApplicationImpactDataFile::new);
	}

	public static ApplicationImpactDataFileController getSingleton() {
		return SINGLETON;
	}

	public List<IApplicationImpactDataFile> getApplicationImpactDataFiles(File folder) {
		return find(folder);
	}
}
