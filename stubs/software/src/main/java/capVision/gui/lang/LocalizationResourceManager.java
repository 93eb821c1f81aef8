/* Stand-in for the localisation of the acquisition software (see README). */
package capVision.gui.lang;

public final class LocalizationResourceManager {
	private static final LocalizationResourceManager SINGLETON = new LocalizationResourceManager();
	private final LangManager langManager = new LangManager();

	public static LocalizationResourceManager getSingleton() {
		return SINGLETON;
	}

	public LangManager getLangManager() {
		return langManager;
	}
}
