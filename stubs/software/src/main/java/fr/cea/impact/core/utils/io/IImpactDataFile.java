/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;

import org.w3c.dom.Element;

/** A database: a folder holding one root XML file. */
public interface IImpactDataFile {
	File getRootFolder();

	/** The root element of the database's XML; a RuntimeException when it can't be read. */
	Element getRootXmlEntry();
}
