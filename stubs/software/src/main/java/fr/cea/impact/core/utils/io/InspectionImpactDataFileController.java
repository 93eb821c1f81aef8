/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.util.List;

public final class InspectionImpactDataFileController extends ImpactDataFileController<IInspectionImpactDataFile> {
	public static final String EXTENSION = ".inspection";
	private static final InspectionImpactDataFileController SINGLETON = new InspectionImpactDataFileController();

	private InspectionImpactDataFileController() {
		super(EXTENSION, InspectionImpactDataFile::new);
	}

	public static InspectionImpactDataFileController getSingleton() {
		return SINGLETON;
	}

	public List<IInspectionImpactDataFile> getInspectionImpactDataFiles(File folder) {
		return find(folder);
	}
}
