<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.dalrelix.common.utils.StringTools,org.dalrelix.elips.*,org.dalrelix.elips.domain.issues.*,org.dalrelix.elips.repository.*,org.dalrelix.elips.technical.*" %><%
	// The issue list of the project: the session filter's where clause, the session sort, the
	// filter's row count. The ids shown become the session's current list (previous/next arrows).
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid()) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = appliSession.getCurrentRepository();
	ElipsFilter theFilter = appliSession.getFilter();
	Sorting theSort = appliSession.getSort();
	String strSql = "SELECT * FROM issue I WHERE I.projectId=" + appliSession.getProjectId();
	strSql += theFilter.getWhereClause() + theSort.getOrderBy();
	if (theFilter.getRowCount() != -1) strSql += " LIMIT " + theFilter.getRowCount();
	Vector vIssues = repository.selectIssueList(strSql);
	Vector currentList = appliSession.getCurrentList();
	currentList.removeAllElements();
	Hashtable names = appliSession.getLastNameFirstNameHashtable();
%><html><head><title>Elips - issues</title></head>
<body>
<p><%= appliSession.getTheUser().getFirstName() %> <%= appliSession.getTheUser().getName() %>
 (<%= appliSession.getProfileLabel() %>) - <%= appliSession.getProjectLabel() %>
 | <a href="../Jsp_BeginEnd/Logout.jsp">Log out</a></p>
<p>New issue:<%
	Vector vTypes = repository.getTypes();
	for (int i = 0; i < vTypes.size(); i++) {
		ParameterValue aType = (ParameterValue) vTypes.elementAt(i);
%> <a href="actions/IssueList_edit.jsp?newType=<%= aType.getId() %>"><%= aType.getComboCaption() %></a><%
	}
%></p>
<p><%= theFilter.getName() %> <%= theFilter.getInfoFilter() %> : <span id="rowCount"><%= vIssues.size() %></span> issue(s)</p>
<table border="1" cellspacing="0" cellpadding="2">
<tr><th>Number</th><th>Title</th><th>Status</th><th>Type</th><th>Sender</th></tr>
<%
	for (int i = 0; i < vIssues.size(); i++) {
		Issue anIssue = (Issue) vIssues.elementAt(i);
		currentList.add(Integer.valueOf(anIssue.getNumber()));
		Object sender = names.get(anIssue.getSender());
%><tr><td><a href="actions/IssueList_edit.jsp?issueId=<%= anIssue.getNumber() %>"><%= anIssue.getNumber() %></a></td>
<td><a href="actions/IssueList_edit.jsp?issueId=<%= anIssue.getNumber() %>"><%= StringTools.stringToHtml(anIssue.getTitle()) %></a></td>
<td><%= repository.getParameterValueLabel(anIssue.getStatus()) %></td>
<td><%= repository.getParameterValueLabel(anIssue.getType()) %></td>
<td><%= sender == null ? anIssue.getSender() : sender %></td></tr>
<%
	}
%></table>
</body></html>
