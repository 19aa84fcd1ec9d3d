/*
 * Tracks one HTTP session's user and cached lookup tables, and mirrors the session's life in a
 * sessions table. The servlet container calls valueBound when the object is put into an HTTP
 * session; this records the session id and inserts a row with creation date and open time.
 * setTheUser later fills that row's trigram and IP address, and valueUnbound either stamps a close
 * time or deletes the row. Setters hold the team, repository, config properties and name and
 * department maps for callers to read back.
 */
package org.dalrelix.company;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;

public class CompanySession implements HttpSessionBindingListener{


	protected int teamId;
    protected User theUser;
    protected CompanyRepository currentRepository;
    protected String addressIP;
    protected SqlAccess theSqlAccess;
    protected String theSessionId;
    protected boolean bValid;
    protected Hashtable lastNameFirstNameHashtable;
    protected Hashtable departmentHashtable;

    /**
     * Becomes true only through setTheUser, and decides in valueUnbound whether the row is kept or
     * deleted.
     */
    protected boolean bConnectedUser=false;
    protected Properties propertiesConf;
    
    public CompanySession(SqlAccess aSqlAccess){
        theSqlAccess=aSqlAccess;
        bValid=false;
    }
    
    /**
     * Must follow valueBound, which sets theSessionId, and setIPAddress, whose value is written
     * here; called earlier, the UPDATE matches no row or stores whatever addressIP held then.
     */
    public void setTheUser(User aLeUser) throws Exception
    {
        bConnectedUser=true;
        theUser=aLeUser; 
        updateTableSession();
    }
    
    public void preLoadData() throws Exception
    {
    }

    public void preLoadDataAdminCompany() throws Exception
    {
    }  
    
	public void valueUnbound(HttpSessionBindingEvent event) {
		try {
			// Times are formatted on a 24-hour clock as hours, minutes and seconds, e.g.
			// "14:05:09".
			SimpleDateFormat  dateFormator=new SimpleDateFormat("HH:mm:ss");
			String strSql;
			// a logged-in session is kept with its close time, an anonymous one is removed
			if (bConnectedUser){
				strSql=" UPDATE sessions SET";
				strSql+=" closeTime='"+dateFormator.format(new Date())+"'";
				strSql+=" WHERE id='"+theSessionId+"'";
				
			}else{
				strSql=" DELETE from sessions";
				strSql+=" WHERE id='"+theSessionId+"'";
			}
		
			
			// Exceptions from building or running the statement are caught and dropped, so
			// unbinding never throws back to the container.
			theSqlAccess.executeUpdate(strSql);
			// The SqlAccess is closed after the statement, so it should not be used again once the
			// session is unbound.
			theSqlAccess.close();
			
		} catch (Exception e) { 
		}
	}
	
	public void valueBound(HttpSessionBindingEvent event) {

		try {

			SimpleDateFormat  dateFormator=new SimpleDateFormat("HH:mm:ss");
			// The container's session id keys the row and is reused by updateTableSession and
			// valueUnbound.
			theSessionId=event.getSession().getId();

			String strSql=" INSERT INTO sessions (id, creationDate, openTime) VALUES";
			strSql+=" (";
			strSql+=" '"+theSessionId+"',";
			// The date is written through StringTools.SqlDate in the database's date format, while
			// the time goes in a separate quoted column.
			strSql+=StringTools.SqlDate(new Date(),theSqlAccess.getDBDateFormat(),theSqlAccess.getDBType())+",";
			strSql+="'"+dateFormator.format(new Date())+"'";
			strSql+=" )";
			
			theSqlAccess.executeUpdate(strSql);

		} catch  (Exception e) { 
		}				
	}

	private void updateTableSession(){


			try {

				String aDbType=theSqlAccess.getDBType();
				String strSql=" UPDATE sessions SET";
				strSql+=" trigram="+StringTools.SqlString(theUser.getTrigram(),aDbType)+",";
				strSql+=" IPAddress="+StringTools.SqlString(addressIP,aDbType);
				strSql+=" WHERE id='"+theSessionId+"'";
				
				theSqlAccess.executeUpdate(strSql);

			} catch  (Exception e) { 
			}				
		
	}
        
    /**
     * Looks the name up in the Properties given to setPropertiesConf; before that call
     * propertiesConf is null, and this throws NullPointerException.
     */
    public String getConfigProperties(String strPropName)
    {
		return propertiesConf.getProperty(strPropName);
    }

    public User getTheUser()
    {
        return theUser;
    }
    
    
    

    public int getTeamId()
    {
        return teamId;
    }
    
    public SqlAccess getSqlAccess()
    {
	    return theSqlAccess;
    }
    public Hashtable getLastNameFirstNameHashtable()
    {
        return lastNameFirstNameHashtable;
    }
    public Hashtable getDepartmentHashtable()
    {
        return departmentHashtable;
    }
    public boolean getValid()
    {
        return bValid;
    }
    
    public void setTheRef(CompanyRepository aLeRef)
    {
        currentRepository=aLeRef;
    }
    
    public void setTeamId(int aIdTeam)
    {
        teamId=aIdTeam;
    }
    
    public void setIPAddress(String aAdresseIP)
    {
		addressIP=aAdresseIP;
    }

    public void setDepartmentHashtable(Hashtable aHash)
    {
        departmentHashtable=aHash;
    }
    
    public void setLastNameFirstNameHashtable(Hashtable aHash){
        lastNameFirstNameHashtable=aHash;
    }

	public void setPropertiesConf(Properties aPropertiesConf){
		propertiesConf=aPropertiesConf;
	}
    
    public void setValid(boolean aBool)
    {
        bValid=aBool;
    }
    
}
