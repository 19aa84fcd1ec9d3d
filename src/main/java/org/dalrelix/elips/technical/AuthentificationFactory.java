/*
 * Loads the named class by reflection and calls its public no-argument constructor, casting the
 * new object to Authentificator.
 */
package org.dalrelix.elips.technical;

/**
 * Creates the Authentificator named by its class.
 */
public class AuthentificationFactory {

	public static Authentificator createInstance(String className) throws Exception {
		return (Authentificator) Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
