<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.dalrelix.common.utils.*,org.dalrelix.elips.*,org.dalrelix.elips.domain.issues.*,org.dalrelix.elips.html.*,org.dalrelix.elips.repository.*,org.dalrelix.elips.technical.*" %><%!
	static String esc(String str) {
		return str.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
%><%
	// The issue list of the project: the session filter (form, built-in or saved filters), the
	// session sort, the filter's row count. The ids shown become the session's current list
	// (previous/next arrows of the issue page).
	request.setCharacterEncoding("UTF-8");
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid()) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	ElipsFilter theFilter = appliSession.getFilter();
	String strCommand = String.valueOf(request.getParameter("command"));
	if (strCommand.equals("apply") || strCommand.equals("save")) {
		HTMLFilter.fillFromForm(request, theFilter);
		theFilter.createSql();
		if (strCommand.equals("save")) {
			theFilter.save();
			appliSession.loadFilters();
		}
	}
	if (strCommand.equals("choose") || strCommand.equals("delete")) {
		int filterId = Integer.parseInt(request.getParameter("filterId"));
		if (strCommand.equals("delete")) {
			theFilter.delete(filterId);
			appliSession.loadFilters();
			filterId = -1;
		}
		theFilter.setId(filterId);
		theFilter.select();
		theFilter.createSql();
	}
	String strSortColumn = request.getParameter("sort");
	if (Arrays.asList("id", "label", "status", "type", "sender", "emissionDate").contains(strSortColumn)) {
		Sorting aSort = new Sorting(appliSession.getSqlAccess());
		aSort.setTriUtil(appliSession.getTheUser().getTrigram());
		aSort.set(strSortColumn, "true".equals(request.getParameter("asc")));
		aSort.set("id", true);
		aSort.setProjectId(appliSession.getProjectId());
		appliSession.setSort(aSort);
		appliSession.loadSorting();
	}
	String strSql = "SELECT * FROM issue I WHERE I.projectId=" + appliSession.getProjectId();
	strSql += theFilter.getWhereClause() + appliSession.getSort().getOrderBy();
	if (theFilter.getRowCount() != -1) strSql += " LIMIT " + theFilter.getRowCount();
	Vector vIssues = repository.selectIssueList(strSql);
	Vector currentList = appliSession.getCurrentList();
	currentList.removeAllElements();
	Hashtable names = appliSession.getLastNameFirstNameHashtable();
	Vector vFilters = appliSession.getFilters();
	String[] before = theFilter.getBeforeDate() == null ? new String[] {"", "", ""} : StringTools.formatDate(theFilter.getBeforeDate()).split("/");
%><html><head><title>Elips - issues</title></head>
<body>
<p><%= appliSession.getTheUser().getFirstName() %> <%= appliSession.getTheUser().getName() %>
 (<%= appliSession.getProfileLabel() %>) - <%= appliSession.getProjectLabel() %>
 | <a href="Activities.jsp">Activities</a> | <a href="Statistics.jsp">Statistics</a>
 | <a href="YourAccount.jsp">Your account</a> | <a href="../Jsp_BeginEnd/Logout.jsp">Log out</a></p>
<p>New issue:<%
	Vector vTypes = repository.getTypes();
	for (int i = 0; i < vTypes.size(); i++) {
		ParameterValue aType = (ParameterValue) vTypes.elementAt(i);
%> <a href="actions/IssueList_edit.jsp?newType=<%= aType.getId() %>"><%= aType.getComboCaption() %></a><%
	}
%></p>
<form method="post" action="IssueList.jsp">
Filters: <select name="filterId"><%
	for (int i = 0; i < vFilters.size(); i++) {
		ElipsFilter aFilter = (ElipsFilter) vFilters.elementAt(i);
%><option value="<%= aFilter.getId() %>"<%= aFilter.getId() == theFilter.getId() ? " selected" : "" %>><%= esc(aFilter.getName()) %></option><%
	}
%></select>
<button name="command" value="choose">Choose</button> <button name="command" value="delete">Delete</button>
</form>
<form method="post" action="IssueList.jsp">
<table>
<tr><td>Types<br><%= HtmlTools.htmlMultiSelect("types", "All", theFilter.getTypes(), repository.getTypes(), new Vector(), "") %></td>
<td>Status<br><%= HtmlTools.htmlMultiSelect("status", "All", theFilter.getStatus(), repository.getStatus(), new Vector(), "") %></td>
<td>Domains<br><%= HtmlTools.htmlMultiSelect("domains", "All", theFilter.getDomains(), appliSession.getAllDomains(), new Vector(), "") %></td>
<td>Natures<br><%= HtmlTools.htmlMultiSelect("natures", "All", theFilter.getNatures(), appliSession.getAllNatures(), new Vector(), "") %></td>
<td>Severities<br><%= HtmlTools.htmlMultiSelect("severities", "All", theFilter.getSeverities(), repository.getSeverities(), new Vector(), "") %></td>
<td>Sub-types<br><%= HtmlTools.htmlMultiSelect("subTypes", "All", theFilter.getSubTypes(), appliSession.getAllSubTypes(), new Vector(), "") %></td></tr>
</table>
Text <input name="likeFieldTxt" value="<%= esc(theFilter.getLikeFieldTxt()) %>"> in
<select name="likeFieldNum"><option value="3">title</option><option value="11"<%= theFilter.getLikeFieldNum() == 11 ? " selected" : "" %>>description</option></select>
Sender <input name="sender" size="5" value="<%= esc(theFilter.getSender()) %>">
Assigned to <input name="assignedTo" size="5" value="<%= esc(theFilter.getAssignedTo()) %>">
Numbers <input name="numbers" value="<%= esc(theFilter.getNumbers()) %>"><br>
<select name="dateType"><option value="18">Created</option><option value="20"<%= theFilter.getTypeDate() == 20 ? " selected" : "" %>>Modified</option>
<option value="35"<%= theFilter.getTypeDate() == 35 ? " selected" : "" %>>Delivered</option><option value="36"<%= theFilter.getTypeDate() == 36 ? " selected" : "" %>>Archived</option></select>
before (day/month/year) <input name="dayBefore" size="2" value="<%= before[0] %>"><input name="monthBefore" size="2" value="<%= before[1] %>"><input name="yearBefore" size="4" value="<%= before[2] %>">
or <input type="checkbox" name="today" value="1">today,
within <input name="visibility" size="3" value="<%= theFilter.getVisibility() %>"> days (-1: any)
Rows <input name="rowCount" size="3" value="<%= theFilter.getRowCount() %>"><br>
Name <input name="nameFilter" value="<%= esc(theFilter.getName()) %>">
<button name="command" value="apply">Apply</button> <button name="command" value="save">Save the filter</button>
</form>
<p><%= esc(theFilter.getName()) %> [<%= theFilter.getInfoFilter() %>] : <span id="rowCount"><%= vIssues.size() %></span> issue(s)</p>
<table border="1" cellspacing="0" cellpadding="2">
<tr><%
	String[][] columns = {{"id", "Number"}, {"label", "Title"}, {"status", "Status"}, {"type", "Type"}, {"sender", "Sender"}, {"emissionDate", "Emitted"}};
	for (int i = 0; i < columns.length; i++) {
%><th><%= columns[i][1] %> <a href="IssueList.jsp?sort=<%= columns[i][0] %>&asc=true">&uarr;</a><a href="IssueList.jsp?sort=<%= columns[i][0] %>&asc=false">&darr;</a></th><%
	}
%></tr>
<%
	for (int i = 0; i < vIssues.size(); i++) {
		Issue anIssue = (Issue) vIssues.elementAt(i);
		currentList.add(Integer.valueOf(anIssue.getNumber()));
		Object sender = names.get(anIssue.getSender());
%><tr><td><a href="actions/IssueList_edit.jsp?issueId=<%= anIssue.getNumber() %>"><%= anIssue.getNumber() %></a></td>
<td><a href="actions/IssueList_edit.jsp?issueId=<%= anIssue.getNumber() %>"><%= StringTools.stringToHtml(anIssue.getTitle()) %></a></td>
<td><%= repository.getParameterValueLabel(anIssue.getStatus()) %></td>
<td><%= repository.getParameterValueLabel(anIssue.getType()) %></td>
<td><%= sender == null ? anIssue.getSender() : sender %></td>
<td><%= anIssue.getEmissionDate() %></td></tr>
<%
	}
%></table>
</body></html>
