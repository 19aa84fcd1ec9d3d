/*
 * Stand-in for the company directory server that an external Authentificator asks: the
 * directory is the file directory.properties on the class path, one line per account,
 * DOMAIN\\login=password.
 */
package org.dalrelix.directory;

import java.io.InputStream;
import java.util.Properties;

import org.dalrelix.elips.technical.Authentificator;

public class DirectoryAuthentificator implements Authentificator {

	public boolean authenticate(String strLogin, String strPassword, String[] domains) throws Exception {
		Properties accounts = new Properties();
		InputStream in = DirectoryAuthentificator.class.getResourceAsStream("/directory.properties");
		if (in != null) {
			accounts.load(in);
			in.close();
		}
		for (int i = 0; i < domains.length; i++) {
			if (strPassword.equals(accounts.getProperty(domains[i] + "\\" + strLogin))) {
				return true;
			}
		}
		return false;
	}
}
