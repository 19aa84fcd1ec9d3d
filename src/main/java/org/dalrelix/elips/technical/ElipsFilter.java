/*
 * Holds the criteria of an issue-list filter, stores and loads them as rows of the filter table,
 * and turns them into an SQL condition plus a short text naming the active criteria. Criteria come
 * from the setters, from select() reading a saved row, or from selectDefaultFilter for the
 * built-in negative ids. createSql() then reads every field and rebuilds strWhereClause and
 * strInfoFilter, which getWhereClause() and getInfoFilter() return. Lists use the string "-1" as
 * the no-restriction marker and numeric criteria use -1, so a freshly built filter restricts
 * nothing. Database work goes through the SqlAccess given to the constructor, and SQLExceptions
 * are rethrown as plain Exceptions carrying a localized message and the failing SQL text.
 */
package org.dalrelix.elips.technical;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.dalrelix.common.html.interfaces.IHTMLCombo;
import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.internationalization.LangJspMsg;
import org.dalrelix.elips.internationalization.LangMsg;

/**
 * Each instance is one filter and also the entry point for listing filters: selectList() builds
 * new instances that share this one's SqlAccess and session.
 */
public class ElipsFilter {

    // filter elements:

    // selected list of status
    private Vector theStatus;
    /**
     * Each selection list holds String elements that createSql parses as integers; a list
     * containing "-1" anywhere adds no condition for its column, whatever else it holds.
     */
    private Vector theDomains;
    private Vector theTypes;
    private Vector theSeverities;
    private Vector theSubtypes;
    private Vector theNatures;

    // upper bound of the selected date range
    private java.util.Date beforeDate;

    // date type
    private int dateType;
    // Number of days or -1 if unused
    private int visibility;
    // Nb. of rows or -1 if unused
    private int rowCount;

    // Origine filter
    private int origin;
    // Destination filter
    private int destination;

    /**
     * Text searched as a substring in the column chosen by likeFieldNum; an empty or blank value
     * turns the search off.
     */
    private String likeFieldTxt;
    /**
     * Compared against the ElipsConstants PARAM_ values in createSql to pick the searched column
     * and its label.
     */
    private int likeFieldNum;
    /**
     * Read as a set of marker characters: createSql looks for A, P, -, * and # anywhere in it and
     * adds one condition per marker found.
     */
    private String patchField;
    /**
     * Issue ids and ranges separated by commas or semicolons, such as "3, 10-12;7"; only createSql
     * parses it.
     */
    private String numbers;
    /**
     * An asterisk in sender or assignedTo becomes the SQL wildcard %, so "smi*" matches values
     * starting with "smi".
     */
    private String sender;
    private String assignedTo;

    /**
     * Scopes save() and selectList() to one project; select() and delete() find rows by id alone.
     */
    private int projectId;

    public void setProjectId(int aId) {
        projectId = aId;
    }

    // Instructions display the filter in jsp list ?
    private boolean bDisplay;

    // name of the filter
    private String strName;

    // name of owner
    private String filterUser;

    // unique id
    private int id;

    // condition sql (auto-generated)
    private String strWhereClause;
    // description of the active criteria (auto-generated)
    private String strInfoFilter;		//e.g.: "Status, Domains, ..."

    // database connection object
    private SqlAccess theSqlAccess;

    // Session
    private ElipsSession theSession;

    /**
     * init() runs first so every criterion starts at its no-restriction value; the SqlAccess and
     * session are used later, by the database methods and by createSql's destination phase.
     */
    public ElipsFilter(SqlAccess aSqlAccess, ElipsSession aSession) {
        init();
        theSqlAccess = aSqlAccess;
        // Session object
        theSession = aSession;
    }

    /**
     * Unlike initFields(), also clears the id, owner, display flag and both generated texts; only
     * the constructor calls it.
     */
    private void init() {
        initFields();

        id = -1;
        bDisplay = false;
        strInfoFilter = "";
        filterUser = "";
        strWhereClause = "";
        strInfoFilter = "";
    }

    /**
     * Resets the name and every criterion but leaves id, owner and generated texts untouched;
     * selectDefaultFilter depends on this, because it reads the id right after calling here. Each
     * list gets a new Vector, so Vectors handed out earlier by the getters stop being shared with
     * this filter.
     */
    public void initFields() {
        strName = "";

        theStatus = new Vector();
        theStatus.add("-1");
        theDomains = new Vector();
        theDomains.add("-1");
        theNatures = new Vector();
        theNatures.add("-1");
        theTypes = new Vector();
        theTypes.add("-1");
        theSeverities = new Vector();
        theSeverities.add("-1");
        theSubtypes = new Vector();
        theSubtypes.add("-1");

        beforeDate = null;
        visibility = -1;
        dateType = 18; // creation date
        rowCount = -1;

        origin = -1;
        destination = -1;
        numbers = "";

        likeFieldTxt = "";
        patchField = "";
        likeFieldNum = 3; // label
        sender = "";
        assignedTo = "";
    }

    /* exist getters for each field
     */
    public Vector getStatus() {
        // The list getters return the stored Vectors themselves, so changes a caller makes to them
        // show up in later createSql() and save() calls.
        return theStatus;
    }

    public Vector getDomains() {
        return theDomains;
    }

    public Vector getNatures() {
        return theNatures;
    }

    public Vector getTypes() {
        return theTypes;
    }

    public Vector getSubTypes() {
        return theSubtypes;
    }

    public Vector getSeverities() {
        return theSeverities;
    }

    public java.util.Date getBeforeDate() {
        return beforeDate;
    }

    public String getLikeFieldTxt() {
        return likeFieldTxt;
    }

    public String getSender() {
        return sender;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getOrigin() {
        return origin;
    }

    public int getDestination() {
        return destination;
    }

    public int getLikeFieldNum() {
        return likeFieldNum;
    }

    public String getPatchField() {
        return patchField;
    }

    /**
     * Comma-separated labels from the last createSql(); the destination criterion never adds a
     * label.
     */
    public String getInfoFilter() {
        return strInfoFilter;
    }

    public boolean getDisplay() {
        return bDisplay;
    }

    public String getName() {
        return strName;
    }

    /**
     * Returns the owner name that save() and selectList() use to scope rows.
     */
    public String getTriUtil() {
        return filterUser;
    }

    public int getId() {
        return id;
    }

    public String getNumbers() {
        return numbers;
    }

    public int getTypeDate() {
        return dateType;
    }

    /* setters for each field
     */
    public void setStatus(Vector aVector) {
        // The list setters keep the caller's Vector itself rather than a copy; a null list makes
        // createSql throw a NullPointerException on size().
        theStatus = aVector;
    }

    public void setDomains(Vector aVector) {
        theDomains = aVector;
    }

    public void setNatures(Vector aVector) {
        theNatures = aVector;
    }

    public void setTypes(Vector aVector) {
        theTypes = aVector;
    }

    /** **
     * Restricts the filter to a single issue type
     * @param anIssuesType
     */
    public void setType(int anIssuesType) {
        // Empties the current type list in place, so a Vector earlier passed to setTypes or
        // obtained from getTypes also loses its elements; the single entry left is the decimal
        // text of the id.
        theTypes.removeAllElements();
        theTypes.add("" + anIssuesType);
    }

    public void setSubTypes(Vector aVector) {
        theSubtypes = aVector;
    }

    public void setSeverities(Vector aVector) {
        theSeverities = aVector;
    }

    public void setLikeFieldTxt(String aLikeFieldTxt) {
        likeFieldTxt = aLikeFieldTxt;
    }

    public void setSender(String aSender) {
        sender = aSender;
    }

    public void setAssignedTo(String aAssignedTo) {
        assignedTo = aAssignedTo;
    }

    public void setVisibility(int aVisibility) {
        visibility = aVisibility;
    }

    /**
     * createSql never turns rowCount into SQL; it only adds a label to the info text.
     */
    public void setRowCount(int aRowCount) {
        rowCount = aRowCount;
    }

    public void setOrigin(int aOrigin) {
        origin = aOrigin;
    }

    public void setDestination(int aDestination) {
        destination = aDestination;
    }

    public void setNumbers(String aNumbers) {
        numbers = aNumbers;
    }

    public void setLikeFieldNum(int aLikeFieldNum) {
        likeFieldNum = aLikeFieldNum;
    }

    public void setPatchField(String aPatchField) {
        patchField = aPatchField;
    }

    /**
     * A null date means no upper bound; with visibility set, createSql then counts back from the
     * current time instead.
     */
    public void setBeforeDate(java.util.Date aDate) {
        beforeDate = aDate;
    }

    public void setDisplay(boolean aDisplay) {
        bDisplay = aDisplay;
    }

    /**
     * Overwritten by the next createSql() call.
     */
    public void setInfoFilter(String aInfoFilter) {
        strInfoFilter = aInfoFilter;
    }

    public void setName(String aName) {
        strName = aName;
    }

    public void setTriUtil(String aTriUtil) {
        filterUser = aTriUtil;
    }

    public void setId(int aId) {
        id = aId;
    }

    public void setTypeDate(int aTypeDate) {
        dateType = aTypeDate;
    }

    /***
     * Will check if the String is null or empty
     * @param str String to check against emptiness
     * @return true if the String is null or empty, false otherwise
     */
    private boolean isEmptyStr(String str) {
        // Whitespace-only strings count as empty because of trim, so a blank sender or search text
        // adds no condition.
        if (str == null || str.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * Converts a list element into its SQL integer literal
     * @param str element of a selection list
     * @return the integer value as a String
     */
    private static String sqlInt(String str) {
        // Parsing and reprinting normalizes the element, so " 07" becomes "7"; Integer.parseInt
        // throws NumberFormatException for anything not an integer, which ends createSql with
        // strWhereClause only partly built.
        return String.valueOf(Integer.parseInt(str.trim()));
    }

    // Save a filter in the database
    // and store its unique ID in the id field.
    public void save() throws Exception {
        // Declared outside the try so the catch can append the statement that failed to the error
        // message.
        String strSql = "";
        try {
            String aDbType = theSqlAccess.getDBType();
            String aDateFormat = theSqlAccess.getDBDateFormat();

            // delete the old filter if the same exists
            strSql = " DELETE FROM filter WHERE ";
            // Deleting any row with the same name, owner and project before inserting makes saving
            // under an existing name replace that filter, and the replacement gets a new id.
            strSql += " name=" + StringTools.SqlString(strName, aDbType);
            strSql += " AND filterUser=" + StringTools.SqlString(filterUser, aDbType);
            strSql += " AND projectId=" + projectId;
            theSqlAccess.executeUpdate(strSql);

            // Then insert the new one
            strSql = " INSERT INTO filter (name, filterUser, projectId, status_list, domains, natures, types,";
            strSql += " severities,  subTypes, beforeDate, dateType, visibility,";
            strSql += " rowCnt, origin, likeFieldNum, patchField, likeFieldTxt,";
            strSql += " sender, assignedTo, numbers, destination) VALUES (";
            strSql += StringTools.SqlString(strName, aDbType) + ",";
            strSql += StringTools.SqlString(filterUser, aDbType) + ",";
            strSql += projectId + ",";
            strSql += StringTools.VectorToString(theStatus, aDbType) + ",";
            strSql += StringTools.VectorToString(theDomains, aDbType) + ",";
            strSql += StringTools.VectorToString(theNatures, aDbType) + ",";
            strSql += StringTools.VectorToString(theTypes, aDbType) + ",";
            strSql += StringTools.VectorToString(theSeverities, aDbType) + ",";
            strSql += StringTools.VectorToString(theSubtypes, aDbType) + ",";

            strSql += StringTools.SqlDate(beforeDate, aDateFormat, aDbType) + ",";
            // Numeric criteria, including their -1 unused markers, are stored as they are, so a
            // reloaded filter behaves the same in createSql.
            strSql += dateType + ",";
            strSql += visibility + ",";
            strSql += rowCount + ",";
            strSql += origin + ",";

            strSql += likeFieldNum + ",";
            strSql += StringTools.SqlString(patchField, aDbType) + ",";
            strSql += StringTools.SqlString(likeFieldTxt, aDbType) + ",";
            strSql += StringTools.SqlString(sender, aDbType) + ",";
            strSql += StringTools.SqlString(assignedTo, aDbType) + ",";
            strSql += StringTools.SqlString(numbers, aDbType) + ",";
            strSql += destination + ")";

            theSqlAccess.executeUpdate(strSql);

            // Recuperarion id :
            strSql = "SELECT MAX(id) FROM filter WHERE filterUser="
                    + StringTools.SqlString(filterUser, aDbType);
            // The new row's id is read back as the largest id among this owner's filters; when the
            // query returns no row, id keeps its earlier value.
            ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
            if (theResultSet.next()) {
                id = theResultSet.getInt(1);
            };
            theResultSet.close();

        } catch (SQLException ex) {
            // Only SQLException is caught and wrapped here; unchecked exceptions from SqlAccess
            // reach the caller unchanged.
            throw new Exception(LangMsg.getString("ElipsFilter.InsertionImpossible")
                    + ex + "\n\n" + strSql);
        }
    }

    /***
     * add the default filters to the given vector
     */
    private void addDefaultFilters(Vector retVector) {
        // Builds the six built-in filters in a fixed order, each filled in from code by
        // selectDefaultFilter rather than read from the database.
        ElipsFilter aFilter;
        aFilter = new ElipsFilter(theSqlAccess, theSession);
        // The id must be set before selectDefaultFilter, because the id alone decides which name
        // and type the filter gets.
        aFilter.setId(-1);
        selectDefaultFilter(aFilter);
        retVector.add(aFilter);

        aFilter = new ElipsFilter(theSqlAccess, theSession);
        aFilter.setId(-600);
        selectDefaultFilter(aFilter);
        retVector.add(aFilter);

        aFilter = new ElipsFilter(theSqlAccess, theSession);
        aFilter.setId(-601);
        selectDefaultFilter(aFilter);
        retVector.add(aFilter);

        aFilter = new ElipsFilter(theSqlAccess, theSession);
        aFilter.setId(-602);
        selectDefaultFilter(aFilter);
        retVector.add(aFilter);

        aFilter = new ElipsFilter(theSqlAccess, theSession);
        aFilter.setId(-603);
        selectDefaultFilter(aFilter);
        retVector.add(aFilter);

        aFilter = new ElipsFilter(theSqlAccess, theSession);
        aFilter.setId(-604);
        selectDefaultFilter(aFilter);
        retVector.add(aFilter);
    }

    /*
     * Return a list of ElipsFilter of a specific user (filterUser).
     * The list also contains the default filters -1, -600, -601, -602, -603 and -604.
     * A Vector of ElipsFilter is returned. ElipsFilter only have the
     * field : id, name.
     */
    public Vector selectList() throws Exception {
        // The returned list starts with the six defaults, followed by the owner's saved filters
        // for the current project, sorted by name and then id.
        String strSql = "";
        ElipsFilter aFilter;

        Vector retVector = new Vector();
        // Defaults are added before the query so they lead the list even when the owner has no
        // saved filters.
        addDefaultFilters(retVector);

        try {

            // Retrieve all the filters
            if (!isEmptyStr(filterUser)) {
                // strSql stays empty when no owner is set, which the next check turns into an
                // error.
                strSql = "SELECT * FROM filter WHERE filterUser="
                        + StringTools.SqlString(filterUser, theSqlAccess.getDBType()) + " AND projectId=" + projectId
                        + " ORDER BY name, id";
            }

            // This plain Exception is not caught by the SQLException handler below, so it reaches
            // the caller without the localized prefix.
            if (isEmptyStr(strSql)) {
                throw new Exception("No selection possible !");
            }

            ResultSet theResultSet = theSqlAccess.executeQuery(strSql);
            while (theResultSet.next()) {
                // Rows become lightweight filters carrying only name and id; their other fields
                // keep constructor defaults until select() is called on them.
                aFilter = new ElipsFilter(theSqlAccess, theSession);
                aFilter.setName(theResultSet.getString("name"));
                aFilter.setId(theResultSet.getInt("id"));
                retVector.add(aFilter);
            }

            theResultSet.close();

            return retVector;

        } catch (SQLException ex) {
            throw new Exception(LangMsg.getString("ElipsFilter.ErrorWhileReading") + ex + "\n\n" + strSql);
        }
    }

    /***
     * set default filters (-1, -600, -601, -602, -603, -604)
     */
    private static void selectDefaultFilter(ElipsFilter aFilter) {
        // initFields clears every criterion but keeps the id, so the switch sees the id the caller
        // set. Example: id -600 ends with the bug type as its only type entry, while -1 keeps "-1"
        // in every list and so restricts nothing; any other id ends with an empty name and no
        // restrictions.
        aFilter.initFields();
        switch (aFilter.getId()) {
            case -604:
                aFilter.setName(LangMsg.getString("ElipsFilter.AllSupports"));
                aFilter.setType(ElipsConstants.TYPE_SUPPORT);
                break;
            case -603:
                aFilter.setName(LangMsg.getString("ElipsFilter.AllWorks"));
                aFilter.setType(ElipsConstants.TYPE_WORK);
                break;
            case -602:
                aFilter.setName(LangMsg.getString("ElipsFilter.AllTasks"));
                aFilter.setType(ElipsConstants.TYPE_TASK);
                break;
            case -601:
                aFilter.setName(LangMsg.getString("ElipsFilter.AllImprovements"));
                aFilter.setType(ElipsConstants.TYPE_EVOLUTION);
                break;
            case -600:
                aFilter.setName(LangMsg.getString("ElipsFilter.AllBugs"));
                aFilter.setType(ElipsConstants.TYPE_BUG);
                break;
            case -1:
                aFilter.setName(LangMsg.getString("ElipsFilter.AllIssues"));
                break;
        }
    }

    /***
     * select the filter with the given id and fill the ElipsFilter fields
     */
    public void select() throws Exception {
        // Negative ids are built-in filters and never touch the database; id 0 and above are
        // looked up by id.
        if (id < 0) {
            selectDefaultFilter(this);
            return;
        }
        String strSql = "";

        try {

            // Filter selection with id
            strSql = "SELECT * FROM filter WHERE id=" + id;

            ResultSet theResultSet = theSqlAccess.executeQuery(strSql);

            // If no row has this id, nothing is overwritten and the fields keep whatever they held
            // before.
            if (theResultSet.next()) {
                setName(theResultSet.getString("name"));
                // Lists are rebuilt from the strings that save() wrote with VectorToString.
                setStatus(StringTools.StringToVector(theResultSet.getString("status_list")));
                setDomains(StringTools.StringToVector(theResultSet.getString("domains")));
                setNatures(StringTools.StringToVector(theResultSet.getString("natures")));
                setTypes(StringTools.StringToVector(theResultSet.getString("types")));
                setSeverities(StringTools.StringToVector(theResultSet.getString("severities")));
                setSubTypes(StringTools.StringToVector(theResultSet.getString("subTypes")));
                // JDBC getDate returns a java.sql.Date, a subclass of java.util.Date, and returns
                // null for SQL NULL, which means no upper bound here.
                setBeforeDate(theResultSet.getDate("beforeDate"));
                // JDBC getInt returns 0 for SQL NULL, so a missing numeric value loads as 0 rather
                // than as the -1 unused marker.
                setVisibility(theResultSet.getInt("visibility"));
                setTypeDate(theResultSet.getInt("dateType"));
                setRowCount(theResultSet.getInt("rowCnt"));
                setOrigin(theResultSet.getInt("origin"));
                setDestination(theResultSet.getInt("destination"));
                setNumbers(StringTools.nullToEmpty(theResultSet.getString("numbers")));
                setLikeFieldNum(theResultSet.getInt("likeFieldNum"));
                setPatchField(StringTools.nullToEmpty(theResultSet.getString("patchField")));
                setLikeFieldTxt(StringTools.nullToEmpty(theResultSet.getString("likeFieldTxt")));
                setSender(StringTools.nullToEmpty(theResultSet.getString("sender")));
                setAssignedTo(StringTools.nullToEmpty(theResultSet.getString("assignedTo")));
                setId(theResultSet.getInt("id"));
            }
            theResultSet.close();
        } catch (SQLException ex) {
            throw new Exception(LangMsg.getString("ElipsFilter.ErrorWhileReadingFilter") + ex + "\n\n" + strSql);
        }
    }

    /***
     * Deletet the filter with the given id
     */
    public void delete(int filterId) throws Exception {
        // Removes the row with the given id, not this object's id, and changes no field of this
        // instance.
        String strSql = "";
        try {
            strSql = " DELETE FROM filter WHERE id=" + filterId;
            theSqlAccess.executeUpdate(strSql);
        } catch (SQLException ex) {
            throw new Exception(LangMsg.getString("ElipsFilter.DeletionImpossible")
                    + ex + "\n\n" + strSql);
        }
    }

    /*
     * Returns the SQL WHERE clause of the filter
     */
    public String getWhereClause() {
        // Holds the result of the last createSql() call; it is empty until createSql runs and is
        // not refreshed by the setters or by select().
        return strWhereClause;
    }

    /***
     * Creates and affects the filter whereclause.
     * @throws Exception
     */
    public void createSql() throws Exception {
        // The calendar is used only for the visibility window; DB type and date format are fetched
        // once and passed to every StringTools literal builder.
        Calendar aCalendar = Calendar.getInstance();
        String theDbType = theSqlAccess.getDBType();
        String theDateFormat = theSqlAccess.getDBDateFormat();
        // This two-digit day-month-year format is used only for the readable info text, never for
        // SQL.
        SimpleDateFormat displayDateFormateur = new SimpleDateFormat("dd-MM-yy");

        // Both outputs are rebuilt from scratch, so calling createSql twice gives the same result
        // instead of doubling conditions. Every fragment begins with " AND ", so the clause must
        // be appended after an existing condition.
        strWhereClause = "";
        strInfoFilter = "";	// e.g "Status, Domains" etc.
        String strSep = "";
        String strSqlTemp = "";
        boolean bAll = false;

        /**********************************************************************
         * PHASE 1: Types
         ********************************************************************** */
        for (int i = 0; i < theTypes.size(); i++) {
            // Each list phase ORs one equality per element. Example: types ["2","5"] gives " AND
            // (type=2 OR type=5)", while ["-1","5"] sets bAll and adds nothing, though every
            // element still passes through sqlInt.
            String strElement = (String) theTypes.elementAt(i);
            if (strElement.equals("-1")) {
                bAll = true;
            }
            strSqlTemp += strSep + "type=" + sqlInt(strElement);
            // The separator is set only after the first element, so the fragment never starts with
            // OR.
            strSep = " OR ";
        } // End For
        if (!bAll) {
            strWhereClause += " AND (" + strSqlTemp + ")";
            // ", " is added only once a label is already present; every later phase joins its
            // label the same way.
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Types");
        }

        /**********************************************************************
         * PHASE 2: Status
         ********************************************************************** */
        strSep = "";
        // Separator, fragment and flag must be reset at each phase, or the previous list's
        // conditions would carry into this one.
        strSqlTemp = "";
        bAll = false;
        for (int i = 0; i < theStatus.size(); i++) {
            String strElement = (String) theStatus.elementAt(i);
            if (strElement.equals("-1")) {
                bAll = true;
            }
            strSqlTemp += strSep + "status=" + sqlInt(strElement);
            strSep = " OR ";
        } // End For
        if (!bAll) {
            strWhereClause += " AND (" + strSqlTemp + ")";
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Status");
        }

        /**********************************************************************
         * PHASE 3: Domains
         ********************************************************************** */
        strSep = "";
        strSqlTemp = "";
        bAll = false;
        // Domains work like types; the destination phase below also tests the domain column, so
        // both conditions can apply at once.
        for (int i = 0; i < theDomains.size(); i++) {
            String strElement = (String) theDomains.elementAt(i);
            if (strElement.equals("-1")) {
                bAll = true;
            }
            strSqlTemp += strSep + "domain=" + sqlInt(strElement);
            strSep = " OR ";
        } // End For
        if (!bAll) {
            strWhereClause += " AND (" + strSqlTemp + ")";
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Domains");
        }

        /**********************************************************************
         * PHASE 4: Natures
         ********************************************************************** */
        strSep = "";
        strSqlTemp = "";
        bAll = false;
        // Natures, severities and subtypes follow the same pattern, each against its own column.
        for (int i = 0; i < theNatures.size(); i++) {
            String strElement = (String) theNatures.elementAt(i);
            if (strElement.equals("-1")) {
                bAll = true;
            }
            strSqlTemp += strSep + "nature=" + sqlInt(strElement);
            strSep = " OR ";
        } // End For
        if (!bAll) {
            strWhereClause += " AND (" + strSqlTemp + ")";
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Natures");
        }

        /**********************************************************************
         * PHASE 5: Severities
         ********************************************************************** */
        strSep = "";
        strSqlTemp = "";
        bAll = false;
        for (int i = 0; i < theSeverities.size(); i++) {
            String strElement = (String) theSeverities.elementAt(i);
            if (strElement.equals("-1")) {
                bAll = true;
            }
            strSqlTemp += strSep + "severity=" + sqlInt(strElement);
            strSep = " OR ";
        } // End For
        if (!bAll) {
            strWhereClause += " AND (" + strSqlTemp + ")";
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Severities");
        }

        /**********************************************************************
         * PHASE 6: SubTypes
         ********************************************************************** */
        strSep = "";
        strSqlTemp = "";
        bAll = false;
        for (int i = 0; i < theSubtypes.size(); i++) {
            String strElement = (String) theSubtypes.elementAt(i);
            if (strElement.equals("-1")) {
                bAll = true;
            }
            strSqlTemp += strSep + "subType=" + sqlInt(strElement);
            strSep = " OR ";
        } // End For
        if (!bAll) {
            strWhereClause += " AND (" + strSqlTemp + ")";
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.SubTypes");
        }

        /**********************************************************************
         * PHASE 7: LIKE
         ********************************************************************** */
        if (!isEmptyStr(likeFieldTxt)) {
            // Percent signs on both sides make this a substring search, and they are added before
            // SqlString so they end up inside the literal: "crash" becomes the pattern %crash%.
            strSqlTemp = "%" + likeFieldTxt + "%";
            strSqlTemp = StringTools.SqlString(strSqlTemp, theDbType);

            String strField = "";
            String strLabel = "";
            // likeFieldNum chooses both the column searched and the short label shown in the info
            // text.
            if (likeFieldNum == ElipsConstants.PARAM_LABEL) {
                strField = "label";
                strLabel = "label";
            }
            if (likeFieldNum == ElipsConstants.PARAM_DESCRIPTION) {
                strField = "description";
                strLabel = "descriptions";
            }
            if (likeFieldNum == ElipsConstants.PARAM_ETAPE_REPRO) {
                strField = "reproduction";
                strLabel = "reproductions";
            }
            if (likeFieldNum == ElipsConstants.PARAM_INFO) {
                strField = "extraInfo";
                strLabel = "info.supp.";
            }
            if (likeFieldNum == ElipsConstants.PARAM_ACTION_DONE) {
                strField = "processedAction";
                strLabel = "action done";
            }
            if (likeFieldNum == ElipsConstants.PARAM_PLANNED_VERSION) {
                strField = "plannedVersion";
                strLabel = "plann. vers.";
            }

            if (likeFieldNum == ElipsConstants.PARAM_HISTORY) {
                strField = "history ";
                strLabel = "historys";
            }
            if (likeFieldNum == ElipsConstants.PARAM_DELIVERY_REMARK) {
                strField = "deliveryRemark";
                strLabel = "delivery rem.";
            }
            if (likeFieldNum == ElipsConstants.PARAM_ARCHIVE_REMARK) {
                strField = "storingRemark";
                strLabel = "storage rem.";
            }
            if (likeFieldNum == ElipsConstants.PARAM_HISTO_AFFEC) {
                strField = "assignmentHistory";
                strLabel = "assign. hist.";
            }

            strWhereClause += " AND " + strField + " like " + strSqlTemp;

            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += strLabel;

        } // End If

        /**********************************************************************
         * PHASE 8: SENDER
         ********************************************************************** */
        if (!isEmptyStr(sender)) {
            // Quoting comes first and the asterisk is replaced afterwards, inside the quoted
            // literal; with no asterisk the like matches the whole value.
            strSqlTemp = StringTools.SqlString(sender, theDbType);
            strSqlTemp = StringTools.replace(strSqlTemp, "*", "%");

            strWhereClause += " AND sender like " + strSqlTemp;
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Sender");

        } // End If

        /**********************************************************************
         * PHASE 8bis: Filtrage sur le champ "Patch"
         ********************************************************************** */
        if (!isEmptyStr(patchField)) {
            // Markers are checked independently and each adds its own AND, so "A*" requires patch
            // to equal PATCH_TOBEPATCHEDD and plumLink to be non-blank together.
            if (patchField.indexOf("A") != -1) {
                strWhereClause += " AND patch = " + ElipsConstants.PATCH_TOBEPATCHEDD;
            }

            if (patchField.indexOf("P") != -1) {
                strWhereClause += " AND patch = " + ElipsConstants.PATCH_PATCHED;
            }

            if (patchField.indexOf("-") != -1) {
                strWhereClause += " AND patch = " + ElipsConstants.PATCH_INIT;
            }

            // * and # test plumLink for non-blank and blank text after TRIM.
            if (patchField.indexOf("*") != -1) {
                strWhereClause += " AND TRIM(plumLink)<>''";
            }

            if (patchField.indexOf("#") != -1) {
                strWhereClause += " AND TRIM(plumLink)=''";
            }

            // The Patch label is added whenever patchField is non-blank, even if it holds none of
            // the five markers.
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Patch");

        } // Fin If

        /**********************************************************************
         * PHASE 9: ASSIGNEDTO
         ********************************************************************** */
        if (!isEmptyStr(assignedTo)) {
            // assignedTo uses the same quoting and asterisk handling as sender.
            strSqlTemp = StringTools.SqlString(assignedTo, theDbType);
            strSqlTemp = StringTools.replace(strSqlTemp, "*", "%");

            strWhereClause += " AND assignedTo like " + strSqlTemp;
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.AssignedTo");

        } // End If

        /**********************************************************************
         * PHASE 10: DATE MODIFICATIONS
         ********************************************************************** */
        String strColumnDate = "";
        String strTitleDate = "";

        // dateType picks the column that both the visibility window and beforeDate apply to; the
        // title is used only in the info text.
        if (dateType == ElipsConstants.PARAM_DATE_EMISSION) {
            strColumnDate = "emissionDate";
            strTitleDate = "creation dates";
        }

        if (dateType == ElipsConstants.PARAM_DATE_MODIF) {
            strColumnDate = "modifiedOn";
            strTitleDate = "modification dates";
        }

        if (dateType == ElipsConstants.PARAM_DELIVERY_DATE) {
            strColumnDate = "deliveryDate";
            strTitleDate = "delivery dates";
        }

        if (dateType == ElipsConstants.PARAM_ARCHIVE_DATE) {
            strColumnDate = "storingDate";
            strTitleDate = "archiving dates";
        }

        // visibility counts days back from beforeDate, or from now when there is none. Example:
        // visibility 7 with beforeDate set gives column > beforeDate minus 7 days and, from the
        // next block, column <= beforeDate, a seven-day window.
        if (visibility != -1) {
            if (beforeDate != null) {
                aCalendar.setTime(beforeDate);
            } else {
                aCalendar.setTime(new Date());
            }
            // Calendar.add with a negative day count moves across month and year boundaries as
            // needed.
            aCalendar.add(Calendar.DAY_OF_MONTH, -visibility);

            strWhereClause += " AND " + strColumnDate + " > " + StringTools.SqlDate(aCalendar.getTime(), theDateFormat, theDbType);
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += strTitleDate + ">" + displayDateFormateur.format(aCalendar.getTime());
        } // End If

        // beforeDate sets an upper bound on its own too, even when visibility is -1.
        if (beforeDate != null) {
            strWhereClause += " AND " + strColumnDate + " <= " + StringTools.SqlDate(beforeDate, theDateFormat, theDbType);
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += strTitleDate + "<=" + displayDateFormateur.format(beforeDate);
        } // End If

        /**********************************************************************
         * PHASE 11: Nb. of Rows
         * (only reported in the info text, not in the where clause)
         ********************************************************************** */
        if (rowCount != -1) {
            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.RowsNumber");
        }

        /**********************************************************************
         * PHASE 12: ORIGIN
         ********************************************************************** */
        if (origin != -1) {
            // Origin splits issues on whether the sender profile equals PROF_CLIENT; any other
            // value besides -1 adds no SQL but still adds the Origins label.
            if (origin == ElipsConstants.ORI_INTERNAL) {
                strWhereClause += " AND senderProfile<>" + ElipsConstants.PROF_CLIENT;
            }

            if (origin == ElipsConstants.ORI_EXTERNAL) {
                strWhereClause += " AND senderProfile=" + ElipsConstants.PROF_CLIENT;
            }

            strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
            strInfoFilter += LangJspMsg.getString("IssueList.Origins");

        } // Fin If

        /**********************************************************************
         * PHASE 13: Destination
         ********************************************************************** */
        if (destination != -1) {
            // The domain list comes from the session when createSql runs, so the clause depends on
            // that session. Destination 1 keeps issues in one of these domains, 2 excludes them,
            // and any other value adds nothing; unlike the other phases this one adds no info
            // text.
            Vector gpePropres = theSession.getCleanDomains();
            String strSqlDestination = "";
            String sep = "";
            for (int i = 0; i < gpePropres.size(); i++) {
                // Each entry is cast to IHTMLCombo, so the session list must hold only such
                // objects.
                String strGrpNum = "" + ((IHTMLCombo) gpePropres.elementAt(i)).getComboId();
                strSqlDestination += sep + "domain=" + strGrpNum;
                sep = " OR ";
            }

            if (destination == 1) {
                strWhereClause += " AND (" + strSqlDestination + ")";
            }
            if (destination == 2) {
                strWhereClause += " AND NOT (" + strSqlDestination + ")";
            }

        } // Fin If

        /**********************************************************************
         * PHASE 14: Numbers
         ********************************************************************** */
        String strWhereClauseTemp = "";
        if (!isEmptyStr(numbers)) {
            int ti;
            int pvAvant;
            int pvApres;
            String sep = "";
            String strNumberMini;
            String strNumberMaxi;
            String numberTemp = numbers;
            // Semicolons around the text give every entry a delimiter on both sides; after spaces
            // are removed and commas become semicolons, "3, 10-12;7" turns into ";3;10-12;7;".
            numberTemp = ";" + numberTemp + ";";
            numberTemp = StringTools.replace(numberTemp, " ", "");
            numberTemp = StringTools.replace(numberTemp, ",", ";");

            // ranges "min-max" are consumed first
            while (true) {
                // Each pass takes the first dash, cuts the entry between the surrounding
                // semicolons, splits it at the dash and then removes that entry. For ";3;10-12;7;"
                // this yields "id>=10 AND id<=12" and leaves ";3;7;"; a range whose ends are not
                // both integers is dropped without error.
                ti = numberTemp.indexOf("-");
                if (ti == -1) {
                    break;
                }
                pvAvant = numberTemp.lastIndexOf(";", ti);
                pvApres = numberTemp.indexOf(";", ti);
                strNumberMini = numberTemp.substring(pvAvant + 1, ti);
                strNumberMaxi = numberTemp.substring(ti + 1, pvApres);
                if (StringTools.isInt(strNumberMini)
                        && StringTools.isInt(strNumberMaxi)) {
                    strWhereClauseTemp += sep + "id>=" + strNumberMini
                            + " AND id<=" + strNumberMaxi;
                    sep = " OR ";
                }
                // The removal keeps the semicolon after the entry, so the remaining text is still
                // delimited on both sides for the next pass.
                numberTemp = numberTemp.substring(0, pvAvant)
                        + numberTemp.substring(pvApres);

            } // end While (true)

            // then the single numbers
            while (true) {
                // Each pass reads the text between the first two semicolons and then drops
                // everything before the second one, which becomes the new first delimiter; ";3;7;"
                // gives 3, then 7, then stops at ";".
                pvAvant = numberTemp.indexOf(";");
                pvApres = numberTemp.indexOf(";", pvAvant + 1);
                if (pvAvant == -1 || pvApres == -1) {
                    break;
                }

                String strNumber = numberTemp.substring(pvAvant + 1, pvApres);
                if (StringTools.isInt(strNumber)) {
                    // sep carries over from the range loop, so single ids are ORed onto the
                    // ranges; the example ends as " AND (id>=10 AND id<=12 OR id=3 OR id=7)",
                    // which SQL groups as intended because AND binds tighter than OR.
                    strWhereClauseTemp += sep + "id=" + strNumber;
                    sep = " OR ";
                }

                numberTemp = numberTemp.substring(pvApres);
            } // end While (true)

            // If no entry was a valid integer or range, nothing is added, not even the Numbers
            // label.
            if (!isEmptyStr(strWhereClauseTemp)) {
                strWhereClause += " AND (" + strWhereClauseTemp + ")";
                strInfoFilter += isEmptyStr(strInfoFilter) ? "" : ", ";
                strInfoFilter += LangJspMsg.getString("IssueList.Numbers");
            }

        } // Fin If

        return;

    } // createSql
}
