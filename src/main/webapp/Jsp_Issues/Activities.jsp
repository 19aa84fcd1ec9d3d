<%@ page contentType="text/html; charset=UTF-8" import="java.sql.ResultSet,java.text.SimpleDateFormat,org.dalrelix.elips.*" %><%
	// The user's time entries whose period begins between two dates (the end date excluded).
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid()) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	String strBegin = request.getParameter("begin");
	String strEnd = request.getParameter("end");
%><html><head><title>Elips - activities</title></head>
<body>
<p><a href="IssueList.jsp">Issue list</a></p>
<form method="get" action="Activities.jsp">
From <input name="begin" value="<%= strBegin == null ? "" : strBegin %>"> to <input name="end" value="<%= strEnd == null ? "" : strEnd %>"> (dd/mm/yyyy)
<input type="submit" value="Show">
</form>
<table border="1" cellspacing="0" cellpadding="2">
<tr><th>Project</th><th>Issue</th><th>Title</th><th>Description</th><th>Begin</th><th>End</th></tr>
<%
	if (strBegin != null && strEnd != null) {
		ResultSet rs = appliSession.getCurrentRepository().selectActivities(appliSession.getTheUser(),
				dateFormat.parse(strBegin), dateFormat.parse(strEnd));
		while (rs.next()) {
%><tr><td><%= rs.getString("plabel") %></td><td><%= rs.getInt("id") %></td><td><%= rs.getString("ilabel") %></td>
<td><%= rs.getString("description") %></td><td><%= rs.getTimestamp("beginDate") %></td><td><%= rs.getTimestamp("endDate") %></td></tr>
<%
		}
		rs.close();
	}
%></table>
</body></html>
