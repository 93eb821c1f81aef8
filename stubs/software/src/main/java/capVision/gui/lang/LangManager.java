/* Stand-in for the localisation of the acquisition software: the language manager the core is built with (see README). */
package capVision.gui.lang;

public class LangManager {
}
