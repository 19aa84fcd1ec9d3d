/*
 * Reads company reference data (users, departments, teams and company administrators) through one
 * SqlAccess given at construction, and holds SMTP and database-name settings set by callers. The
 * user lookups each load a User by trigram and map a blank trigram to "-". The list and map
 * builders run a query on the company schema and copy each row into a Hashtable, a Vector of
 * Department or Team, or a User list. Table names are prefixed with
 * ElipsRepository.db.getCompanyDatabase(), not with this object's companyDatabase field, which no
 * query here reads.
 */
package org.dalrelix.company;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.repository.ElipsRepository;

public class CompanyRepository 
{
	protected String companyDatabase;
	protected String elipsDatabase;
    protected String smtpHost;
	protected String smtpUser;
	protected String smtpPwd;
	protected SqlAccess theSqlAccess;
	protected ElipsSession theSession;
		
    public CompanyRepository(SqlAccess aSqlAccess) throws Exception{
	    theSqlAccess=aSqlAccess;
    }
    
    
	/**
	 * Returns first name then last name, e.g. "Ann Lee". A trigram that is empty or all whitespace
	 * short-circuits to "-" without a query, and a null trigram fails at trim().
	 */
	public String getUserFirstName(String aTrigram) throws Exception
	{
		if (aTrigram.trim().equals("")) return "-";
		
		User aUser=new User(theSqlAccess);
		aUser.setTrigram(aTrigram);
		aUser.select();
		// An empty login after select() is taken to mean no user row matched the trigram, and that
		// is reported as an exception rather than as a blank name.
		if (aUser.getLogin().equals(""))
		{
			throw new Exception("CompanyRepository.getUserFirstName : User not found ! "+aTrigram);
		}
		return aUser.getFirstName()+" "+aUser.getName();
	}
	
	/**
	 * Same lookup as getUserFirstName, but joins last name first, e.g. "Lee Ann".
	 */
	public String getUserLastNameFirstName(String aTrigram) throws Exception
	{
		if (aTrigram.trim().equals("")) return "-";
		
		User aUser=new User(theSqlAccess);
		aUser.setTrigram(aTrigram);
		aUser.select();
		if (aUser.getLogin().equals(""))
		{
			throw new Exception("CompanyRepository.getUserLastNameFirstName : User not found ! "+aTrigram);
		}
		return aUser.getName()+" "+aUser.getFirstName() ;
	}
	


	/**
	 * Returns the department value held on User; a blank trigram gives "-" and an unknown trigram
	 * throws.
	 */
	public String getUserDepartment(String aTrigram) throws Exception
	{
		if (aTrigram.trim().equals("")) return "-";
		
		User aUser=new User(theSqlAccess);
		aUser.setTrigram(aTrigram);
		aUser.select();
		if (aUser.getLogin().equals(""))
		{
			throw new Exception("CompanyRepository.getUserDepartment : User not found ! "+aTrigram);
		}
		return aUser.getDepartment();
	}
	
    /**
     * Maps every user's trigram to "firstName name", including users not marked present; if two
     * rows share a trigram, the later row wins because put replaces the earlier value.
     */
    public Hashtable getLastNameFirstNameHashtable() throws Exception{

        Hashtable theHT = new Hashtable();
        String strSql=" SELECT trigram, name, firstName FROM "+ElipsRepository.db.getCompanyDatabase()+".users";


        ResultSet theResultSet=theSqlAccess.executeQuery(strSql); 
        try {
            while (theResultSet.next()) {
    			String strLabel=theResultSet.getString("firstName")+" "+theResultSet.getString("name");
                String strTrig=theResultSet.getString("trigram");
                theHT.put(strTrig,strLabel);
            }
        } finally {
            theResultSet.close();
        }
        return theHT;

    }
  
    /**
     * Maps each department id, read as a string such as "3", to its short label.
     */
    public Hashtable getDepartmentHashtable() throws Exception{
    
        Hashtable theHT = new Hashtable();
        String strSql=" SELECT id, shortLabel FROM "+ElipsRepository.db.getCompanyDatabase()+".departments";
        ResultSet theResultSet=theSqlAccess.executeQuery(strSql); 
        try {
            while (theResultSet.next()) {
            	String strLabel=theResultSet.getString("shortLabel");
            	String strId=theResultSet.getString("id");
                theHT.put(strId,strLabel);
            }
        } finally {
            theResultSet.close();
        }
        return theHT;
    }

    /**
     * Builds one Department per row with id and both labels; the query has no ORDER BY, so rows
     * come back in database order.
     */
    public Vector getDepartments() throws Exception
    {
    	Vector theVector = new Vector();
    	String strSql=" SELECT id,shortLabel, longLabel FROM "+ElipsRepository.db.getCompanyDatabase()+".departments";
		ResultSet theResultSet=theSqlAccess.executeQuery(strSql);
		while (theResultSet.next())
		{
		   Department aDepartment=new Department();
		   aDepartment.setShortLabel(theResultSet.getString("shortLabel"));
		   aDepartment.setLongLabel(theResultSet.getString("longLabel"));
		   aDepartment.setId(theResultSet.getInt("id"));
		   theVector.add(aDepartment);
		}
		theResultSet.close();
		return theVector;    	   
    }
    
    /**
     * Builds Team objects with the no-argument constructor, so they carry id and label but have no
     * SqlAccess for select, update, insert or delete.
     */
    public Vector getTeams() throws Exception
    {
    	Vector theVector = new Vector();
    	String strSql=" SELECT id,label FROM "+ElipsRepository.db.getCompanyDatabase()+".teams";
		ResultSet theResultSet=theSqlAccess.executeQuery(strSql);
		while (theResultSet.next())
		{
		   Team aTeam=new Team();
		   aTeam.setLabel(theResultSet.getString("label"));
		   aTeam.setId(theResultSet.getInt("id"));
		   theVector.add(aTeam);
		}
		theResultSet.close();
		return theVector;    	   
    }    
    
    
    /**
     * Returns only rows with present='Y', sorted by last name then first name; User.selectList
     * turns the rows into objects.
     */
    public Vector getUsers() throws Exception
    {
    	String strSql=" SELECT * FROM "+ElipsRepository.db.getCompanyDatabase()+".users";
		strSql+=" WHERE present='Y'";
		strSql+=" ORDER BY name, firstName";
		
    	return User.selectList(strSql,theSqlAccess);    	   
    }

    public boolean checkIfAdminCompany(User aUser) throws Exception
    {
    	String strSql=" SELECT 1 FROM "+ElipsRepository.db.getCompanyDatabase()+".company_admin";
		strSql+=" WHERE";
		strSql+=" trigram="+StringTools.SqlString(aUser.getTrigram(),theSqlAccess.getDBType());
		// Any row in company_admin for the user's trigram, counted by executeQueryCount, makes the
		// user a company admin.
		if (theSqlAccess.executeQueryCount(strSql)!=0)
		{
			return true;
		}
		return false;
    }

  	public void setSmtpHost(String aSmtpHost)
	{
		smtpHost=aSmtpHost;
	}

	public String getSmtpHost()
	{
		return smtpHost;
	}
    
    public SqlAccess getSqlAccess()
    {
    	return theSqlAccess;
    }
    
	public void setSession(ElipsSession aSession){
		theSession=aSession;
	}


	public String getSmtpPwd() {
		return smtpPwd;
	}


	public void setSmtpPwd(String smtpPwd) {
		this.smtpPwd = smtpPwd;
	}


	public String getSmtpUser() {
		return smtpUser;
	}


	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}


	public String getCompanyDatabase() {
		return companyDatabase;
	}


	public void setCompanyDatabase(String companyDatabase) {
		this.companyDatabase = companyDatabase;
	}


	public String getElipsDatabase() {
		return elipsDatabase;
	}


	public void setElipsDatabase(String elipsDatabase) {
		this.elipsDatabase = elipsDatabase;
	}
}
