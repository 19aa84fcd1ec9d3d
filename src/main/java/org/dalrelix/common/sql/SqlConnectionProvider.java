/*
 * Holds the database type, JDBC driver class, connection string and date format, filled from
 * Properties or through setters, and opens connections from them with DriverManager. Each
 * getConnection call opens a new connection and releaseConnection closes it, so a caller such as
 * SqlAccess must hand back every connection it takes. loadDriver can be called first to load the
 * driver class by name.
 */
package org.dalrelix.common.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * SqlConnectionProvider provide database connections according to db driver parameters
 */
public class SqlConnectionProvider {

	/**
	 * the database engine type
	 */
	private String dbType;

	/**
	 * the JDBC driver for the current database engine
	 */
	private String dbDriver;

	/**
	 * the connection string for the current database
	 */
	private String dbString;

	/**
	 * the sql date format for the current database
	 */
	private String dbDateFormat;

	/**
	 * Method setDBType.
	 * @param aType String
	 */
	public void setDBType(String aType) {
		dbType = aType;
	}

	/**
	 * Method getDBType.
	 * @return String
	 */
	public String getDBType() {
		return dbType;
	}

	/**
	 * Method setDBDriver.
	 * @param aDriver String
	 */
	public void setDBDriver(String aDriver) {
		dbDriver = aDriver;
	}

	/**
	 * Method getDBDriver.
	 * @return String
	 */
	public String getDBDriver() {
		return dbDriver;
	}
	/**
	 * Method setDBString.
	 * @param aStr String
	 */
	public void setDBString(String aStr) {
		dbString = aStr;
	}

	/**
	 * Method getDBString.
	 * @return String
	 */
	public String getDBString() {
		return dbString;
	}

	/**
	 * Method setDBDateFormat.
	 * @param aDBDateFormat String
	 */
	public void setDBDateFormat(String aDBDateFormat) {
		dbDateFormat = aDBDateFormat;
	}

	/**
	 * Returns the dbDateFormat.
	 * @return String
	 */
	public String getDBDateFormat() {
		return dbDateFormat;
	}

	/**
	 * Method loadDriver.
	* @exception Exception
	*/
	public void loadDriver() throws Exception {

		try {
			// Loading the class runs its static initialiser, which is where JDBC drivers register
			// with DriverManager. Any failure is rethrown as a plain Exception naming the class.
			Class.forName(dbDriver).newInstance();

		} catch (Exception E) {

			throw new Exception(
				"Impossible to load the driver ! (" + dbDriver + ")");

		}

	}

	/**
	 * SqlConnectionProvider
	 * 
	 * @param cfgProprietes Properties
	 * @exception Exception
	 */
	public SqlConnectionProvider(Properties cfgProprietes) throws Exception {

		// load Db properties
		
		dbType = cfgProprietes.getProperty("TYPE_BASE");

		// The driver and connection string keys depend on the type: TYPE_BASE=Oracle reads
		// DRIVER_Oracle and CONNECTION_STRING_Oracle. A missing TYPE_BASE leaves dbType null, and
		// the keys become DRIVER_null.
		dbDriver = cfgProprietes.getProperty("DRIVER_" + dbType);

		dbString = cfgProprietes.getProperty("CONNECTION_STRING_" + dbType);

		dbDateFormat = cfgProprietes.getProperty("SQL_DATE_FORMAT");

	}

	/**
	 * SqlConnectionProvider
	 * Does nothing.
	 * 
	 * @exception Exception
	 */
	public SqlConnectionProvider() throws Exception {
	}

	/**
	 * getConnection
	 * 
	 * @return Connection
	 * @exception Exception
	 */
	public Connection getConnection() throws Exception {

		// The type must be set before this call. For Oracle the connection string must hold
		// url;user;password, split on semicolons into the three getConnection arguments: fewer
		// parts throw NoSuchElementException, and extra parts are ignored. Other types pass the
		// whole string, and any failure is printed and then rethrown unchanged.
		try {

			Connection Conn = null;

			// special case of Oracle Db , we have to decompose the connection str
			if (getDBType().equals("Oracle")) {

				// decomposition of the connection string in 3 parts
				StringTokenizer tokens =
					new StringTokenizer(dbString, ";", false);
				// getting the connection with the 3 string parts
				Conn =
					DriverManager.getConnection(
						tokens.nextToken(),
						tokens.nextToken(),
						tokens.nextToken());

			} else {

				// ok let's get a simple connection
				Conn = DriverManager.getConnection(dbString);

			}

			// give it back
			return Conn;

		} catch (Exception E) {

			E.printStackTrace();
			throw E;

		}

	}

	/**
	 * releaseConnection
	 * 
	 * @param aConnection Connection
	 * @exception Exception
	 */
	public void releaseConnection(Connection aConnection) throws Exception {
		// Closes the connection outright. Nothing is pooled or reused.
		aConnection.close();
	}

}
