/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core;

import java.io.File;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import capVision.gui.lang.LangManager;
import fr.cea.impact.core.utils.io.IImpactDataFile;
import fr.cea.impact.core.utils.io.ImpactDataFile;
import fr.cea.impact.presenter.tools.HALHelper;
import fr.m2m.hal.IHAL;

/** Holds the model loaded last and saves it into another database. */
public class ImpactModelFacade {
	/** The version this stand-in stamps on what it saves. */
	public static final String SOFTWARE_VERSION = "3.2.0";

	private final AppPropertiesManager appConfig;
	private Document model;

	public ImpactModelFacade(AppPropertiesManager appConfig, LangManager langManager, HALHelper halHelper, IHAL hal) {
		this.appConfig = appConfig;
	}

	/** Reads the database's root XML as the current model; a RuntimeException when it can't. */
	public void loadModel(IImpactDataFile file, Object listener) {
		model = file.getRootXmlEntry().getOwnerDocument();
		if (appConfig.showMemoryInfo().getValue())
			LogSettings.printLn("Memory used: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + " bytes");
	}

	/** Writes the current model as the target's root XML, stamped with this version and the time of saving. */
	public void saveImpactModelEntry(IImpactDataFile target) {
		Document copy = (Document) model.cloneNode(true);
		stamp(copy.getDocumentElement(), "softwareVersion", SOFTWARE_VERSION);
		stamp(copy.getDocumentElement(), "softwareDate", new Date().toString());
		ImpactDataFile.write(copy, new File(target.getRootFolder(), ImpactDataFile.ROOT_XML));
	}

	/** Sets the text of the root's own child of that name, adding it when there is none. */
	private static void stamp(Element root, String name, String value) {
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (name.equals(child.getNodeName())) {
				child.setTextContent(value);
				return;
			}
		}
		root.appendChild(root.getOwnerDocument().createElement(name)).setTextContent(value);
	}
}
