/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

public interface IApplicationImpactDataFile extends IImpactDataFile {
}
