/*
 * Maps one row of the domain table, keyed by id and linked to a project by projectId, to an object
 * that loads, inserts and deletes that row through the inherited SqlAccess. It also shows itself
 * in an HTML combo, with the id as the value and the label as the caption. Each SQL error is
 * rethrown as a plain Exception whose message joins a localized text, the driver message and the
 * statement that failed.
 */
package org.dalrelix.elips.domain;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.internationalization.LangMsg;

public class Domain extends ElipsStorableData
{
    /**
     * -1 marks an object not yet read or stored; insert replaces it with the id the database
     * assigned.
     */
    private int      id = -1;
    private String   label = "";
    private int      projectId = -1;

    /**
     * Sets the SqlAccess that select, insert and delete run their statements on; id stays -1 until
     * it is set or stored.
     */
    public Domain(SqlAccess aSqlAccess)
    {    
        theSqlAccess = aSqlAccess;
    }

    
    /**
     * Fills the fields from known values; no SqlAccess is assigned here.
     */
    public Domain(int aId, String aLabel, int aProjectId)
    {
        id        = aId;
        label     = aLabel;
        projectId = aProjectId;
    }


    public void select() throws Exception
    {
        String        strSql = "";
        ResultSet     theResultSet;
        

        try
        {
            // Only id is used to find the row; projectId and label are then overwritten from it.
            strSql = "SELECT * FROM domain WHERE id=" + id;
            theResultSet = theSqlAccess.executeQuery(strSql);
   
            // With no matching row the result set is closed before the not-found exception. That
            // exception is not a SQLException, so it passes through the catch below unchanged.
            if (!theResultSet.next())
            {
                theResultSet.close();
                throw new Exception(LangMsg.getString("Domain.DomainNotFound"));
            }    

            setId(theResultSet.getInt("id"));
            setProjectId(theResultSet.getInt("projectId"));            
            setLabel(theResultSet.getString("label"));

            theResultSet.close();
        }
        catch (SQLException ex)
        {
            throw new Exception(LangMsg.getString("Domain.DomainSelectionError") + ex + "\n\n" + strSql);
        }
    }
    
    
    public void update() throws Exception
    {
    }


    public void insert() throws Exception
    {
        String        strSql = "";
        ResultSet     theResultSet;


        try
        {

            String aDbType = theSqlAccess.getDBType();

            strSql = "INSERT INTO domain (projectId, label) VALUES (";

            strSql += projectId + ",";
            // label goes through StringTools.SqlString with the connected database type, while
            // projectId is numeric and is appended as it is.
            strSql += StringTools.SqlString(label, aDbType) + ")";
            theSqlAccess.executeUpdate(strSql);

            // The new id is taken as the highest id among the project's domains of this label, so
            // another session's insert is not taken for this one. If no row comes back, id keeps
            // its value, which is -1 for a new object.
            strSql = "SELECT MAX(id) FROM domain WHERE projectId=? AND label=?";
            PreparedStatement aStatement = theSqlAccess.prepareStatement(strSql);
            aStatement.setInt(1, projectId);
            aStatement.setString(2, label);
            theResultSet = aStatement.executeQuery();
                   
            if (theResultSet.next())
            {
                id = theResultSet.getInt(1);
            }    
            // Closing the statement also closes the result set it produced.
            aStatement.close();
        }
        catch (SQLException ex)
        {
            throw new Exception(LangMsg.getString("Domain.ImpossibleInsertion") + ex + "\n\n" + strSql);
        }

    }


    public void delete() throws Exception
    {
        String        strSql = "";
        
        try
        {
            // Rows in sub_systems and user_domain that reference this id are deleted first and the
            // domain row last. If one statement fails, the later ones are skipped and the message
            // names the failing statement.
            strSql = "DELETE FROM sub_systems";
            strSql += " WHERE domainId=" + id;
            theSqlAccess.executeUpdate(strSql);

            strSql = "DELETE FROM user_domain";
            strSql += " WHERE domainId=" + id;
            theSqlAccess.executeUpdate(strSql);

            strSql = "DELETE FROM domain";
            strSql += " WHERE id=" + id;
            theSqlAccess.executeUpdate(strSql);
        }
        catch (SQLException ex)
        {
            throw new Exception(LangMsg.getString("Domain.ImpossibleDeletion") + ex + "\n\n" + strSql);
        }        
    }


    public int getProjectId()
    {
        return projectId;
    }

    
    public void setProjectId(int aProjectId)
    {
        projectId = aProjectId;
    }

    
    public int getId()
    {
        return id;
    }
    
    
    public void setId(int aId) 
    {
        id = aId;
    }
    
    
    public String getLabel()
    {
        return label;
    }
    
    
    public void setLabel(String aLabel)
    {
        label = aLabel;
    }    


//*** Méthodes virtuelles héritées de l'interface IHTMLCombo ***
//
    public String getComboId()
    {
        // Example: id 7 gives "7", and an object built with the SqlAccess constructor that was
        // never stored gives "-1".
        return new Integer(id).toString();
    }


    public String getComboCaption()
    {
        return label;
    }

}
