<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.dalrelix.company.*,org.dalrelix.elips.*,org.dalrelix.elips.repository.*" %><%
	// Company administration: teams (added, renamed, deleted), the present users (those that
	// issues use marked) and the departments.
	request.setCharacterEncoding("UTF-8");
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid() || !"company".equals(session.getAttribute("admin"))) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	String strCommand = String.valueOf(request.getParameter("command"));
	if (strCommand.equals("addTeam") || strCommand.equals("renameTeam") || strCommand.equals("deleteTeam")) {
		Team aTeam = new Team(appliSession.getSqlAccess());
		aTeam.setLabel(String.valueOf(request.getParameter("label")));
		if (strCommand.equals("addTeam")) {
			aTeam.insert();
		} else {
			aTeam.setId(Integer.parseInt(request.getParameter("id")));
			if (strCommand.equals("renameTeam")) aTeam.update();
			else aTeam.delete();
		}
	}
	Vector vTeams = repository.getTeams();
	Vector vUsers = repository.getUsers();
	Vector vDepartments = repository.getDepartments();
%><html><head><title>Elips - company administration</title></head>
<body>
<p><a href="../Jsp_BeginEnd/Logout.jsp">Log out</a></p>
<h4>Teams</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	for (int i = 0; i < vTeams.size(); i++) {
		Team aTeam = (Team) vTeams.elementAt(i);
%><tr><td><%= aTeam.getId() %></td><td><form method="post" action="AdminCompany.jsp"><input type="hidden" name="id" value="<%= aTeam.getId() %>">
<input name="label" value="<%= aTeam.getLabel().replace("\"", "&quot;") %>"> <button name="command" value="renameTeam">Rename</button>
<button name="command" value="deleteTeam">Delete</button></form></td></tr><%
	}
%></table>
<form method="post" action="AdminCompany.jsp"><input name="label"> <button name="command" value="addTeam">Add a team</button></form>
<h4>Users</h4>
<table border="1" cellspacing="0" cellpadding="2"><tr><th>Trigram</th><th>Name</th><th>Used by issues</th></tr><%
	for (int i = 0; i < vUsers.size(); i++) {
		User aUser = (User) vUsers.elementAt(i);
%><tr><td><%= aUser.getTrigram() %></td><td><%= aUser.getFirstName() %> <%= aUser.getName() %></td><td><%= repository.isUserAskedFor(aUser.getTrigram()) ? "yes" : "" %></td></tr><%
	}
%></table>
<h4>Departments</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	for (int i = 0; i < vDepartments.size(); i++) {
		Department aDepartment = (Department) vDepartments.elementAt(i);
%><tr><td><%= aDepartment.getShortLabel() %></td><td><%= aDepartment.getLongLabel() %></td></tr><%
	}
%></table>
</body></html>
