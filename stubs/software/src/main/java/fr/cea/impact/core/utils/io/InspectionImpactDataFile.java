/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** An inspection: its root XML holds, in an application element, the application it was made with. */
public class InspectionImpactDataFile extends ImpactDataFile implements IInspectionImpactDataFile {
	public InspectionImpactDataFile(File rootFolder) {
		super(rootFolder);
	}

	/** The same kind of database at another folder. */
	public InspectionImpactDataFile createImpactDataFile(File rootFolder) throws IOException {
		return new InspectionImpactDataFile(rootFolder.getCanonicalFile());
	}

	@Override
	public String getNameWithoutDecoration() {
		String name = getRootFolder().getName();
		return name.substring(0, name.length() - InspectionImpactDataFileController.EXTENSION.length());
	}

	@Override
	public void convertToApplication(File applicationFolder) {
		Element application = (Element) getRootXmlEntry().getElementsByTagName("application").item(0);
		if (application == null)
			throw new RuntimeException("No application in " + getRootFolder());
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(document.importNode(application, true));
			applicationFolder.mkdirs();
			write(document, new File(applicationFolder, ROOT_XML));
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}
}
