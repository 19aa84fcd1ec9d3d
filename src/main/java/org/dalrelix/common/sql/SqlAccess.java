/*
 * Runs SQL over one connection taken from a SqlConnectionProvider at construction, first rewriting
 * each statement through a dialect parser chosen from the provider's database type. Callers write
 * MySQL-style SQL (LIMIT, UCASE, TRIM, COMPANY), and the parser turns it into PostgreSQL, Oracle
 * or SQL Server syntax, or leaves it as is. executeUpdate, executeQuery, executeQueryCount and
 * prepareStatement all parse first, and the first three can print the SQL and elapsed time to
 * standard output. toSqlString and toSqlDate build quoted literals per database type. close hands
 * the connection back and must come last.
 */
package org.dalrelix.common.sql;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.dalrelix.common.utils.StringTools;

/**
 * SQL database access layer : it operates SqlConnectionProvider to get some
 * connections
 * 
 * This handles differents flavours of SQL server and Oracle
 */

public class SqlAccess {

	// generic keywords
	private static final String SELECT = "SELECT";
	private static final String DISTINCT = "DISTINCT";

	// keywords to handle
	private static final String UPPERCASE_MYSQL = "UCASE";
	private static final String UPPERCASE_POSTGRESQL = "UCASE";
	private static final String UPPERCASE_SERVER = "UPPER";
	private static final String UPPERCASE_ORACLE = "UPPER";

	private static final String TRIM_MYSQL = "TRIM";
	private static final String TRIM_POSTGRESQL = "TRIM";
	private static final String TRIM_SERVER = "RTRIM";
	private static final String TRIM_ORACLE = "TRIM";

	private static final String TOP_MYSQL = "LIMIT";
	private static final String TOP_POSTGRESQL = "LIMIT";
	private static final String TOP_SERVER = "TOP";
	private static final String TOP_ORACLE = "ROWNUM";

	private static final String CORP_MYSQL = "COMPANY";
	private static final String CORP_POSTGRESQL = "COMPANY";
	private static final String CORP_SERVER = "COMPANY";
	private static final String CORP_ORACLE = "ELIPS";

	/**
	 * The parsers pass true to StringTokenizer, so these delimiters come back as tokens. Spaces,
	 * dots, commas and brackets are copied through unchanged, and only whole words are matched
	 * against keywords.
	 */
	private static final String DELIMITERS = " .,=<>()\n\r";

	// maximum limit for SQL compatibility
	public static final long MAX_REASONABLE_LIMIT = 20000;

	private Connection aConnection = null;

	/**
	 * Holds the statement of the latest executeQuery only. Each call replaces it, and close closes
	 * just this one.
	 */
	private Statement Stmt = null;

	private SqlConnectionProvider theConnectionProvider = null;

	// print SQL Query ?
	private boolean bPrintSql = true;

	// for benchmarking
	private Calendar begin;
	/**
	 * displayBegin sets begin and displayEnd sets end. Their difference is the time that gets
	 * printed.
	 */
	private Calendar end;

	// dialect parser, chosen from the database type
	private ParserSQL sqlParser = new ParserMySQL();

	/**
	 * ParserSQL is just a representation of a parser behavior , that
	 * parses a sql statement.
	 */
	interface ParserSQL {
		/**
		 * The returned text replaces the caller's SQL in every execute method, so it must be the
		 * full statement.
		 */
		public String parse(String sql);
	}

	/**
	 * default server parser does nothing with sql
	 */
	class ParserMySQL implements ParserSQL {
		public ParserMySQL() {
		}

		/**
		 * Pass-through, used for MySQL and for any database type the constructor does not
		 * recognise.
		 */
		public String parse(String sql) {
			return sql;
		}
	}

	/**
	 * Rewrites the LIMIT clause into LIMIT ... OFFSET ...
	 */
	class ParserPostgreSQL implements ParserSQL {
		public ParserPostgreSQL() {
		}

		/**
		 * The input is trimmed, so when LIMIT is the last clause no token follows its number.
		 * Example: "SELECT a FROM t LIMIT 10, 20" gives "SELECT a FROM t LIMIT 20 OFFSET 10",
		 * while "SELECT a FROM t LIMIT 5" keeps its plain form.
		 */
		public String parse(String sql) {
			StringTokenizer tokens =
				new StringTokenizer(sql.trim(), DELIMITERS, true);
			String oToken;
			String oTokenUp;
			StringBuffer returnSQL = new StringBuffer();

			while (tokens.hasMoreTokens()) {
				oToken = tokens.nextToken();
				oTokenUp = oToken.toUpperCase();
				if (oTokenUp.equals(TOP_POSTGRESQL)) {
					// Skips one delimiter token, so LIMIT must be followed by a single space and
					// then the number.
					tokens.nextToken();
					String limitCount = tokens.nextToken();

					try {
						if (Long.parseLong(limitCount)
							< SqlAccess.MAX_REASONABLE_LIMIT) {
							// Any token after the first number is read as the offset form: the
							// comma and the space are skipped, and the next token is the row
							// count.
							if (tokens.hasMoreTokens()) {
								// "LIMIT offset, count": the first number is the offset
								tokens.nextToken();
								tokens.nextToken();
								returnSQL.append(TOP_POSTGRESQL);
								returnSQL.append(" ");
								returnSQL.append(tokens.nextToken());
								returnSQL.append(" OFFSET ");
								returnSQL.append(limitCount);
							} else {
								returnSQL.append(oTokenUp);
								returnSQL.append(" ");
								returnSQL.append(limitCount);
							}
						} else {
							break;
						}
					} catch (NumberFormatException e) {
						break;
					}
				} else {
					returnSQL.append(oToken);
				}
			}

			return returnSQL.toString();
		}
	}

	/**
	 * Replace LIMIT and other MySQL keywords
	 */
	class ParserOracle implements ParserSQL {
		public ParserOracle() {
		}

		/**
		 * Example: "SELECT a FROM t LIMIT 10" gives "SELECT * FROM (SELECT a FROM t ) WHERE ROWNUM
		 * <= 10 ". The LIMIT clause is dropped from the body and moved into the outer ROWNUM
		 * filter.
		 */
		public String parse(String sql) {
			StringTokenizer tokens =
				new StringTokenizer(sql, DELIMITERS, true);
			String oToken;
			String oTokenUp;
			StringBuffer returnSQL = new StringBuffer();
			boolean hasTop = false;
			String strTop = null;

			while (tokens.hasMoreTokens()) {
				oToken = tokens.nextToken();
				oTokenUp = oToken.toUpperCase();

				// Copies the delimiter after SELECT, then reads the next word so it still goes
				// through the keyword checks below. A SELECT without two more tokens makes
				// nextToken throw NoSuchElementException.
				if (oTokenUp.equals(SELECT)) {
					returnSQL.append(oToken);
					returnSQL.append(tokens.nextToken());

					// read nextToken
					oToken = tokens.nextToken();
					oTokenUp = oToken.toUpperCase();
				}

				if (oTokenUp.equals(UPPERCASE_MYSQL)) {
					returnSQL.append(UPPERCASE_ORACLE);
				} else if (oTokenUp.equals(TRIM_MYSQL)) {
					returnSQL.append(TRIM_ORACLE);
				} else if (oTokenUp.equals(CORP_MYSQL)) {
					returnSQL.append(CORP_ORACLE);
				} else if (oTokenUp.equals(TOP_MYSQL)) {
					// Joins the delimiter and the number after LIMIT, so " " and "10" give " 10 ".
					// Only the last LIMIT seen is kept.
					strTop = tokens.nextToken() + tokens.nextToken() + " ";
					hasTop = true;
				} else {
					returnSQL.append(oToken);
				}
			}

			// The whole rewritten statement is wrapped once, however many SELECTs it contains.
			if (hasTop) {
				returnSQL.insert(0, "SELECT * FROM (");
				returnSQL.append(") WHERE ROWNUM <=" + strTop);
			}

			return returnSQL.toString();
		}

	}

	/**
	 * Replace LIMIT and other server keywords
	 */
	class ParserSQLServer implements ParserSQL {
		public ParserSQLServer() {
		}

		/**
		 * TOP n goes right after the most recent SELECT, or its DISTINCT, that comes before LIMIT.
		 * Example: "SELECT a FROM t LIMIT 10" gives "SELECT TOP 10 a FROM t ". "SELECT DISTINCT a
		 * FROM t LIMIT 5" gives "SELECT DISTINCT TOP 5 a FROM t ".
		 */
		public String parse(String sql) {
			int offset = 0;
			StringTokenizer tokens =
				new StringTokenizer(sql, DELIMITERS, true);
			String oToken;
			String oTokenUp;
			StringBuffer returnSQL = new StringBuffer();

			while (tokens.hasMoreTokens()) {
				oToken = tokens.nextToken();
				oTokenUp = oToken.toUpperCase();

				if (oTokenUp.equals(SELECT)) {
					// record offset for TOP injection , because it needs to be inserted after SELECT
					returnSQL.append(oToken);
					// The +1 counts a one-character delimiter after SELECT: 6 + 1 = 7 for "SELECT
					// ".
					offset = returnSQL.length() + 1;
					// record Offset

					// bypass DISTINCT keyword
					returnSQL.append(tokens.nextToken());

					// read nextToken
					oToken = tokens.nextToken();
					oTokenUp = oToken.toUpperCase();
					
					if(oTokenUp.equals(DISTINCT))
					{
						returnSQL.append(oToken);
						// update offset
						offset = returnSQL.length() + 1;						
						
						// DISTINCT is already copied, so the else branch below appends this empty
						// token. oTokenUp still holds DISTINCT, which matches no keyword.
						oToken = "";
					}
				}

				if (oTokenUp.equals(UPPERCASE_MYSQL)) {
					returnSQL.append(UPPERCASE_SERVER);
				} else if (oTokenUp.equals(TRIM_MYSQL)) {
					returnSQL.append(TRIM_SERVER);
				} else if (oTokenUp.equals(TOP_MYSQL)) {
					String strTop =
						tokens.nextToken() + tokens.nextToken() + " ";
					// Inserting keeps the text already copied in place. The LIMIT keyword and its
					// number are not copied into the output.
					returnSQL.insert(
						offset,
						TOP_SERVER + strTop);
				} else {
					returnSQL.append(oToken);
				}
			}

			return returnSQL.toString();
		}
	}

	/**
	 * SqlAccess gets a connection from the provider and picks the SQL
	 * dialect parser matching the database type.
	 *
	 * @exception Exception if the connection can't be obtained */
	public SqlAccess(SqlConnectionProvider aConnectionProvider)
		throws Exception {

		theConnectionProvider = aConnectionProvider;
		// gets a connection
		aConnection = theConnectionProvider.getConnection();
		// The provider's type must be non-null, since equals is called on it. MySQL and unknown
		// types keep the pass-through parser.
		if (getDBType().equals("SqlServer")) {
			sqlParser = new ParserSQLServer();
		} else if (getDBType().equals("Oracle")) {
			sqlParser = new ParserOracle();
		} else if (getDBType().equals("PostgreSQL")) {
			sqlParser = new ParserPostgreSQL();
		}
	}

	/**
	 * executeUpdate
	 * 
	 * @param strSql String
	 * @exception Exception
	 */
	public void executeUpdate(String strSql) throws Exception {

		// The SQL is rewritten before it is logged, so the printed SQL is what the database
		// receives.
		strSql = sqlParser.parse(strSql);

		if (bPrintSql)
			displayBegin(strSql);

		// an update keeps no result: its statement is closed at once
		try (Statement aStatement = aConnection.createStatement()) {
			aStatement.executeUpdate(strSql);
		}

		if (bPrintSql)
			displayEnd();
		
	}

	/**
	 * executeQuery
	 * 
	 * @param strSql String
	 * @return ResultSet
	 * @exception Exception
	 */
	public ResultSet executeQuery(String strSql) throws Exception {

		strSql = sqlParser.parse(strSql);

		if (bPrintSql)
			displayBegin(strSql);

		Stmt = aConnection.createStatement();
		ResultSet theResultSet = Stmt.executeQuery(strSql);
		// the statement closes with its result set, so a later query leaves none open
		Stmt.closeOnCompletion();

		if (bPrintSql)
			displayEnd();

		// The caller owns the returned ResultSet and must close it. Until then the statement stays
		// open, and close() also closes the latest one.
		return theResultSet;
	}

	/**
	 * prepareStatement: a statement whose values are given as parameters
	 * 
	 * @param strSql String
	 * @return PreparedStatement
	 * @exception Exception
	 */
	public PreparedStatement prepareStatement(String strSql) throws Exception {

		// Neither logged nor timed. The caller must close the returned statement.
		return aConnection.prepareStatement(sqlParser.parse(strSql));
	}

	/**
	 * executeQueryCount
	 * 
	 * @param strSql String
	 * @return int
	 * @exception Exception
	 */
	public int executeQueryCount(String strSql) throws Exception {

		strSql = sqlParser.parse(strSql);

		if (bPrintSql)
			displayBegin(strSql);

		int nCount = 0;

		// we execute a simple query and read on the fly
		try (Statement aStatement = aConnection.createStatement();
				ResultSet theResultSet = aStatement.executeQuery(strSql)) {
			// Counts rows by reading them all, not by reading a value. "SELECT COUNT(*) FROM t"
			// returns 1, while "SELECT id FROM t" over 30 rows returns 30.
			while (theResultSet.next())
				nCount++;
		}

		if (bPrintSql)
			displayEnd();

		return nCount;

	}

	/**
	 * close
	 * 
	 * @exception Exception
	 */
	public void close() throws Exception {

		if (Stmt != null) {
			Stmt.close();
			Stmt = null;
		}

		// Calling close twice does nothing more, because both references are cleared. Afterwards
		// getDBType and getDBDateFormat throw NullPointerException, and so do toSqlString,
		// toSqlDate and getText.
		if (theConnectionProvider != null) {

			theConnectionProvider.releaseConnection(aConnection);
			theConnectionProvider = null;

		}

	}

	protected void finalize() throws Exception {
		// close clears its references, so running it here after an explicit close does nothing
		// more.
		close();
	}

	/**
	 * getDBDateFormat
	 * 
	 * @return String
	 */
	public String getDBDateFormat() {

		return theConnectionProvider.getDBDateFormat();

	}

	/**
	 * getDBType
	 * 
	 * @return String
	 */
	public String getDBType() {

		return theConnectionProvider.getDBType();

	}

	/**
	 * toSqlString
	 * 
	 * @param strSql String
	 * @return String
	 */
	public String toSqlString(String strSql) {

		String strRes;
		
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again. Example for O'Neil: MySQL gives "O\'Neil" in double quotes, PostgreSQL gives
		// E'O\'Neil', and the others give 'O''Neil'.
		if (getDBType().equals("MySQL")) {
			strRes = strSql;
			strRes = StringTools.replace(strRes, "\\", "\\\\");
			// The MySQL literal is wrapped in double quotes, so embedded double quotes are
			// doubled: a"b becomes "a""b".
			strRes = StringTools.replace(strRes, "\"", "\"\"");
			strRes = StringTools.replace(strRes, "'", "\\'");
			strRes = "\"" + strRes + "\"";
		}
		else if (getDBType().equals("PostgreSQL")) {
			strRes = strSql;
			strRes = StringTools.replace(strRes, "\\", "\\\\");
			strRes = StringTools.replace(strRes, "'", "\\'");
			// escape string syntax so backslash escapes apply whatever the server settings
			strRes = "E'" + strRes + "'";
		}
		else {
			strRes = strSql;
			strRes = StringTools.replace(strRes, "'", "''");
			strRes = "'" + strRes + "'";
		}
		
		return strRes;
		
	}

	/**
	 * toSqlDate
	 * 
	 * @param aDate Date
	 * @return String
	 */
	public String toSqlDate(Date aDate) {

		String strRes = "";
		// A null date becomes the unquoted SQL null. Any other date is formatted with the
		// provider's date pattern and then quoted like a string.
		if (aDate != null) {
			SimpleDateFormat dateFormator = new SimpleDateFormat(getDBDateFormat());
			strRes = toSqlString(dateFormator.format(aDate));
		} else
			strRes = "null";

		return strRes;
	}

	/**
	 * getText
	 * 
	 * @param unResultSet ResultSet
	 * @param field String
	 * @return String
	 * @exception Exception
	 */
	public String getText(ResultSet unResultSet, String field)
		throws Exception {

		String resultStr = null;

		if (getDBType().equals("Oracle")) {
			Blob aBlob = unResultSet.getBlob(field);

			if (aBlob != null && aBlob.length() > 0) {
				// JDBC Blob positions start at 1. The bytes are decoded with the platform default
				// charset.
				resultStr = new String(aBlob.getBytes(1, (int) aBlob.length()));
			}
		} else {
			resultStr = unResultSet.getString(field);
		}

		return StringTools.nullToEmpty(resultStr);

	}

	/**
	 * setPrintSql
	 * 
	 * @param bPrint boolean
	 */
	public void setPrintSql(boolean bPrint) {
		// Printing is on by default. Pass false to stop echoing SQL and timing to standard output.
		bPrintSql = bPrint;
	}

	/**
	 * displayBegin
	 * 
	 * @param strSql String
	 */
	private void displayBegin(String strSql) {

		begin = Calendar.getInstance();

		System.out.println("******************** BEGIN ********************");
		System.out.println(strSql);

	}

	/**
	 * displayEnd
	 */
	private void displayEnd() {

		end = Calendar.getInstance();
		// displayBegin must have run earlier in the same call, since begin is read here.
		long interval = end.getTimeInMillis() - begin.getTimeInMillis();

		System.out.println("******************** END : "+interval+"ms ********************");

	}
	
}
