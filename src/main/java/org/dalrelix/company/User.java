/*
 * Maps rows of the company database's users table to objects. The static finders and select build
 * a User, query by login or trigram, and copy the first matching row through fillFromResultSet;
 * selectList builds one User per row of any query. Each User keeps the SqlAccess it was created
 * with and reuses it in emailAuthorized(String) to look up another user. Fields start as empty
 * strings, team -1 and mailing "N", so a lookup that finds nothing leaves those defaults in place.
 */
package org.dalrelix.company;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.dalrelix.common.html.interfaces.IHTMLCombo;
import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * A row of the users table of the company database. As a combo entry, its trigram is the value
 * and "name firstName" is the caption. A user that is not found keeps an empty trigram and login.
 */
public class User implements IHTMLCombo{

	/**
	 * An empty trigram marks a login lookup that found no row; checkPassword refuses such a user.
	 */
	private String trigram = "";
	private String login = "";
	private String password = "";
	private String name = "";
	private String firstName = "";
	private String email = "";
	private String department = "";
	/**
	 * Stays -1 until a row is read; a NULL teamId column gives 0, as ResultSet.getInt does.
	 */
	private int team = -1;
	/**
	 * Only "Y" enables notification mails in emailAuthorized().
	 */
	private String mailing = "N";

	/**
	 * The connection used by every query of this user, including the lookup of another user in
	 * emailAuthorized(String).
	 */
	private SqlAccess theSqlAccess;

		/**
		 * Never null: an unknown login gives a user whose trigram is "".
		 */
		public static User get(String aLogin,SqlAccess aSqlAccess) throws Exception
		{
			User unUser=new User(aSqlAccess);
			unUser.selectBy("login",aLogin);
			return unUser;
		}

		public static User getTrig(String aTrigram,SqlAccess aSqlAccess) throws Exception
		{
			User unUser=new User(aSqlAccess);
			// The trigram is set before select so the query can use it; if no row matches, it
			// stays set while the other fields keep their defaults.
			unUser.setTrigram(aTrigram);
			unUser.select();
			return unUser;
		}

		public User(SqlAccess aSqlAccess)
		{
			theSqlAccess=aSqlAccess;
		}

		/**
		 * Reads the user by trigram. If no row has this trigram, only the trigram stays set.
		 */
		public void select() throws Exception
		{
			selectBy("trigram",trigram);
		}

		private void selectBy(String strColumn,String strValue) throws Exception
		{
			// The column name is concatenated into the SQL and only the value is bound; the
			// callers pass only "login" or "trigram". The database name is read from
			// ElipsRepository.db, which must already exist.
			PreparedStatement aRequete=theSqlAccess.prepareStatement("SELECT * FROM "+ElipsRepository.db.getCompanyDatabase()+".users WHERE "+strColumn+"=?");
			aRequete.setString(1,strValue);
			ResultSet theResultSet=aRequete.executeQuery();
			// Only the first matching row is read; with no row, the object is left as it was.
			if (theResultSet.next())
			{
				fillFromResultSet(this,theResultSet);
			}
			theResultSet.close();
		}

		/**
		 * The query must return every column of the users table.
		 */
		public static Vector selectList(String strSql,SqlAccess aSqlAccess) throws Exception
		{
			Vector vListeUsers = new Vector();
			try	{
				// Each row gets its own User sharing aSqlAccess; an empty result gives an empty
				// Vector.
				ResultSet theResultSet=aSqlAccess.executeQuery(strSql);
				while (theResultSet.next())
				{
					User unUser=new User(aSqlAccess);
					fillFromResultSet(unUser,theResultSet);
					vListeUsers.add(unUser);
				}
				theResultSet.close();
				return vListeUsers;
			}
			catch (SQLException ex)
			{
				// SQL errors are rethrown with a localized prefix and the failing query appended;
				// other exceptions pass through unchanged.
				throw new Exception(LangMsg.getString("User.ErrorSelection")+ex+"\n\n"+strSql);
			}
		}

		private static void fillFromResultSet(User unUser,ResultSet unResultSet)throws Exception
		{
			unUser.trigram=StringTools.nullToEmpty(unResultSet.getString("trigram"));
			unUser.login=StringTools.nullToEmpty(unResultSet.getString("login"));
			unUser.password=StringTools.nullToEmpty(unResultSet.getString("password"));
			unUser.name=StringTools.nullToEmpty(unResultSet.getString("name"));
			unUser.firstName=StringTools.nullToEmpty(unResultSet.getString("firstName"));
			unUser.email=StringTools.nullToEmpty(unResultSet.getString("email"));
			// departmentId is kept as text; teamId is read as an int.
			unUser.department=StringTools.nullToEmpty(unResultSet.getString("departmentId"));
			unUser.team=unResultSet.getInt("teamId");
			unUser.mailing=StringTools.nullToEmpty(unResultSet.getString("mailing"));
		}

		/**
		 * The stored password is kept in upper case, as the login page sends it.
		 */
		public boolean checkPassword(String aPassword)
		{
			// A user that a login lookup did not find is refused whatever password is given;
			// otherwise the comparison is exact and case-sensitive.
			return !trigram.equals("") && password.equals(aPassword);
		}

		/**
		 * True when this user accepts notification mails.
		 */
		public boolean emailAuthorized()
		{
			return mailing.equals("Y");
		}

		/**
		 * True when this user may mail the user of that trigram: never himself, and only a user
		 * who accepts notification mails.
		 */
		public boolean emailAuthorized(String aTrigram) throws Exception
		{
			// The trigrams are compared first, so mailing oneself is refused without a query.
			// Otherwise the other user is loaded through getTrig on the same connection; an
			// unknown trigram keeps mailing "N" and gives false.
			return !trigram.equals(aTrigram) && getTrig(aTrigram,theSqlAccess).emailAuthorized();
		}

		public void setTrigram(String aTrigram)
		{
			trigram=aTrigram;
		}

		public String getTrigram()
		{
			return trigram;
		}

		public String getLogin()
		{
			return login;
		}

		public String getName()
		{
			return name;
		}

		public String getFirstName()
		{
			return firstName;
		}

		public String getEmail()
		{
			return email;
		}

		/**
		 * The department id as text, a key of the department hashtable.
		 */
		public String getDepartment()
		{
			return department;
		}

		public int getTeam()
		{
			return team;
		}

		public int getId()
		{
			return 0;
		}

		public String getComboId() {
			return trigram;
		}

		public String getComboCaption() {
			// Gives a caption such as "Dupont Daniel".
			return name+" "+firstName;
		}
}
