/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.presenter.tools;

import fr.m2m.hal.IHAL;

public class HALHelper {
	private final IHAL hal;

	public HALHelper(IHAL hal) {
		this.hal = hal;
	}
}
