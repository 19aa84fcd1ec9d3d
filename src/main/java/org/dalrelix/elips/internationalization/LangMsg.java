package org.dalrelix.elips.internationalization;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.dalrelix.elips.ApplicationInitializer;

/** Retrieve internal messages of elips. */
public class LangMsg {
	/** The name of the resource bundle. */
	private static String            BUNDLE_NAME     = null;
	/** The resource bundle. */
	private static ResourceBundle    RESOURCE_BUNDLE = null;
	
	/** Instances of this class can't be created. */
	private LangMsg(){
	}

	/**
	 * Resturn the translation of "key".
	 * 
	 * @param key Sentence to be translate.
	 * @return The translation of "key".
	 */
	public static String getString(String key) {
		// The bundle name is worked out from elips.properties only on the first call and kept
		// afterwards. The bundle itself is looked up again on every call.
		if (BUNDLE_NAME == null)
		{
			// english is used while elips.properties is read, since a failed read asks here for
			// its own message, and kept when the file cannot be read
			BUNDLE_NAME = "org.dalrelix.elips.internationalization.english";
			Properties props = null;
			try
			{
				props = ApplicationInitializer.readConfigFile("org.dalrelix.elips.config.ElipsPropertiesConfig", "elips.properties");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			String language = props == null ? null : props.getProperty("LANGUAGE");
			// A missing LANGUAGE value falls back to the english bundle. Otherwise the value is
			// appended with no prefix: LANGUAGE=french gives
			// org.dalrelix.elips.internationalization.french.
			if (language == null)
				BUNDLE_NAME = "org.dalrelix.elips.internationalization.english";
			else
				BUNDLE_NAME = "org.dalrelix.elips.internationalization." + language;
		}

		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// An unknown key comes back wrapped in exclamation marks, so "Title" gives "!Title!"
			// rather than an exception.
			return "!" + key + "!";
		}
	}
}
