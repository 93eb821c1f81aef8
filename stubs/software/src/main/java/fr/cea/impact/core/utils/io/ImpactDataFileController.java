/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** Finds the databases of one kind, by the extension of their folder. */
abstract class ImpactDataFileController<T extends IImpactDataFile> {
	private final String extension;
	private final Function<File, T> factory;

	ImpactDataFileController(String extension, Function<File, T> factory) {
		this.extension = extension;
		this.factory = factory;
	}

	/** The databases under the folder at any depth, in name order, without looking inside a database. */
	List<T> find(File folder) {
		List<T> found = new ArrayList<>();
		File[] children = folder.listFiles(File::isDirectory);
		if (children == null)
			return found;
		Arrays.sort(children);
		for (File child : children) {
			if (child.getName().endsWith(extension))
				found.add(factory.apply(child));
			else
				found.addAll(find(child));
		}
		return found;
	}

	public IImpactDataFile getImpactDataFileFrom(File rootFolder) {
		return factory.apply(rootFolder);
	}
}
