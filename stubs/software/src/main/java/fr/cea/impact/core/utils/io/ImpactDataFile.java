/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core.utils.io;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** What both kinds of database share: their folder and its root XML file. */
public abstract class ImpactDataFile implements IImpactDataFile {
	public static final String ROOT_XML = "root.xml";

	private final File rootFolder;

	protected ImpactDataFile(File rootFolder) {
		this.rootFolder = rootFolder;
	}

	@Override
	public File getRootFolder() {
		return rootFolder;
	}

	@Override
	public Element getRootXmlEntry() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(rootFolder, ROOT_XML)).getDocumentElement();
		} catch (Exception e) {
			throw new RuntimeException("Unreadable database " + rootFolder + ": " + e.getMessage(), e);
		}
	}

	public static void write(Document document, File file) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
