/*
 * Represents one row of the company teams table and runs its own select, update, insert and delete
 * through the SqlAccess given at construction. The static get() and selectList() build instances
 * and fill them through fillFromResultSet. getComboId and getComboCaption expose id and label for
 * IHTMLCombo. SQL failures are rethrown as Exception carrying a LangMsg message, the SQLException
 * and the statement text. The no-argument constructor leaves theSqlAccess null, so such instances
 * only carry data.
 */
package org.dalrelix.company;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.dalrelix.common.html.interfaces.IHTMLCombo;
import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

public class Team implements IHTMLCombo{
	
	/**
	 * -1 marks a team not yet loaded or inserted; insert() overwrites it.
	 */
	private int id = -1;
	private String label = "";	
	
	private SqlAccess theSqlAccess;
		
		public static Team get(int aId,SqlAccess aSqlAccess) throws Exception 
		{
			Team uneTeam=new Team(aSqlAccess);
			uneTeam.setId(aId);
			uneTeam.select();
			return uneTeam;
		}
		public Team(SqlAccess aSqlAccess)
		{
			theSqlAccess=aSqlAccess;
		}
		public Team()
		{
		}

	
		/**
		 * If no row has this id, the fields keep their current values, so get() on an unknown id
		 * returns a team with that id and an empty label.
		 */
		public void select() throws Exception 
		{
			String aRequete="SELECT * FROM "+ElipsRepository.db.getCompanyDatabase()+".teams WHERE id="+id;
			
			ResultSet theResultSet=theSqlAccess.executeQuery(aRequete);
			if (theResultSet.next()) 
			{
				fillFromResultSet(this,theResultSet);
			}
			theResultSet.close();
		}	




		/**
		 * Runs any caller-supplied query whose columns include id and label; each row becomes a
		 * Team bound to the same SqlAccess.
		 */
		public static Vector selectList(String strSql,SqlAccess aSqlAccess) throws Exception 
		{  
			Vector vListeTeams = new Vector();

			try	{

				ResultSet theResultSet=aSqlAccess.executeQuery(strSql);
				while (theResultSet.next()) 
				{
					Team uneTeam=new Team(aSqlAccess);
					fillFromResultSet(uneTeam,theResultSet);
					vListeTeams.add(uneTeam);
				}
				theResultSet.close();
				
				return vListeTeams;
			} 
			catch (SQLException ex) 
			{
				throw new Exception(LangMsg.getString("Team.ErrorSelection")+ex+"\n\n"+strSql);
			}
	}


		/**
		 * Rewrites only the label of the row that matches the current id; an id with no row
		 * changes nothing.
		 */
		public void update() throws Exception 
		{  
			String strSql="";

			try 
			{
				String aDbType=theSqlAccess.getDBType();
				strSql=" UPDATE "+ElipsRepository.db.getCompanyDatabase()+".teams SET";
				strSql+=" label="+StringTools.SqlString(label,aDbType);
				strSql+=" WHERE id="+id;
				
				theSqlAccess.executeUpdate(strSql);
			} 
			catch (SQLException ex) 
			{
				throw new Exception(LangMsg.getString("Team.ChangeImpossible")+ex+"\n\n"+strSql);					
			}

		}



		public void insert() throws Exception 
		{
			String strSql="";
			try 
			{
				String aDbType=theSqlAccess.getDBType();
				
				// the new id is the highest existing id plus one
				strSql="SELECT MAX(id) FROM "+ElipsRepository.db.getCompanyDatabase()+".teams";
				ResultSet theResultSet=theSqlAccess.executeQuery(strSql);
				if (theResultSet.next()) 
				{
					// On an empty table MAX(id) is NULL and getInt returns 0, so the first team
					// gets id 1; with a highest id of 7, the increment below gives the new team id
					// 8.
					id = theResultSet.getInt(1);
				}
				theResultSet.close();
				++id;
								
				strSql="INSERT INTO "+ElipsRepository.db.getCompanyDatabase()+".teams (id, label) VALUES (";
				strSql+=id+",";
				strSql+=StringTools.SqlString(label,aDbType)+")";
				
				theSqlAccess.executeUpdate(strSql);
			} 
			catch (SQLException ex) 
			{
				throw new Exception(LangMsg.getString("Team.InsertionImpossible")+ex+"\n\n"+strSql);
			}	
		}


		public void delete() throws Exception 
		{
			String strSql="";

			try 
			{
				theSqlAccess.getDBType();
				strSql=" DELETE FROM "+ElipsRepository.db.getCompanyDatabase()+".teams";
				strSql+=" WHERE id="+id;
				
				theSqlAccess.executeUpdate(strSql);
			} 
			catch (SQLException ex) 
			{
				throw new Exception(LangMsg.getString("Team.SupressionImpossible")+ex+"\n\n"+strSql);
			}	
		}
		
		

		private static void fillFromResultSet(Team uneTeam,ResultSet unResultSet)throws Exception 
		{

			uneTeam.setId(unResultSet.getInt("id"));
			uneTeam.setLabel(unResultSet.getString("label"));
		}


        public void setLabel(String aLabel)
	    {
		    label=aLabel;
	    }
        
        public String getLabel()
	    {
		    return label;
	    }
        
        public void setId(int aId)
	    {
		    id=aId;
	    }
        
        public int getId()
	    {
		    return id;
	    }        
		
	    public String getName()
	    {
	    	return label;
	    }        
		
		/**
		 * Returns the id as a string, e.g. 4 becomes "4".
		 */
		public String getComboId() {

			return ""+id;
		}

		public String getComboCaption() {

			return label;
		}
}
