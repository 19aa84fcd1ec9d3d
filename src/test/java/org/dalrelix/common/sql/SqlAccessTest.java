/*
 * Runs SQL through SqlAccess on a PostgreSQL base and checks that MySQL-style LIMIT syntax and
 * quoted strings give the expected rows.
 */
package org.dalrelix.common.sql;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;

import org.dalrelix.elips.ElipsTestCase;
import org.junit.Test;

public class SqlAccessTest extends ElipsTestCase {

	public SqlAccessTest() {
		// Set in the constructor so it is already in place when ElipsTestCase.startSession
		// rewrites TYPE_BASE.
		typeBase = "PostgreSQL";
	}

	@Test
	public void theMySqlLimitOffsetCountRunsOnPostgreSql() throws Exception {
		// statuses 400 401 403 404 405 ...: skip two, take three
		ResultSet rs = sql.executeQuery("SELECT id FROM parameter_value ORDER BY id LIMIT 2, 3");
		String ids = "";
		while (rs.next()) ids += rs.getInt(1) + " ";
		assertEquals("403 404 405 ", ids);
		assertEquals(1, sql.executeQueryCount("SELECT id FROM parameter_value LIMIT 1"));
	}

	@Test
	public void aQuotedStringComesBackAsWritten() throws Exception {
		// Mixes double quotes, single quotes and a backslash, so toSqlString's escaping is
		// exercised on all three.
		String value = "a \"b\" 'c' \\d";
		ResultSet rs = sql.executeQuery("SELECT " + sql.toSqlString(value));
		rs.next();
		assertEquals(value, rs.getString(1));
	}
}
