package org.dalrelix.elips.technical;

/**
 * An external password check, named by AUTHENTICATIONCLASS in elips.properties.
 */
public interface Authentificator {

	/**
	 * @return true when the login and password are accepted in one of the domains
	 */
	public boolean authenticate(String strLogin, String strPassword, String[] domains) throws Exception;

}
