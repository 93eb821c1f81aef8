/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.maths;

import java.util.ArrayList;
import java.util.List;

public final class MathUtil {
	private MathUtil() {
	}

	/** The integers from 0 to n - 1. */
	public static List<Integer> count(int n) {
		List<Integer> values = new ArrayList<>();
		for (int i = 0; i < n; i++)
			values.add(i);
		return values;
	}
}
