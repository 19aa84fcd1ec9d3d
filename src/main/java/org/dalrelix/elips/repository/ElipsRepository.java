/*
 * Data access for the issue tracker: it builds SQL text, runs it through the inherited
 * theSqlAccess, and maps rows into Project, Domain, SubSystem, Nature, SubType, Profile, Issue and
 * IssueDetail objects. setDbType puts one database-specific subclass instance in the static field
 * db, and several methods read the company database prefix and SQL fragments through db rather
 * than through this. Parameter values are cached in memory by preLoadData, and every lookup by
 * value id or parameter id scans that cache. initAfterLogin then loads per-project and per-profile
 * labels and column rights, which the label getters and the visibility checks read. Issue updates
 * use a modint counter to detect concurrent edits, and time entries can be checked with
 * invalidIssueDetail for clashes with the same user's other time entries.
 */
package org.dalrelix.elips.repository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.company.CompanyRepository;
import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.domain.Domain;
import org.dalrelix.elips.domain.Nature;
import org.dalrelix.elips.domain.Profile;
import org.dalrelix.elips.domain.Project;
import org.dalrelix.elips.domain.SubSystem;
import org.dalrelix.elips.domain.SubType;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.domain.issues.IssueDetail;
import org.dalrelix.elips.internationalization.LangJspMsg;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.technical.ParameterValue;

/**
 * Base repository whose methods hold the SQL shared by every database type; per-session state
 * (labels, column rights, parameter cache) lives in instance fields, while db is one static field
 * shared by all callers.
 */
public class ElipsRepository extends CompanyRepository {

  /**
   * The parameter cache is filled only when bPreLoad is true; otherwise theParameterValues stays
   * null and getParameterValue, parameterValueList, getSeverities, getStatus and getTypes cannot
   * run until preLoadData is called.
   */
  public ElipsRepository(SqlAccess aSqlAccess, boolean bPreLoad) throws Exception {
    super(aSqlAccess);
    if(bPreLoad) {
      preLoadData();
    }
  }

  /**
   * Renders a value with StringTools.SqlString for the database type reported by theSqlAccess, so
   * each trigram or user id is placed in WHERE clauses in the form that database expects.
   */
  private String sqlLiteral(String aValue) throws Exception {
    return StringTools.SqlString(aValue, theSqlAccess.getDBType());
  }

/**
 * Sets an appropriate database-specific ElipsRepository
 * @param aDbType MySQL, PostgreSQL, SqlServer, Oracle
 * @param aSqlAccess an SqlAccess for this DBType
 */
  public static void setDbType(String aDbType, SqlAccess aSqlAccess, boolean bPreLoad) {
    // The four tests are independent ifs with exact, case-sensitive names; a name matching none
    // leaves db unchanged. A constructor failure, for example a preload query error, is printed
    // and swallowed, so db also keeps its previous value.
    try {
      if(aDbType.equals("MySQL")) {
        db = new MySQLRepository(aSqlAccess, bPreLoad);
      }
      if(aDbType.equals("PostgreSQL")) {
        db =  new PostgreSQLRepository(aSqlAccess, bPreLoad);
      }
      if(aDbType.equals("SqlServer")) {
        db =  new SQLServerRepository(aSqlAccess, bPreLoad);
      }
      if(aDbType.equals("Oracle")) {
        db =  new OracleRepository(aSqlAccess, bPreLoad);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Linear scan of the preloaded cache that stops at the first value whose id matches; an empty
   * cache or a missing id ends in the exception instead of returning null.
   */
  public ParameterValue getParameterValue(int IdParameterValue) throws Exception{
    Enumeration aElt = theParameterValues.elements();
    boolean found = false;
    ParameterValue aValParam = null;
    // The found flag halts the loop so aValParam still refers to the match when the loop exits.
    while (!found &&  aElt.hasMoreElements() ) {
      aValParam = (ParameterValue) aElt.nextElement();
      found = aValParam.getId()  == IdParameterValue;
    }
    if(found) {
      return aValParam;
    }
    throw new Exception("ElipsRepository.getParameterValue : Value " +IdParameterValue+ " not found !");
  }

  /**
   * Returns an empty string when no profile row has this id; only the first row is read.
   */
  public String getProfileLabel(int profileId) throws Exception {
    String strLabel   = "";
    String strSql     = " SELECT label FROM profiles";
    strSql           += " WHERE id=" + profileId;
    ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
    if (theResultSet.next()) {
      strLabel = theResultSet.getString("label");
    }
    theResultSet.close();
    return strLabel;
  }

  /**
   * Same single-row lookup as getProfileLabel, against projects; an unknown id yields an empty
   * string.
   */
  public String getProjectLabel(int id) throws Exception {
    String strLabel   = "";
    String strSql     = " SELECT label FROM projects";
    strSql           += " WHERE id=" + id;
    ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
    if (theResultSet.next()) {
      strLabel = theResultSet.getString("label");
    }
    theResultSet.close();
    return strLabel;
  }

  /**
   * Returns the text loaded by initAfterLogin, which is null until that method has run.
   */
  public String getDefaultFieldDescription(int projectId, int idType) throws Exception {
    return strDefaultFieldDescription;
  }
  
  public String getParameterValueLabel(int IdParameterValue) throws Exception {
    String strLabel;
    // The sentinel -1 short-circuits to "-" without touching the cache; every other id must exist
    // in the cache or getParameterValue throws.
    if (IdParameterValue != -1) //-1 : valeur inconnue
    {
      strLabel = getParameterValue(IdParameterValue).getComboCaption();
    } else {
      strLabel = "-";
    }
    return strLabel;
  }

  /**
   * Same as getParameterValueLabel but returns the short form, with -1 mapped to "-".
   */
  public String getParameterValueShortLabel(int IdParameterValue) throws Exception {
    String strLabel;
    if (IdParameterValue != -1) //-1 : valeur inconnue
    {
      strLabel = getParameterValue(IdParameterValue).getShortValue();
    } else {
      strLabel = "-";
    }
    return strLabel;
  }

  /**
   * Shared row mapper for project queries; the query passed in must select id, label and
   * fakeUsers, or getInt/getString fails. Only SQLException is rewrapped with the localized
   * message and the SQL text.
   */
  protected Vector selectProjectList(String strSql, SqlAccess aSqlAccess) throws Exception {
    Vector vListe = new Vector();
    try {
      ResultSet theResultSet = aSqlAccess.executeQuery(strSql);
      while (theResultSet.next()) {
        Project aProject = new Project(aSqlAccess);
        aProject.setId(theResultSet.getInt("id"));
        aProject.setLabel(theResultSet.getString("label"));
        aProject.setFakeUser(theResultSet.getString("fakeUsers"));
        vListe.add(aProject);
      }
      theResultSet.close();
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Project.ErrorSelection") + ex + "\n\n" + strSql);
    }
    return vListe;
  }
  
  /**
   * Shared row mapper for domain queries; the SQL must expose id, projectId and label columns.
   */
  protected Vector selectDomainList(String strSql, SqlAccess aSqlAccess) throws Exception {
    Vector domainList = new Vector();
    try {
      ResultSet theResultSet = aSqlAccess.executeQuery(strSql);
      while (theResultSet.next()) {
        Domain aDomain = new Domain(aSqlAccess);
        aDomain.setId(theResultSet.getInt("id"));
        aDomain.setProjectId(theResultSet.getInt("projectId"));
        aDomain.setLabel(theResultSet.getString("label"));
        domainList.add(aDomain);
      }
      theResultSet.close();
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Domain.DomainsSelectionError") + ex + "\n\n" + strSql);
    }
    return domainList;
  }

  /**
   * Lists the domains this user is attached to through user_domain. A projectId of 0 skips the
   * project filter and returns the user's domains from every project; domain id -1 is always left
   * out. DISTINCT removes duplicates that several user_domain rows would otherwise produce.
   */
  public Vector getDomains(int projectId, String aTrigram) throws Exception {
    String strSql = " SELECT DISTINCT G.* FROM user_domain UG, domain G";
    strSql += " WHERE G.id<>'-1'";
    if(projectId!=0) {
      strSql += " AND G.projectId=" + projectId;
    }
    strSql += " AND UG.domainId=G.id";
    strSql += " AND UG.trigram=" + sqlLiteral(aTrigram);
    strSql += " ORDER BY G.label";
    return selectDomainList(strSql, theSqlAccess);
  }

  /**
   * Users with a profile on the project, excluding profileId 4 and anyone whose present flag isn't
   * 'Y'. The users table sits in the company database, whose name comes from
   * db.getCompanyDatabase(), so db must already be set.
   */
  public Vector getUsersProject(int projectId) throws Exception {
    String strSql =
      " SELECT DISTINCT AU.* FROM user_profile UP, " + db.getCompanyDatabase() + ".users AU";
    strSql += " WHERE UP.projectId=" + projectId;
    strSql += " AND UP.profileId<>4";
    strSql += " AND UP.userTrigram=AU.trigram";
    strSql += " AND AU.present='Y'";
    strSql += " ORDER BY AU.name, AU.firstName";
    return User.selectList(strSql, theSqlAccess);
  }

  /**
   * Loads every profile ordered by id; an empty table gives an empty Vector.
   */
  public Vector getProfiles() throws Exception {
    String strSql = " SELECT * FROM profiles";
    strSql += " ORDER BY id";
    Vector vListe = new Vector();
    try {
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      while (theResultSet.next()) {
        Profile aProfil = new Profile(theSqlAccess);
        aProfil.setId(theResultSet.getInt("id"));
        aProfil.setLabel(theResultSet.getString("label"));
        vListe.add(aProfil);
      }
      theResultSet.close();
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Profile.Error") + ex + "\n\n" + strSql);
    }
    return vListe;
  }

  /**
   * Builds a Domain and lets its own select() fill it; an empty label is shown as "-".
   */
  public String getDomainLabel(int  domainId) throws Exception {
    Domain unDomain = new Domain(theSqlAccess);
    unDomain.setId(domainId);
    unDomain.select();
    String strLabel = unDomain.getLabel();
    if (strLabel.equals("")) {
      strLabel = "-";
    }
    return strLabel;
  }

  /**
   * The LIMIT 1 query returns at most one row, so executeQueryCount being nonzero means at least
   * one issue of this project uses the domain.
   */
  public boolean isDomainAskedFor(int  domainId, int projectId) throws Exception {
    String strSql =  " SELECT 1 FROM issue";
    strSql += " WHERE projectId=" + projectId;
    strSql += " AND domain="    + domainId;
    strSql += " LIMIT 1";
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * Same existence test as isDomainAskedFor, on the subSystem column.
   */
  public boolean isSubsystemAskedFor(int idSubSystem, int projectId) throws Exception {
    String strSql =  " SELECT 1 FROM issue";
    strSql += " WHERE projectId=" + projectId;
    strSql += " AND subSystem="    + idSubSystem;
    strSql += " LIMIT 1";
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * True when the user appears as sender, modifier or assignee on any issue in any project.
   */
  public boolean isUserAskedFor(String userId) throws Exception {
    String strSql =  " SELECT 1 FROM issue";
    strSql += " WHERE sender=" + sqlLiteral(userId);
    strSql += " OR modifier="  + sqlLiteral(userId);
    strSql += " OR assignedTo="+ sqlLiteral(userId);
    strSql += " LIMIT 1";
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * Inverse of the other existence checks: true only when executeQueryCount reports zero for this
   * project.
   */
  public boolean isProjectEmpty(int projectId) throws Exception {
    String strSql =  " SELECT 1 FROM issue";
    strSql += " WHERE projectId=" + projectId;
    strSql += " LIMIT 1";
    if(theSqlAccess.executeQueryCount(strSql)==0) {
      return true;
    }
    return false;
  }

  /**
   * Existence test on the issue id alone.
   */
  public boolean doesIssueExist(int issueId) throws Exception {
    String strSql =  " SELECT 1 FROM issue";
    strSql += " WHERE id=" + issueId;
    strSql += " LIMIT 1";
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * Collects every cached value for one parameter, in cache order, which preLoadData fixes as
   * paramId then tableOrder; an unknown parameter id gives an empty Vector.
   */
  public Vector parameterValueList(int parameterId) throws Exception {
    Vector resultat = new Vector();
    ParameterValue aParameterValue = null;
    Enumeration aElt = theParameterValues.elements();
    while( aElt.hasMoreElements() ) {
      aParameterValue = (ParameterValue) aElt.nextElement();
      if(aParameterValue.getIdparam()  == parameterId ) {
        resultat.add(aParameterValue);
      }
    }
    return resultat;
  }

  /**
   * Both rights strings hold ids wrapped in '#' delimiters, so searching for "#12#" cannot match
   * "#112#": in "#112#" the character before "12" is '1', not '#'. A null string, before
   * initAfterLogin, is treated as empty and the column counts as visible.
   */
  public boolean isColumnVisible(int paramId) throws Exception {
    String strPattern = "#" + String.valueOf(paramId) + "#";
    String invProfile = (strInvisibleProfileColumn  == null) ? "" : strInvisibleProfileColumn;
    boolean bColInvisibleProfil = (invProfile.indexOf(strPattern) != -1);
    String invProject = (strInvisibleProjectColumn == null) ? "" : strInvisibleProjectColumn;
    boolean bColInvisibleProject = invProject.indexOf(strPattern) != -1;
    // A column is visible only when neither the profile list nor the project list names it.
    if (!bColInvisibleProfil && !bColInvisibleProject) {
      return true;
    }
    return false;
  }

  /**
   * Uses the same "#id#" match as isColumnVisible against the mandatory-by-profile list loaded at
   * login; with "#3#12#", ids 3 and 12 are mandatory and 1 is not.
   */
  public boolean isParamMandatory(int paramId) throws Exception {
    String strPattern = "#" + String.valueOf(paramId) + "#";
    String neededProfile = (strNeededProfileColumn == null) ? "" : strNeededProfileColumn;
    boolean bColNeededProfil = (neededProfile.indexOf(strPattern) != -1);
    if (bColNeededProfil) {
      return true;
    }
    return false;
  }

  /**
   * Returns an empty string when the trigram has no row in the company users table.
   */
  public String getUserEmail(String trigram) throws Exception {
    String strEmail = "";
    String strSQL   = " SELECT DISTINCT email";
    strSQL += " FROM " + db.getCompanyDatabase() + ".users";
    strSQL += " WHERE trigram=" + sqlLiteral(trigram);
    ResultSet theResultSet = theSqlAccess.executeQuery(strSQL);
    if (theResultSet.next()) {
      strEmail = theResultSet.getString("email");
    }
    theResultSet.close();
    return strEmail;
  }

  /**
   * Collects the email of every present user who has notification 'Y' on the domain; DISTINCT
   * keeps each address once.
   */
  public Vector getEmailSubscribers(int domainId, int projectId) throws Exception {
    Vector vEmails = new Vector();

    String strSQL = " SELECT DISTINCT C.email";
    strSQL += " FROM user_domain A, " + db.getCompanyDatabase()
            + ".users C, user_profile P";
    strSQL += " WHERE C.trigram=A.trigram\t";
    strSQL += "   and C.present='Y'\t\t\t";
    strSQL += "   and A.notification='Y'\t\t";
    strSQL += "   and A.domainId=" + domainId;

    ResultSet theResultSet = theSqlAccess.executeQuery(strSQL);
    while (theResultSet.next()) {
      vEmails.add(theResultSet.getString("email"));
    }
    theResultSet.close();
    return vEmails;
  }

  /**
   * True as soon as the query returns one row, that is when the user has notification 'Y' on this
   * domain in user_domain.
   */
  public boolean isDomainSubscriber(int domainId, int projectId, String trigram)
          throws Exception {
    boolean bReponse = false;
    String strSQL = " SELECT 1";
    strSQL += " FROM user_domain A, user_profile P";
    strSQL += " WHERE\t\t\t\t\t\t";
    strSQL += " (\t\t\t\t\t\t\t";
    strSQL += "   A.trigram=" + sqlLiteral(trigram);
    strSQL += "   and A.notification='Y'\t\t";
    strSQL += "   and A.domainId=" + domainId;
    strSQL += " )\t\t\t\t\t\t\t";

    ResultSet theResultSet = theSqlAccess.executeQuery(strSQL);
    if (theResultSet.next()) {
      bReponse = true;
    }
    theResultSet.close();
    return bReponse;
  }

  /**
   * Shared row mapper for sub-system queries; the SQL must expose id, domainId and label.
   */
  protected Vector selectSubSystemList(String strSql, SqlAccess aSqlAccess) throws Exception {
    Vector vListe = new Vector();
    try {
      ResultSet theResultSet = aSqlAccess.executeQuery(strSql);
      while (theResultSet.next()) {
        SubSystem aSubSystem = new SubSystem(aSqlAccess);
        aSubSystem.setId(theResultSet.getInt("id"));
        aSubSystem.setDomain(theResultSet.getInt("domainId"));
        String aLabel = theResultSet.getString("label");
        aSubSystem.setLabel(aLabel);
        vListe.add(aSubSystem);
      }
      theResultSet.close();
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("SubSystem.ErrorSelectSubSystems") + ex + "\n\n" + strSql);
    }
    return vListe;
  }

  /**
   * Sub-systems of every domain in the project that the user is attached to, excluding domain -1,
   * ordered by label.
   */
  public Vector getSubSystemsUser(String aTrigram, int projectId) throws Exception {
    String strSql = " SELECT DISTINCT S.* FROM sub_systems S, domain G, user_domain UG";
    strSql += " WHERE G.id<>-1 and G.projectId=" + projectId;
    strSql += " AND UG.domainId=G.id";
    strSql += " AND UG.trigram=" + sqlLiteral(aTrigram);
    strSql += " AND G.id=S.domainId";
    strSql += " ORDER BY S.label";
    return selectSubSystemList(strSql, theSqlAccess);
  }

  /**
   * No ORDER BY here, so the row order is whatever the database returns.
   */
  public Vector getSubSystemsDomain(int domainId) throws Exception {
    String strSql = " SELECT DISTINCT * FROM sub_systems";
    strSql += " WHERE domainId=" + domainId;
    return selectSubSystemList(strSql, theSqlAccess);
  }

  /**
   * Retrieves all the subSystems for all domains in a project
   * @param projectId a projectId
   * @return a Vector of SubSystem
   * @throws Exception
   */
  public Vector getSubSystemsProject(int projectId) throws Exception {
    // Joins through domain so that only sub-systems whose domain belongs to the project are
    // returned.
    String strSql = " SELECT DISTINCT S.* FROM sub_systems S, domain G";
    strSql += " WHERE";
    strSql += " G.projectId=" + projectId;
    strSql += " AND G.id=S.domainId";
    strSql += " ORDER BY S.label";
    return selectSubSystemList(strSql, theSqlAccess);
  }

  /**
   * A projectId of 0 drops the WHERE clause and reads the natures of every project. aCount records
   * whether the first query returned anything, because an empty result switches to the defaults
   * stored under projectId -1.
   */
  public Vector getProjectNatures(int projectId) throws Exception {
    String strSql = " SELECT DISTINCT * FROM nature";
    if(projectId!=0) {
      strSql += " WHERE";
      strSql += " projectId=" + projectId;
    }
    strSql += " ORDER BY tableOrder";
    Vector natureVector = new Vector();
    try {
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      int aCount = 0;
      while (theResultSet.next()) {
        aCount++;
        Nature aNature = new Nature(theSqlAccess);
        aNature.setId(theResultSet.getInt("id"));
        aNature.setProjectId(theResultSet.getInt("projectId"));
        aNature.setLabel(theResultSet.getString("Label"));
        aNature.setShortLabel(theResultSet.getString("shortLabel"));
        natureVector.add(aNature);
      }
      theResultSet.close();
      // Fallback path: for example, project 5 with no nature rows receives the rows whose
      // projectId is -1, in tableOrder. The short label isn't read on this path.
      if(aCount==0) {
        String aStrSql = " SELECT DISTINCT * FROM nature";
        aStrSql += " WHERE";
        aStrSql += " projectId=-1";
        aStrSql += " ORDER BY tableOrder";
        theResultSet = theSqlAccess.executeQuery(aStrSql);
        while (theResultSet.next()) {
          Nature aNature = new Nature(theSqlAccess);
          aNature.setId(theResultSet.getInt("id"));
          aNature.setProjectId(theResultSet.getInt("projectId"));
          aNature.setLabel(theResultSet.getString("Label"));
          natureVector.add(aNature);
        }
        theResultSet.close();
        return natureVector;
      }
      return natureVector;
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Nature.Error") + ex + "\n\n" + strSql);
    }
  }

  /**
   * Unlike getProjectNatures, the project filter is always applied, so 0 is treated as an ordinary
   * id.
   */
  public Vector getProjectSubTypes(int projectId) throws Exception {
    String strSql = " SELECT DISTINCT * FROM sub_types";
    strSql += " WHERE";
    strSql += " projectId=" + projectId;
    strSql += " ORDER BY tableOrder";
    Vector subTypeVector = new Vector();
    try {
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      int aCount=0;
      while (theResultSet.next()) {
        aCount++;
        SubType aSubType  = new SubType(theSqlAccess);
        aSubType.setId(theResultSet.getInt("id"));
        aSubType.setProjectId(theResultSet.getInt("projectId"));
        aSubType.setLabel(theResultSet.getString("label"));
        subTypeVector.add(aSubType);
      }
      theResultSet.close();
      // No sub-type rows for the project makes the method return the projectId -1 defaults
      // instead.
      if(aCount==0) {
        String aStrSql = " SELECT DISTINCT * FROM sub_types";
        aStrSql += " WHERE";
        aStrSql += " projectId=-1";
        aStrSql += " ORDER BY tableOrder";
        theResultSet = theSqlAccess.executeQuery(aStrSql);
        while (theResultSet.next()) {
          SubType aSubType  = new SubType(theSqlAccess);
          aSubType.setId(theResultSet.getInt("id"));
          aSubType.setProjectId(theResultSet.getInt("projectId"));
          aSubType.setLabel(theResultSet.getString("label"));
          subTypeVector.add(aSubType);
        }
        theResultSet.close();
        return subTypeVector;
      }
      return subTypeVector;
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("SubType.Error") + ex + "\n\n" + strSql);
    }
  }

  /**
   * Application admin rights come from application_admin in the application's own database, keyed
   * by trigram only.
   */
  public boolean checkIfAdminAppli(User aUser) throws Exception {
    String strSql = " SELECT 1 FROM application_admin";
    strSql += " WHERE";
    strSql += " trigram=" + sqlLiteral(aUser.getTrigram());
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * Company admin rights come from company_admin in the company database named by db.
   */
  public boolean checkIfAdminCompany(User aUser) throws Exception {
    String strSql = " SELECT 1 FROM " + db.getCompanyDatabase() + ".company_admin";
    strSql += " WHERE";
    strSql += " trigram=" + sqlLiteral(aUser.getTrigram());
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * Project admin rights need a row that matches both the project and the trigram.
   */
  public boolean checkIfAdminProject(User aUser, int projectId) throws Exception {
    String strSql = " SELECT 1 FROM project_admin";
    strSql += " WHERE";
    strSql += " projectId=" + projectId;
    strSql += " AND";
    strSql += " trigram=" + sqlLiteral(aUser.getTrigram());
    if(theSqlAccess.executeQueryCount(strSql)!=0) {
      return true;
    }
    return false;
  }

  /**
   * Searches an already loaded list; a missing id returns null, unlike getSubType, getNature and
   * getDomain, which throw.
   */
  public SubSystem getSubSystem(Vector allSubSystems, int idSubSystem) throws Exception {
    SubSystem aSubSystem = null;
    for (int i = 0; i < allSubSystems.size(); i++) {
      aSubSystem = (SubSystem) allSubSystems.elementAt(i);
      if (aSubSystem.getId() == idSubSystem) {
        return aSubSystem;
      }
    }
    // not in the list
    return null;
  }

  /**
   * Linear search over a loaded list; if no id matches, the exception is thrown rather than
   * returning the last element scanned.
   */
  public SubType getSubType(Vector allSubTypes, int subTypeId) throws Exception {
    SubType aSubType = null;
    boolean bFound = false;
    for (int i = 0; i < allSubTypes.size(); i++) {
      aSubType = (SubType) allSubTypes.elementAt(i);
      if (aSubType.getId() == subTypeId) {
        if (aSubType.getId() == subTypeId) {
          bFound = true;
          break;
        }
      }
    }
    if (!bFound) {
      throw new Exception("Sub-type " + subTypeId + " not found !");
    }
    return aSubType;
  }

  /**
   * A missing id throws; an empty list throws as well, since bFound stays false.
   */
  public Nature getNature(Vector allNatures, int natureId) throws Exception {
    Nature aNature = null;
    boolean bFound = false;
    for (int i = 0; i < allNatures.size(); i++) {
      aNature = (Nature) allNatures.elementAt(i);
      if (aNature.getId() == natureId) {
        bFound = true;
        break;
      }
    }
    if (!bFound) {
      throw new Exception("Nature " + natureId + " not found !");
    }
    return aNature;
  }

  /**
   * Same search-or-throw contract as getNature, for domains.
   */
  public Domain getDomain(Vector allDomains, int domainId) throws Exception {
    Domain aDomain = null;
    boolean bFound = false;
    for (int i = 0; i < allDomains.size(); i++) {
      aDomain = (Domain) allDomains.elementAt(i);
      if (aDomain.getId() == domainId) {
        bFound = true;
        break;
      }
    }
    if (!bFound) {
      throw new Exception("Domain " + domainId + " not found !");
    }
    return aDomain;
  }

  /**
   * Non-throwing membership test; an empty Vector gives false.
   */
  public boolean isInDomains(Vector vDomains, int domainId) {
    Domain aDomain = null;
    boolean bRet = false;
    for (int i = 0; i < vDomains.size(); i++) {
      aDomain = (Domain) vDomains.elementAt(i);
      if (aDomain.getId() == domainId) {
        bRet = true;
        break;
      }
    }
    return bRet;
  }

  /**
   * Reads one sub-system row directly from the database. The not-found exception is a plain
   * Exception, not an SQLException, so it passes through the catch without being wrapped a second
   * time.
   */
  public SubSystem getSubSystem(int idSubSystem) throws Exception {
    SubSystem aSubSystem = new SubSystem(theSqlAccess);
    aSubSystem.setId(idSubSystem);
    String strSql = "";
    try {
      strSql = "SELECT * FROM sub_systems WHERE id=" +idSubSystem;
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      if (theResultSet.next()) {
        aSubSystem.setId(theResultSet.getInt("id"));
        aSubSystem.setDomain(theResultSet.getInt("domainId"));
        aSubSystem.setLabel(theResultSet.getString("label"));
      } else {
        // The result set is closed before throwing because the close call after the if/else is
        // skipped on this path.
        theResultSet.close();
        throw new Exception(LangMsg.getString("SubSystem.SubSystemNotFound"));
      }
      theResultSet.close();
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("SubSystem.ErrorSelectSubSystem") + ex + "\n\n" + strSql);
    }
    return aSubSystem;
  }

  /**
   * Throws when the id is unknown, since getSubSystem does.
   */
  public String getSubSystemLabel(int idSubSystem) throws Exception {
    return getSubSystem(idSubSystem).getLabel();
  }

  /**
   * Users who share at least one domain of this project with the given trigram: GLUI holds that
   * user's domain links and GAUTRES every link to the same domains. The given user matches too
   * when present is 'Y'. DISTINCT removes users who share several domains.
   */
  public Vector loadColleagues(String trig, int projectId) throws Exception {
    String strSQL = "";
    strSQL +=  " SELECT DISTINCT U.* FROM";
    strSQL +=  "\n " + db.getCompanyDatabase() + ".users U, user_domain GLUI,";
    strSQL +=  "\n user_domain GAUTRES, domain GR";
    strSQL +=  "\n WHERE";
    strSQL +=  "\n (";
    // The project id is written inside quotes, so it is compared as a quoted value rather than a
    // bare number.
    strSQL +=  "\n   GR.projectId='" + projectId + "'";
    strSQL +=  "\n   AND";
    strSQL +=  "\n   GLUI.domainId=GR.id";
    strSQL +=  "\n   AND";
    strSQL +=  "\n   GLUI.trigram=" + sqlLiteral(trig);
    strSQL +=  "\n   AND";
    strSQL +=  "\n   GAUTRES.domainId=GLUI.domainId";
    strSQL +=  "\n   AND";
    strSQL +=  "\n   U.trigram=GAUTRES.trigram";
    strSQL +=  "\n   AND";
    strSQL +=  "\n   U.present='Y'";
    strSQL +=  "\n )";
    strSQL +=  "\n ORDER BY U.name";
    Vector vUsers = User.selectList(strSQL, theSqlAccess);
    return vUsers;
  }

  /**
   * Returns -1 when the user has no profile on the project; with several rows only the first one
   * read is used.
   */
  public int getProfileId(String userTrigram, int projectId) throws Exception {
    int iRet = -1;
    String strSql = "SELECT profileId FROM user_profile ";
    strSql += "WHERE userTrigram=" + sqlLiteral(userTrigram) + " AND projectId=" + projectId;
    ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
    if (theResultSet.next()) {
      iRet = theResultSet.getInt("profileId");
    }
    theResultSet.close();
    return iRet;
  }

  /**
   * Returns the cache itself, not a copy, so changes by the caller affect every later lookup.
   */
  public Vector getParameterValues() {
    return theParameterValues;
  }

  // Format "LIMIT offset,limit" : offset = premiere ligne, limit = nombre de resultats
  public String SESSION_SELECTEmissionDateCountFROMIssue() {
    // Returns the 50 most recent emission dates with their issue counts, newest first.
    return " SELECT emissionDate, count(id) as number FROM issue GROUP BY emissionDate order by 1 desc LIMIT 0, 50";
  }

  /**
   * The methods from here that return column names or clause fragments give other code the pieces
   * to assemble its own queries; some, such as REPOSITORY_Label and ISSUE_SELECTFROMIssue, are
   * called on db, so the repository held in db supplies them.
   */
  public String SESSION_UEmail() {
    return "U.email";
  }

  public String USERPROFILES_PId() {
    return "P.id";
  }

  public String REPOSITORY_Label() {
    return " ORDER BY label";
  }

  /**
   * The caller appends the issue id directly after "id=", as selectIssue does.
   */
  public String ISSUE_SELECTFROMIssue() {
    return "SELECT * FROM issue WHERE id=";
  }

  /**
   * Returns the open ResultSet, which the caller must close. It holds up to 70 time entries of the
   * user whose begin date lies in [dtBeginDate, dtEndDate), newest first, each with its issue,
   * project label and detail description.
   */
  public ResultSet selectActivities(User aUser, Date dtBeginDate, Date dtEndDate ) throws Exception {
    SimpleDateFormat df = new SimpleDateFormat(theSqlAccess.getDBDateFormat());
    String strSql = "select top 70 i.id, i.projectId, p.label as plabel, i.label as ilabel, id.description, it.beginDate, it.endDate ";
    strSql += "from issue i, issueDetail id, issueTime it, projects p ";
    strSql += "where ";
    strSql += "  p.id = i.projectId and";
    strSql += "  id.issueId = i.id and";
    strSql += "  id.trigram = " + sqlLiteral(aUser.getTrigram()) + " and";
    // Both bounds are formatted with the database date pattern from theSqlAccess and quoted by
    // hand.
    strSql += "  it.beginDate >= '" + df.format(dtBeginDate) + "' and";
    strSql += "  it.beginDate < '" + df.format(dtEndDate) + "' and";
    strSql += "  it.issueDetailId = id.id ";
    strSql += "order by it.beginDate desc ";
    return theSqlAccess.executeQuery(strSql);
  }

  /**
   * Returns an open ResultSet, to be closed by the caller, listing project, domain and sub-system
   * labels for every project on which the user has a profile, excluding project 0.
   */
  public ResultSet selectProjectDomains(User aUser) throws Exception {
    SimpleDateFormat df = new SimpleDateFormat(theSqlAccess.getDBDateFormat());
    String strSql = "select p.label as plabel, d.label as dlabel, s.label as slabel ";
    strSql += "from projects p, domain d, sub_systems s, user_profile up ";
    strSql += "where ";
    strSql += "up.usertrigram = " + sqlLiteral(aUser.getTrigram()) + " and ";
    strSql += "up.projectId = p.id and ";
    strSql += "d.projectId = p.id and ";
    strSql += "p.id <> 0 and ";
    strSql += "s.domainId =d.id ";
    strSql += "order by p.label, d.label, s.label ";

    return theSqlAccess.executeQuery(strSql);
  }

  
  /**
   * The profile decides the filter: PROF_RESPON, PROF_DEVEL and PROF_SUPERVI see every issue of
   * the project, while PROF_CLIENT sees only issues whose senderProfile equals the profile id. The
   * caller closes the returned ResultSet.
   */
  public ResultSet selectStatistics(int aProjectId, int aProfileId) throws Exception {
  	String strSql = "";
    Vector domains = null;
    if(aProfileId == ElipsConstants.PROF_RESPON || aProfileId == ElipsConstants.PROF_DEVEL) {
      // Toutes les anomalies du projet
    	strSql =  " SELECT id, domain, status, type"; 
    	strSql += " FROM issue I";
    	strSql += " WHERE";
    	strSql += " I.projectId = " + aProjectId;
    }
    if(aProfileId == ElipsConstants.PROF_SUPERVI) {
      //Tous les utilisateurs lisent toutes les anoms du projet
    	strSql =  " SELECT id, domain, status, type"; 
    	strSql += " FROM issue I";
    	strSql += " WHERE";
    	strSql += " I.projectId = " + aProjectId;
    }
    if(aProfileId == ElipsConstants.PROF_CLIENT) {
      //Seules les anoms saisies par ce profil
    	strSql =  " SELECT id, domain, status, type"; 
    	strSql += " FROM issue I";
    	strSql += " WHERE";
    	strSql += " I.projectId = " + aProjectId;
    	strSql += " AND";
    	strSql += " I.senderProfile = " + aProfileId;
    }
    return theSqlAccess.executeQuery(strSql);
  }

  /**
   * Loads per-login settings into this instance, the repository of one session (beforeLogin makes
   * one for each session, and each page points db at its session's own).
   */
  public void initAfterLogin(int projectId, int profileId) throws Exception {
    // Each query uses "project=-1 OR project=X ORDER BY project DESC LIMIT 1" to prefer a project
    // row over the default: for project 3, with rows for -1 and 3, the row for 3 sorts first. A
    // project with no row falls back to the -1 row.
    ResultSet theResultSet;
    String strSql =
      " SELECT field FROM description_field WHERE project=-1 OR project=" + projectId + " order by project DESC LIMIT 1";
    theResultSet = theSqlAccess.executeQuery(strSql);
    if (theResultSet.next()) {
      strDefaultFieldDescription = theSqlAccess.getText(theResultSet, "field");
    }
    theResultSet.close();

    // The labels are reset before the query so that, when no row exists, values from an earlier
    // login don't remain on this instance.
    strDomainLabel    = "";
    strDomainLabelALE = "";
    strDomainLabelDE  = "";
    strDomainLabelLE  = "";
    strDomainLabelDELE= "";
    strDomainLabelUN  = "";
    strSql = "SELECT * FROM domain_label WHERE project=-1 OR project=" + projectId + " order by project DESC LIMIT 1";
    theResultSet = theSqlAccess.executeQuery(strSql);
    if(theResultSet.next()) {
      strDomainLabel    = theResultSet.getString("label");
      strDomainLabelALE = theResultSet.getString("label_ALE");
      strDomainLabelDE  = theResultSet.getString("label_DE");
      strDomainLabelLE  = theResultSet.getString("label_LE");
      strDomainLabelDELE= theResultSet.getString("label_DELE");
      strDomainLabelUN  = theResultSet.getString("label_UN");
    }
    theResultSet.close();

    // LIRE LE DROIT D'AFFICHAGE DES COLONNES
    // PROFIL
    // Select du champ appliedto from parameter_right
    strSql = " SELECT appliedTo FROM parameter_right";
    strSql += " WHERE rightType='columnInvisibleParProfil' AND id=" + profileId;
    theResultSet = theSqlAccess.executeQuery(strSql);
    // Each rights string is reset to "" and only replaced when a row exists; nullToEmpty turns a
    // null column into "". The isColumnVisible and isParamMandatory checks read these strings.
    strInvisibleProfileColumn = "";
    if (theResultSet.next()) {
      strInvisibleProfileColumn = StringTools.nullToEmpty(theResultSet.getString("appliedTo"));
    }
    theResultSet.close();

    //  PROJET
    strSql = " SELECT appliedTo FROM parameter_right";
    // For the project rule the id column of parameter_right holds the project id; for the two
    // profile rules it holds the profile id.
    strSql += " WHERE rightType='columnInvisibleParProject' AND id=" + projectId;
    theResultSet = theSqlAccess.executeQuery(strSql);
    strInvisibleProjectColumn = "";
    if (theResultSet.next()) {
      strInvisibleProjectColumn = StringTools.nullToEmpty(theResultSet.getString("appliedTo"));
    }
    theResultSet.close();
    
    // OBLIGATOIRE PROFIL

    strSql = " SELECT appliedTo FROM parameter_right";
    strSql += " WHERE rightType='columnObligatoryParProfil' AND id=" + profileId;
    theResultSet = theSqlAccess.executeQuery(strSql);
    strNeededProfileColumn = "";
    if (theResultSet.next()) {
      strNeededProfileColumn = StringTools.nullToEmpty(theResultSet.getString("appliedTo"));
    }
    theResultSet.close();
  }

  /**
   * Loads all necessary data into memory :
   * All parameterValue
   */
  public void preLoadData() throws Exception {
    // A new Vector is assigned on each call, so a reload replaces the cache rather than adding to
    // it. The ORDER BY on paramId then tableOrder sets the order that parameterValueList and the
    // severity, status and type lists return.
    try {
      theParameterValues = new Vector();
      String strSql = "SELECT * FROM parameter_value order by paramId, tableOrder";
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      while (theResultSet.next()) {
        theParameterValues.add(new ParameterValue(theResultSet.getInt("id"),
                theResultSet.getInt("tableOrder"),
                theResultSet.getString("value"),
                theResultSet.getString("shortValue"),
                theResultSet.getInt("paramId")));
      }
      theResultSet.close();
    } catch (Exception ex) {
      throw new Exception("ElipsRepository.java : Error during the repository loading:" + ex);
    }
  }

  /**
   * Column names and a clause head supplied for building the user's account queries.
   */
  public String YOURACCOUNT_PLabel() {
    return "P.label";
  }

  public String YOURACCOUNT_PRLabel() {
    return "PR.label";
  }

  public String YOURACCOUNT_SELECTPLabelPRLabel() {
    return " select P.label, PR.label";
  }

  public String YOURACCOUNT_UDNotification() {
    return "notification";
  }

  public String YOURACCOUNT_UFirstName() {
    return "U.firstName";
  }

  public String YOURACCOUNT_UName() {
    return "U.name";
  }

  /**
   * Getters for the label variants loaded by initAfterLogin; all are null before the first call
   * and "" when no domain_label row matched.
   */
  public String getDomainLabel() {
    return strDomainLabel;
  }

  public String getDomainLabel_ALE() {
    return strDomainLabelALE;
  }

  public String getDomainLabel_DE() {
    return strDomainLabelDE;
  }

  public String getDomainLabel_DELE() {
    return strDomainLabelDELE;
  }

  public String getDomainLabel_LE() {
    return strDomainLabelLE;
  }

  public String getDomainLabel_UN() {
    return strDomainLabelUN;
  }

  /**
   * The query must return every issue column read by fillIssueFromResultSet, for example through
   * SELECT * FROM issue, or mapping fails on the first missing column.
   */
  public Vector selectIssueList(String strSql) throws Exception {
    Vector vListeIssues = new Vector();
    try {
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      while (theResultSet.next()) {
        Issue anIssue = new Issue(theSqlAccess);
        fillIssueFromResultSet(anIssue, theResultSet, theSqlAccess);
        vListeIssues.add(anIssue);
      }
      theResultSet.close();
    } catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Issue.IssueSelectionError") + ex + "\n\n" + strSql);
    }
    return vListeIssues;
  }

  /**
   * True when another time entry of the user strictly contains the instant, with beginDate < aDate
   * < endDate. Entries on every issue of the user are checked, and the entry with id timeNumber is
   * skipped so an edited entry doesn't clash with itself.
   */
  protected boolean hasIssueDetail(Date aDate, String trigram, int timeNumber) throws Exception {
    String aDbType = theSqlAccess.getDBType();
    String aDateFormat = theSqlAccess.getDBDateFormat();
    // The instant is formatted down to minutes with the database date pattern plus " HH:mm".
    String strDate = StringTools.SqlDate(aDate, aDateFormat + " HH:mm", aDbType);
    String strSQL = "select t.beginDate, t.endDate from issueTime t, issueDetail d ";
    strSQL += "where t.issueDetailId = d.id  ";
    strSQL += " and t.id <> " + timeNumber;
    strSQL += " and t.beginDate < " + strDate;
    strSQL += " and t.endDate > " + strDate;
    strSQL += " and trigram = " + sqlLiteral(trigram);
    ResultSet theResultSet = theSqlAccess.executeQuery(strSQL);
    boolean result = theResultSet.next();
    theResultSet.close();
    return result;
  }

  /**
   * True when another time entry of the same user lies wholly inside [begin, end], bounds
   * included; this catches entries that hasIssueDetail misses because neither of their ends falls
   * inside the new range.
   */
  protected boolean hasIncludedIssueDetail(IssueDetail aDetail) throws Exception {
    String aDbType = theSqlAccess.getDBType();
    String aDateFormat = theSqlAccess.getDBDateFormat();
    String strBeginDate = StringTools.SqlDate(aDetail.getBeginDate(), aDateFormat + " HH:mm", aDbType);
    String strEndDate = StringTools.SqlDate(aDetail.getEndDate(), aDateFormat + " HH:mm", aDbType);
    String strSQL = "select t.beginDate, t.endDate from issueTime t, issueDetail d ";
    strSQL += "where t.issueDetailId = d.id  ";
    strSQL += " and t.id <> " + aDetail.getTimeNumber();
    strSQL += " and t.beginDate >= " + strBeginDate;
    strSQL += " and t.endDate <= " + strEndDate;
    strSQL += " and trigram = " + sqlLiteral(aDetail.getTrigram());
    ResultSet theResultSet = theSqlAccess.executeQuery(strSQL);
    boolean result = theResultSet.next();
    theResultSet.close();
    return result;
  }

  /**
   * Returns true when the entry is invalid and records a localized message on its issue; only the
   * first failing check reports. Order: begin inside another entry, end inside another, begin not
   * before end, another entry nested inside. With an existing 10:00-11:00 entry, 10:30-12:00 fails
   * the first check, 09:00-12:00 fails the fourth, and 11:00-12:00 passes because the bounds are
   * compared strictly.
   */
  public boolean invalidIssueDetail(IssueDetail aDetail) throws Exception {
    String trigram = aDetail.getTrigram();
    int timeNumber = aDetail.getTimeNumber();
    boolean result = hasIssueDetail(aDetail.getBeginDate(), trigram, timeNumber);

    if(result) {
      aDetail.getIssue().setErrors(LangJspMsg.getString("IssueDetail.InvalidComment1"));
    } else {
      // An open entry with no end date is checked only on its begin time.
      if (aDetail.getEndDate() != null) {
        result = hasIssueDetail(aDetail.getEndDate(), trigram, timeNumber);
        if (result) {
          aDetail.getIssue().setErrors(LangJspMsg.getString("IssueDetail.InvalidComment2"));
        } else {
          result = aDetail.getBeginDate().compareTo(aDetail.getEndDate()) >= 0;
          if (result) {
            aDetail.getIssue().setErrors(LangJspMsg.getString("IssueDetail.InvalidComment3"));
          } else {
            result = hasIncludedIssueDetail(aDetail);
            if (result) {
              aDetail.getIssue().setErrors(LangJspMsg.getString("IssueDetail.InvalidComment4"));
            }
          }
        }
      }
    }
    return result;
  }

  public void insertIssueDetail(IssueDetail aDetail) throws Exception {
    String strSql;
    String aDbType = theSqlAccess.getDBType();
    String aDateFormat = theSqlAccess.getDBDateFormat();
    // A number of -1 marks a detail not yet stored, so the description row is inserted first and
    // its generated id is read back before the time row is written.
    if(aDetail.getNumber() == -1){
      strSql = "INSERT INTO issueDetail (issueId, trigram, description) ";
      strSql += " values (" + aDetail.getIssue().getNumber() + ", ";
      strSql += StringTools.SqlString(aDetail.getTrigram(), aDbType) + ", ";
      strSql += StringTools.SqlText(aDetail.getDescription(), aDbType) + ")";
      theSqlAccess.executeUpdate(strSql);

      // The new detail id is taken as the highest id of this user's details on the issue, not
      // another user's, and stored on the detail, so the time row inserted next is attached to it.
      strSql = "SELECT MAX(id) FROM issueDetail WHERE issueId=? AND trigram=?";
      PreparedStatement aStatement = theSqlAccess.prepareStatement(strSql);
      aStatement.setInt(1, aDetail.getIssue().getNumber());
      aStatement.setString(2, aDetail.getTrigram());
      ResultSet theResultSet = aStatement.executeQuery();
      if (theResultSet.next()) {
        aDetail.setNumber(theResultSet.getInt(1));
      }
      // Closing the statement also closes its result set.
      aStatement.close();
    }
    // Each call adds one time row to the detail; an absent end date is stored as SQL null, which
    // getPendingIssueDetail later looks for.
    strSql = "INSERT INTO issueTime (issueDetailId, beginDate, endDate) ";
    strSql += " values (" + aDetail.getNumber() + ", ";
    strSql += StringTools.SqlDate(aDetail.getBeginDate(), aDateFormat + " HH:mm", aDbType) + ", ";

    if(aDetail.getEndDate() != null){
      strSql += StringTools.SqlDate(aDetail.getEndDate(), aDateFormat + " HH:mm", aDbType) + ")";
    } else {
      strSql += "null)";
    }
    theSqlAccess.executeUpdate(strSql);
  }

  /**
   * Changes only the time row named by getTimeNumber; the description is not updated, and a null
   * end date leaves the stored end date as it is.
   */
  public void updateIssueDetail(IssueDetail aDetail) throws Exception {
    String aDbType = theSqlAccess.getDBType();
    String aDateFormat = theSqlAccess.getDBDateFormat();
    String strSql = "UPDATE issueTime SET ";
    strSql += "  beginDate = " + StringTools.SqlDate(aDetail.getBeginDate(), aDateFormat + " HH:mm", aDbType);
    if (aDetail.getEndDate() != null) {
      strSql +=", endDate = " + StringTools.SqlDate(aDetail.getEndDate(), aDateFormat + " HH:mm", aDbType);
    }
    strSql += "where Id = " + aDetail.getTimeNumber();
    theSqlAccess.executeUpdate(strSql);
  }

  public void deleteIssueDetail(IssueDetail aDetail) throws Exception {
    String strSql;
    // A time number of -1 means the whole detail goes: its time rows are deleted first, then the
    // detail row, so no time row is left pointing at a missing detail.
    if(aDetail.getTimeNumber() == -1){
      // on supprime le detail et tous ses temps
      strSql = "DELETE FROM issueTime where issueDetailId = " + aDetail.getNumber();
      theSqlAccess.executeUpdate(strSql);

      strSql = "DELETE FROM issueDetail ";
      strSql += "where Id = " + aDetail.getNumber();
      theSqlAccess.executeUpdate(strSql);
    } else {
      // Otherwise one time row is removed, and the detail itself is deleted only when that was its
      // last time row.
      strSql = "DELETE FROM issueTime where Id = " + aDetail.getTimeNumber();
      theSqlAccess.executeUpdate(strSql);
      strSql = "SELECT id FROM issueTime where issueDetailId = " + aDetail.getNumber();
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      if(!theResultSet.next()){
        strSql = "DELETE FROM issueDetail ";
        strSql += "where Id = " + aDetail.getNumber();
        theSqlAccess.executeUpdate(strSql);
      }
      theResultSet.close();      
    }
  }

  public void updateLinkedIssues(Issue anIssue) throws Exception {
    // Runs only when the issue's linked-issues flag is set; selectLinkedIssues clears that flag
    // after loading.
    if (anIssue.isBUpdatedLinkedIssues()) {
      //
      // On met a jour les liens, s'il y a lieu
      //
      String  strSql  = "";
      String  aDbType = theSqlAccess.getDBType();
      String  aDateFormat = theSqlAccess.getDBDateFormat();
      // Links are replaced wholesale: every link touching this issue in either direction is
      // deleted, then one row is inserted per entry.
      strSql  = " DELETE FROM links ";
      strSql += " WHERE id1=" + anIssue.getNumber();
      strSql += " OR id2="    + anIssue.getNumber();
      try {
        theSqlAccess.executeUpdate(strSql);
        for (int i = 0; i < anIssue.getLinkedIssues().size(); i++) {
          String strLiee = (String) anIssue.getLinkedIssues().elementAt(i);
          // Each entry is a two-character direction followed by an issue number: "->42" stores
          // (this, 42) and "<- 17" stores (17, this), with trim removing the space. Any prefix
          // other than "->" is treated as incoming, and a non-numeric rest throws
          // NumberFormatException.
          String strDir  = strLiee.substring(0, 2);
          int strNum  = Integer.parseInt(strLiee.substring(2).trim());
          if (strDir.equals("->")) {
            strSql = "INSERT INTO links (id1, id2) VALUES (" + anIssue.getNumber() + "," + strNum + ")";
          } else {
            strSql = "INSERT INTO links (id1, id2) VALUES (" + strNum + "," + anIssue.getNumber() + ")";
          }
          theSqlAccess.executeUpdate(strSql);
        }
      }
      catch (SQLException ex) {
        throw new Exception(LangMsg.getString("Issue.LinkedIssueUpdate") + ex + "\n\n" + strSql);
      }
    }
  }

  /**
   * The current user is added to the actors before the SQL is built, so the stored actors include
   * the person saving.
   */
  public void updateIssue(Issue anIssue) throws Exception {
    anIssue.addActor(anIssue.getCurrentUser());
    String strSql = "";
    String aDbType = theSqlAccess.getDBType();
    String aDateFormat = theSqlAccess.getDBDateFormat();
    // modification d'une anomalie
    strSql  = " UPDATE issue SET";
    strSql += " priority="             + anIssue.getPriority()         + ",";
    // modifiedOn is set to the present moment, formatted with the date pattern alone, without the
    // time suffix used for time entries.
    strSql += " modifiedOn="           + StringTools.SqlDate(new Date(), aDateFormat, aDbType)  + ",";
    strSql += " sender="               + StringTools.SqlString(anIssue.getSender(), aDbType)  + ",";
    strSql += " emissionDate="         + StringTools.SqlDate(anIssue.getEmissionDate(), aDateFormat, aDbType)  + ",";
    // The sender's department is looked up through db at save time, not taken from the issue.
    strSql += " senderDepartment="     + StringTools.SqlString( db.getUserDepartment(anIssue.getSender()), aDbType)  + ",";
    strSql += " modifier="             + StringTools.SqlString(anIssue.getCurrentUser().getTrigram(), aDbType)  + ",";
    strSql += " actors="               + StringTools.SqlString(anIssue.getActors(), aDbType)  + ",";
    strSql += " domain="               + anIssue.getDomain()           + ",";
    strSql += " subSystem="            + anIssue.getSubSystem()        + ",";
    strSql += " label="                + StringTools.SqlString(anIssue.getLabel(), aDbType)  + ",";
    strSql += " patch="                + anIssue.getPatch()            + ",";
    strSql += " status="               + anIssue.getStatus()           + ",";
    strSql += " standByState="         + anIssue.getStandByState()     + ",";
    strSql += " reproductibility="     + anIssue.getReproductibility() + ",";
    strSql += " filledBy="             + StringTools.SqlString(anIssue.getFilledBy(), aDbType)  + ",";
    strSql += " filledDate="           + StringTools.SqlDate(anIssue.getFilledDate(), aDateFormat, aDbType)  + ",";
    strSql += " subType="              + anIssue.getSubType()          + ",";
    strSql += " nature="               + anIssue.getNature()           + ",";
    strSql += " type="                 + anIssue.getType()             + ",";
    strSql += " severity="             + anIssue.getSeverity()         + ",";
    strSql += " environment="          + anIssue.getEnvironment()      + ",";
    strSql += " projectId="            + anIssue.getProject()          + ",";
    strSql += " origin="       			   + anIssue.getOrigin()           + ",";
    strSql += " versionPf="            + StringTools.SqlString(anIssue.getPlatformVersion(), aDbType)  + ",";
    strSql += " effectiveTime="        + StringTools.SqlString(anIssue.getEffectiveTime(), aDbType)  + ",";
    strSql += " estimatedTime="        + StringTools.SqlString(anIssue.getEstimatedTime(), aDbType)  + ",";
    strSql += " versionApp="           + StringTools.SqlString( anIssue.getApplicationVersion(), aDbType)  + ",";
    strSql += " assignedTo="           + StringTools.SqlString(anIssue.getAssignedTo(), aDbType)  + ",";
    strSql += " description="          + StringTools.SqlText(anIssue.getDescription(), aDbType)  + ",";
    strSql += " reproduction="         + StringTools.SqlText(anIssue.getReproductibilitySteps(), aDbType)  + ",";
    strSql += " extraInfo="            + StringTools.SqlText(anIssue.getExtraInfo(), aDbType)  + ",";
    strSql += " processedAction="      + StringTools.SqlText(anIssue.getProcessedAction(), aDbType)  + ",";
    strSql += " plannedVersion="       + StringTools.SqlString(anIssue.getPlannedVersion(), aDbType)  + ",";
    strSql += " attachedFile1="        + StringTools.SqlString(anIssue.getAttachedFile1(), aDbType)  + ",";
    strSql += " attachedFile2="        + StringTools.SqlString(anIssue.getAttachedFile2(), aDbType)  + ",";
    strSql += " attachedFile3="        + StringTools.SqlString(anIssue.getAttachedFile3(), aDbType)  + ",";
    strSql += " attachedFile4="        + StringTools.SqlString(anIssue.getAttachedFile4(), aDbType)  + ",";
    strSql += " attachedFile5="        + StringTools.SqlString(anIssue.getAttachedFile5(), aDbType)  + ",";
    strSql += " history="              + StringTools.SqlText(anIssue.getHistory(), aDbType)  + ",";
    strSql += " verboseHistory="        + StringTools.SqlText(anIssue.getVerboseHistory(), aDbType)  + ",";
    strSql += " assignmentHistory="    + StringTools.SqlString(anIssue.getAssignmentHistory(), aDbType)  + ",";
    strSql += " deliveryRemark="       + StringTools.SqlText(anIssue.getDeliveryRemark(), aDbType)  + ",";
    strSql += " domainChangeRemark="   + StringTools.SqlText(anIssue.getDomainChangeRemark(), aDbType)  + ",";
    strSql += " refusedRemark="        + StringTools.SqlText(anIssue.getRefusedRemark(), aDbType)  + ",";
    strSql += " storingRemark="        + StringTools.SqlText(anIssue.getStoringRemark(), aDbType)  + ",";
    strSql += " republicationRemark="  + StringTools.SqlText(anIssue.getRepublicationRemark(), aDbType)  + ",";
    strSql += " standByQualifier="     + StringTools.SqlString(anIssue.getStandByQualifier(), aDbType)  + ",";
    strSql += " dialog="               + StringTools.SqlText(anIssue.getDialog(), aDbType)  + ",";
    strSql += " msgAuthor="            + StringTools.SqlString(anIssue.getMsgAuthor(), aDbType)  + ",";
    strSql += " wishedDate="      			+ StringTools.SqlDate(anIssue.getWishedDate(), aDateFormat, aDbType)  + ",";
    strSql += " plannedBeginDate="     + StringTools.SqlDate(anIssue.getPlannedBeginDate(), aDateFormat, aDbType)  + ",";
    strSql += " realBeginDate="        + StringTools.SqlDate(anIssue.getRealBeginDate(), aDateFormat, aDbType)  + ",";
    strSql += " plannedEndDate="       + StringTools.SqlDate(anIssue.getPlannedEndDate(), aDateFormat, aDbType)  + ",";
    strSql += " realEndDate="          + StringTools.SqlDate(anIssue.getRealEndDate(), aDateFormat, aDbType)  + ",";
    strSql += " deliveryDate="         + StringTools.SqlDate(anIssue.getDeliveryDate(), aDateFormat, aDbType)  + ",";
    strSql += " storingDate="          + StringTools.SqlDate(anIssue.getStoringDate(), aDateFormat, aDbType)  + ",";
    // Optimistic locking: with modint 5 the statement sets 6 but matches only a row still at 5, so
    // if someone saved first no row changes.
    strSql += " modint="               + (anIssue.getModint()+1);
    strSql += " WHERE id=" + anIssue.getNumber();
    strSql += " AND modint=" + anIssue.getModint();
    try {
      theSqlAccess.executeUpdate(strSql);
    }
    catch (SQLException ex) {
      throw new Exception("Issue.java : update impossible:" + ex + "\n\n" + strSql);
    }
    // The in-memory counter is raised before checking; the re-read then requires modint 6 and this
    // user as modifier, and a miss means another user's save won, so an exception is thrown before
    // the links are touched.
    anIssue.setModint(anIssue.getModint()+1);
    strSql  = " SELECT 1 FROM issue";
    strSql += " WHERE id=" + anIssue.getNumber();
    strSql += " AND modint=" + anIssue.getModint();
    strSql += " AND modifier=" + StringTools.SqlString(anIssue.getCurrentUser().getTrigram(),aDbType);
    ResultSet theRS = theSqlAccess.executeQuery(strSql);
    if (!theRS.next()) {
      theRS.close();
      throw new Exception(LangMsg.getString("Issue.OtherUser"));
    }
    updateLinkedIssues(anIssue);
    theRS.close();
  }

  /**
   * Rebuilds the "->n" / "<-n" strings that updateLinkedIssues parses, after clearing the issue's
   * list. A row linking the issue to itself adds both forms.
   */
  private void selectLinkedIssues(Issue anIssue) throws Exception {
    String strSql = "";
    try {
      strSql = "SELECT id1, id2 FROM links WHERE id1=" + anIssue.getNumber() + " OR id2=" + anIssue.getNumber();
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      anIssue.getLinkedIssues().removeAllElements();
      while (theResultSet.next()) {
        int iCurrent1 = theResultSet.getInt("id1");
        int iCurrent2 = theResultSet.getInt("id2");
        if (iCurrent1 == anIssue.getNumber())
          anIssue.getLinkedIssues().addElement("->" + iCurrent2);
        if (iCurrent2 == anIssue.getNumber())
          anIssue.getLinkedIssues().addElement("<-" + iCurrent1);
      }
      theResultSet.close();
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Issue.LinkedIssueSelect") + ex + "\n\n" + strSql);
    }
    anIssue.setBUpdatedLinkedIssues(false);
  }

  /**
   * The result set must carry issueDetailId, the time row id as "id", trigram, beginDate, endDate
   * and description. Timestamps are used so the hours and minutes of the entry are kept.
   */
  protected IssueDetail createIssueDetail(ResultSet theResultSet, Issue anIssue) throws Exception {
    IssueDetail d = new IssueDetail(anIssue);
    d.setNumber(theResultSet.getInt("issueDetailId"));
    d.setTimeNumber(theResultSet.getInt("id"));
    d.setTrigram(theResultSet.getString("trigram"));
    d.setBeginDate(theResultSet.getTimestamp("beginDate"));
    d.setEndDate(theResultSet.getTimestamp("endDate"));
    d.setDescription(theResultSet.getString("description"));
    return d;
  }

  /**
   * Rows are removed child first: time rows of the issue's details, then the details, then the
   * issue itself.
   */
  public void deleteIssue(Issue anIssue)  throws Exception {
    String strSql = "";
    try  {
      strSql = "DELETE FROM issueTime WHERE issueDetailId in " +
        "(SELECT id from issueDetail where issueId =" +
        anIssue.getNumber() + ")";
      theSqlAccess.executeUpdate(strSql);
      strSql = "DELETE FROM issueDetail WHERE issueId=" + anIssue.getNumber();
      theSqlAccess.executeUpdate(strSql);
      strSql = "DELETE FROM issue WHERE id=" + anIssue.getNumber();
      theSqlAccess.executeUpdate(strSql);
    }
    catch (SQLException ex)  {
      throw new Exception(LangMsg.getString("Issue.ImpossibleUpdate") + ex + "\n\n" + strSql);
    }
  }

  /**
   * Fills the issue from SELECT * style rows. Short text columns go through nullToEmpty so they
   * are never null, long text columns are read through aSqlAccess.getText, and dates use getDate,
   * which keeps only the date part. modint is read so a later updateIssue can detect concurrent
   * edits.
   */
  protected void fillIssueFromResultSet(Issue anIssue, ResultSet unResultSet,
                                        SqlAccess aSqlAccess) throws Exception {
    anIssue.setNumber(unResultSet.getInt("id"));
    anIssue.setPriority(unResultSet.getInt("priority"));
    anIssue.setModifiedOn(unResultSet.getDate("modifiedOn"));
    anIssue.setSender(StringTools.nullToEmpty(unResultSet.getString("sender")));
    anIssue.setModifier(StringTools.nullToEmpty(unResultSet.getString("modifier")));
    anIssue.setActors(StringTools.nullToEmpty(unResultSet.getString("actors")));

    anIssue.setEmissionDate(unResultSet.getDate("emissionDate"));

    anIssue.setWishedDate(       unResultSet.getDate("wishedDate"));
    anIssue.setPlannedBeginDate( unResultSet.getDate("plannedBeginDate"));
    anIssue.setRealBeginDate(    unResultSet.getDate("realBeginDate"));
    anIssue.setPlannedEndDate(   unResultSet.getDate("plannedEndDate"));
    anIssue.setRealEndDate(      unResultSet.getDate("realEndDate"));
    anIssue.setDeliveryDate(     unResultSet.getDate("deliveryDate"));
    anIssue.setDateArchivage(		 unResultSet.getDate("storingDate"));

    anIssue.setDomain(unResultSet.getInt("domain"));
    anIssue.setSubSystem(unResultSet.getInt("subSystem"));

    anIssue.setTitle(StringTools.nullToEmpty(unResultSet.getString("label")));
    anIssue.setPatche(unResultSet.getInt("patch"));
    anIssue.setHistory(aSqlAccess.getText(unResultSet, "history"));
		anIssue.setHistoryVerbose(aSqlAccess.getText(unResultSet, "verboseHistory"));
    anIssue.setHistoryAssignment(StringTools.nullToEmpty(unResultSet.getString("assignmentHistory")));

    anIssue.setStatus(unResultSet.getInt("status"));
    anIssue.setStatusStandBy(unResultSet.getInt("standByState"));
    anIssue.setReproductibility(unResultSet.getInt("reproductibility"));
    anIssue.setEnteredBy(StringTools.nullToEmpty(unResultSet.getString("filledBy")));
    anIssue.setEnteredDate(unResultSet.getDate("filledDate"));

    anIssue.setSubType(unResultSet.getInt("subType"));
    anIssue.setNature(unResultSet.getInt("nature"));
    anIssue.setType(unResultSet.getInt("type"));
    anIssue.setSeverity(unResultSet.getInt("severity"));
    anIssue.setEnvironment(unResultSet.getInt("environment"));
    anIssue.setSenderProfile(unResultSet.getInt("senderProfile"));
    anIssue.setDepartmentSender(unResultSet.getString("senderDepartment"));
    anIssue.setOrigin(unResultSet.getInt("origin"));
    anIssue.setProject(unResultSet.getInt("projectId"));
    anIssue.setTeamSender(unResultSet.getInt("senderTeamId"));
    anIssue.setPlatformVersion(StringTools.nullToEmpty(unResultSet.getString("versionPf")));
    anIssue.setEffectiveTime(StringTools.nullToEmpty(unResultSet.getString("effectiveTime")));
    anIssue.setEstimatedTime(StringTools.nullToEmpty(unResultSet.getString("estimatedTime")));
    anIssue.setApplicationVersion(StringTools.nullToEmpty(unResultSet.getString("versionApp")));
    anIssue.setAssignedTo(StringTools.nullToEmpty(unResultSet.getString("assignedTo")));
    
    anIssue.setDescription(aSqlAccess.getText(unResultSet, "description"));
    anIssue.setReproductibilitySteps(aSqlAccess.getText(unResultSet, "reproduction"));
    anIssue.setExtraInfo(aSqlAccess.getText(unResultSet, "extraInfo"));
    anIssue.setDeliveryRemark(aSqlAccess.getText(unResultSet, "deliveryRemark"));
    anIssue.setDomainChangeRemark(aSqlAccess.getText(unResultSet, "domainChangeRemark"));
    anIssue.setStoringRemark(aSqlAccess.getText(unResultSet, "storingRemark"));
    anIssue.setRepublishingRemark(aSqlAccess.getText(unResultSet, "republicationRemark"));
    anIssue.setStandByQualifier(StringTools.nullToEmpty(unResultSet.getString("standByQualifier")));
    anIssue.setRefusedRemark(aSqlAccess.getText(unResultSet, "refusedRemark"));
    anIssue.setMsgAuthor(StringTools.nullToEmpty(unResultSet.getString("msgAuthor")));
    anIssue.setDialog(aSqlAccess.getText(unResultSet, "dialog"));
    anIssue.setActionDone(aSqlAccess.getText(unResultSet, "processedAction"));

    anIssue.setPlannedVersion(StringTools.nullToEmpty(unResultSet.getString("plannedVersion")));
    anIssue.setAttachedFile1(StringTools.nullToEmpty(unResultSet.getString("attachedFile1")));
    anIssue.setAttachedFile2(StringTools.nullToEmpty(unResultSet.getString("attachedFile2")));
    anIssue.setAttachedFile3(StringTools.nullToEmpty(unResultSet.getString("attachedFile3")));
    anIssue.setAttachedFile4(StringTools.nullToEmpty(unResultSet.getString("attachedFile4")));
    anIssue.setAttachedFile5(StringTools.nullToEmpty(unResultSet.getString("attachedFile5")));
    anIssue.setModInt(unResultSet.getInt("modint"));
  }

  /**
   * Only the given user's entries on the issue are returned, one IssueDetail per time row, grouped
   * by detail and then by time row id.
   */
  public Vector getIssueDetails(String aUserTrigram, Issue anIssue) throws Exception {
    Vector issueDetails = new Vector();
    ResultSet theResultSet;
    String strSql = "SELECT d.trigram, d.description, t.* ";
    strSql += "FROM issueDetail d, issueTime t ";
    strSql += "WHERE ";
    strSql += "  t.issueDetailId = d.id and";
    strSql += "  d.issueId = " + anIssue.getNumber() + " and";
    strSql += "  d.trigram = " + sqlLiteral(aUserTrigram);
    strSql += " order by t.issueDetailId, t.id";
    theResultSet = theSqlAccess.executeQuery(strSql);
    while (theResultSet.next()) {
      issueDetails.add(createIssueDetail(theResultSet, anIssue));
    }
    theResultSet.close();
    return issueDetails;
  }

  /**
   * Finds the user's open time entry, the one with a null end date, and builds a minimal Issue
   * holding only its number. When several are open only the first row returned is used; none gives
   * null.
   */
  public IssueDetail getPendingIssueDetail(String aUserTrigram) throws Exception {
    String strSql = "SELECT d.trigram, d.description, d.issueId, t.* ";
    strSql += "FROM issueDetail d, issueTime t ";
    strSql += "WHERE ";
    strSql += "  t.issueDetailId = d.id and";
    strSql += "  t.endDate is null and ";
    strSql += "  d.trigram = " + sqlLiteral(aUserTrigram);
    ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
    IssueDetail pendingIssue = null;
    if (theResultSet.next()) {
      Issue anIssue = new Issue();
      anIssue.setNumber(theResultSet.getInt("issueId"));
      pendingIssue = createIssueDetail(theResultSet, anIssue);
    }
    theResultSet.close();
    return pendingIssue;
  }

  public void insertIssue(Issue anIssue) throws Exception {
    String strSql = "";
    try {
      int iProfil;
      User  currentUser;
      // Sender, dates, actors, profile, department and team are stamped from the current user and
      // session before the SQL is built, so any such values set earlier by the caller are
      // overwritten.
      iProfil           = anIssue.getTheAppliSession().getProfileId();
      currentUser       = anIssue.getCurrentUser();
      anIssue.setSender(currentUser);            
      anIssue.setEmissionDate(new java.util.Date());
      anIssue.setEnteredBy(currentUser);    
      anIssue.setEnteredDate(new java.util.Date());
      anIssue.setActors(currentUser);
      anIssue.setSenderProfile(iProfil);    
      anIssue.setDepartmentSender(currentUser.getDepartment());
      anIssue.setTeamSender(anIssue.getTheAppliSession().getTeamId());
      
      String aDbType = theSqlAccess.getDBType();
      String aDateFormat = theSqlAccess.getDBDateFormat();
      
      //ajout d'une anomalie
      strSql = "INSERT INTO issue (priority, sender, emissionDate, modifiedOn, domain,";
      strSql += "subSystem, label, patch, status, standByState, filledBy, filledDate, reproductibility, subType, nature, type, ";
      strSql += "severity, projectId, versionPf, versionApp, assignedTo, description, reproduction,";
      strSql +=
        "extraInfo, processedAction, attachedFile1, attachedFile2, attachedFile3,";
      strSql += "attachedFile4, attachedFile5, history, verboseHistory, actors,";
      strSql += "plannedVersion, domainChangeRemark, deliveryRemark, storingRemark, environment,";
      strSql += "effectiveTime, estimatedTime, senderProfile, senderDepartment, origin, assignmentHistory, refusedRemark,";
      strSql += "wishedDate, plannedBeginDate,realBeginDate,plannedEndDate,realEndDate,deliveryDate,storingDate,";
      strSql +=
        "dialog, msgAuthor, republicationRemark, senderTeamId, standByQualifier,  modifier, plumLink,template, modint) VALUES (";
       strSql += anIssue.getPriority() + ",";
      strSql += StringTools.SqlString(anIssue.getSender(), aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getEmissionDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getModifiedOn(), aDateFormat, aDbType) + ",";
      strSql += anIssue.getDomain() + ",";
      strSql += anIssue.getSubSystem() + ",";
      strSql += StringTools.SqlString(anIssue.getLabel(), aDbType) + ",";
      strSql += anIssue.getPatch() + ",";
      strSql += anIssue.getStatus() + ",";
      strSql += anIssue.getStandByState() + ",";
      strSql += StringTools.SqlString(anIssue.getFilledBy(), aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getFilledDate(), aDateFormat, aDbType) + ",";
      strSql += anIssue.getReproductibility() + ",";
      strSql += anIssue.getSubType() + ",";
      strSql += anIssue.getNature() + ",";
      strSql += anIssue.getType() + ",";
      strSql += anIssue.getSeverity() + ",";
      strSql += anIssue.getProject() + ",";
      strSql += StringTools.SqlString(anIssue.getPlatformVersion(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getApplicationVersion(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getAssignedTo(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getDescription(), aDbType ) + ",";
      strSql += StringTools.SqlText(anIssue.getReproductibilitySteps(), aDbType ) + ",";
      strSql += StringTools.SqlText(anIssue.getExtraInfo(), aDbType ) + ",";
      strSql += StringTools.SqlText(anIssue.getProcessedAction(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getAttachedFile1(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getAttachedFile2(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getAttachedFile3(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getAttachedFile4(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getAttachedFile5(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getHistory(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getVerboseHistory(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getActors(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getPlannedVersion(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getDomainChangeRemark(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getDeliveryRemark(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getStoringRemark(), aDbType) + ",";
      strSql += anIssue.getEnvironment() + ",";
      strSql += StringTools.SqlString(anIssue.getEffectiveTime(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getEstimatedTime(), aDbType) + ",";
      strSql += anIssue.getSenderProfile() + ",";
      strSql += StringTools.SqlString(anIssue.getSenderDepartment(), aDbType) + ",";
      strSql += anIssue.getOrigin() + ",";
      strSql += StringTools.SqlString(anIssue.getAssignmentHistory(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getRefusedRemark(), aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getWishedDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getPlannedBeginDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getRealBeginDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getPlannedEndDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getRealEndDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getDeliveryDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlDate(anIssue.getStoringDate(), aDateFormat, aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getDialog(), aDbType ) + ",";
      strSql += StringTools.SqlString(anIssue.getMsgAuthor(), aDbType) + ",";
      strSql += StringTools.SqlText(anIssue.getRepublicationRemark(), aDbType ) + ",";
      strSql += anIssue.getTeamSender() + ",";
      strSql += StringTools.SqlString(anIssue.getStandByQualifier(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getModifier(), aDbType) + ",";
      strSql += StringTools.SqlString(anIssue.getPlumLink(), aDbType) + ",";
      // The template column is always stored as null and modint starts at 1, the value
      // updateIssue's locking first expects.
      strSql += "null,";
      strSql += "1)";
      theSqlAccess.executeUpdate(strSql);
      // The new issue's number is read back as the highest id this sender owns, relying on the row
      // just inserted being the sender's latest.
      strSql = "SELECT MAX(id) FROM issue WHERE sender=" + StringTools.SqlString(anIssue.getSender(), aDbType);
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      if (theResultSet.next()) {
        anIssue.setNumber(theResultSet.getInt(1));
      }
      theResultSet.close();
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Issue.ImpossibleInsertion") + ex + "\n\n" + strSql);
    }
  }

  public void selectIssue(Issue anIssue) throws Exception {
    String strSql = "";
    try {
      // The SELECT prefix comes from db.ISSUE_SELECTFROMIssue, so the repository held in db
      // decides the exact statement; linked issues are loaded only after the row is found.
      strSql = db.ISSUE_SELECTFROMIssue() + anIssue.getNumber();
      ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
      if (theResultSet.next()) {
        fillIssueFromResultSet(anIssue, theResultSet, theSqlAccess);
      } else {
        theResultSet.close();
        // A missing row throws a localized not-found message; being a plain Exception, it is not
        // rewrapped by the SQLException handler.
        throw new Exception(LangMsg.getString("Issue.IssueNotFound"));
      }
      theResultSet.close();
      selectLinkedIssues(anIssue);
    }
    catch (SQLException ex) {
      throw new Exception(LangMsg.getString("Issue.IssueSelectionError") + ex + "\n\n" + strSql);
    }
  }

  /**
   * Qualified column names for list queries that alias the issue table as I.
   */
  public String ISSUELIST_IDomain() {
    return "I.domain";
  }

  public String ISSUELIST_IId() {
    return "I.id";
  }

  public String ISSUELIST_ISubSystem() {
    return "I.subSystem";
  }

  public String ISSUELIST_IType() {
    return "I.type";
  }

  /**
   * A projectId of 0 returns every domain, including id -1; any other value excludes -1 and
   * filters by project. The ORDER BY clause comes from db.REPOSITORY_Label.
   */
  public Vector getDomains(int projectId) throws Exception {
    String strSql = " SELECT S.* FROM domain S";
    if(projectId!=0) {
      strSql += " WHERE id<>-1 and projectId=" + projectId;
    }
    strSql += db.REPOSITORY_Label();
    return selectDomainList(strSql, theSqlAccess);
  }

  /**
   * Every project, ordered by label, regardless of user.
   */
  public Vector getProjects() throws Exception {
    String strSql =" SELECT * FROM projects ";
    strSql += " ORDER BY label";
    return selectProjectList(strSql, theSqlAccess);
  }

  /**
   * Projects on which the user has a profile in user_profile.
   */
  public Vector getProjects(String aUserTrigram) throws Exception {
    String strSql = " SELECT DISTINCT P.id, P.label,P.fakeUsers,P.plumLink FROM projects P,  user_profile UP";
    strSql += " WHERE UP.projectId=P.id";
    strSql += " AND UP.userTrigram=" + sqlLiteral(aUserTrigram);
    strSql += " ORDER BY P.label";
    return selectProjectList(strSql, theSqlAccess);
  }

  /**
   * Projects reached through the user's domain links instead of user_profile, so a user with a
   * profile but no domain link isn't listed.
   */
  public Vector getProjectsOld(String aUserTrigram) throws Exception {
    String strSql = " SELECT DISTINCT P.id, P.label,P.fakeUsers,P.plumLink FROM projects P, domain G, user_domain UG";
    strSql += " WHERE G.projectId=P.id";
    strSql += " AND UG.domainId=G.id";
    strSql += " AND UG.trigram=" + sqlLiteral(aUserTrigram);
    strSql += " ORDER BY P.label";
    return selectProjectList(strSql, theSqlAccess);
  }

  /**
   * Les severités
   */
  public Vector getSeverities() throws Exception {
    // Filters the cache by parameter id 7, keeping the paramId and tableOrder order from
    // preLoadData.
    Vector theSeverities = new Vector();
    ParameterValue aValParam;
    Enumeration paramEnum = theParameterValues.elements();
    while( paramEnum.hasMoreElements() ) {
      aValParam = (ParameterValue) paramEnum.nextElement();
      if(aValParam.getIdparam()  == 7 ) {
        theSeverities.add(aValParam);
      }
    }
    return theSeverities;
  }
  /**
   * Les status
   */
  public Vector getStatus() throws Exception {
    // Same filter as getSeverities, with parameter id 4.
    Vector theStatus = new Vector();
    ParameterValue aValParam;
    Enumeration paramEnum = theParameterValues.elements();
    while( paramEnum.hasMoreElements() ) {
      aValParam = (ParameterValue) paramEnum.nextElement();
      if(aValParam.getIdparam()  == 4 ) {
        theStatus.add(aValParam);
      }
    }
    return theStatus;
  }
  /**
   * Les types d'anomalies
   */
  public Vector getTypes() throws Exception {
    // Same filter, with parameter id 6.
    Vector theTypes = new Vector();
    ParameterValue aValParam;
    Enumeration paramEnum = theParameterValues.elements();
    while( paramEnum.hasMoreElements() ) {
      aValParam = (ParameterValue) paramEnum.nextElement();
      if(aValParam.getIdparam()  == 6 ) {
        theTypes.add(aValParam);
      }
    }
    return theTypes;
  }

  /**
   * Fragments for sub-system queries that alias domain as G and sub_systems as S.
   */
  public String SUBSYSTEM_GLabel() {
    return "G.label";
  }

  public String SUBSYSTEM_SELECTFROMDomainSubSystems() {
    return "select * FROM domain G, sub_systems S";
  }

  public String SUBSYSTEM_SId() {
    return "S.ID";
  }

  public String SUBSYSTEM_SLabel() {
    return "S.label";
  }

  /**
   * The one repository shared by all code that reads db; setDbType assigns it, and methods here
   * use it for the company database name and query fragments.
   */
  public static ElipsRepository db      = null;

  protected static final String EMPTY_STRING= "";
  /**
   * The fields up to strNeededProfileColumn are set by initAfterLogin; they stay null until it
   * runs.
   */
  protected String strDefaultFieldDescription = null;
  protected String strDomainLabel     = null;
  protected String strDomainLabelALE  = null;
  protected String strDomainLabelDE   = null;
  protected String strDomainLabelDELE = null;
  protected String strDomainLabelLE   = null;
  protected String strDomainLabelUN   = null;
  /**
   * The three column-rights fields hold ids delimited by '#', as matched by isColumnVisible and
   * isParamMandatory.
   */
  protected String strInvisibleProfileColumn;
  protected String strInvisibleProjectColumn;
  protected String strNeededProfileColumn;
  /**
   * Cache of every parameter value, filled by preLoadData and searched linearly by the lookups.
   */
  protected Vector theParameterValues;
}
