<%@ page contentType="text/html; charset=UTF-8" import="java.sql.*,java.util.*,org.dalrelix.elips.*,org.dalrelix.elips.domain.*,org.dalrelix.elips.repository.*" %><%
	// Application administration: projects (added, deleted only when empty), profiles, the
	// sessions and the issues per emission day.
	request.setCharacterEncoding("UTF-8");
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid() || !"application".equals(session.getAttribute("admin"))) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	String strCommand = String.valueOf(request.getParameter("command"));
	String strMessage = "";
	if (strCommand.equals("addProject")) {
		Project aProject = new Project(appliSession.getSqlAccess());
		aProject.setLabel(request.getParameter("label"));
		aProject.setFakeUser(request.getParameter("fakeUsers") == null ? "N" : "Y");
		aProject.insert();
	}
	if (strCommand.equals("deleteProject")) {
		Project aProject = new Project(appliSession.getSqlAccess());
		aProject.setId(Integer.parseInt(request.getParameter("id")));
		if (repository.isProjectEmpty(aProject.getId())) aProject.delete();
		else strMessage = "The project has issues: it cannot be deleted.";
	}
	if (strCommand.equals("addProfile")) {
		Profile aProfile = new Profile(appliSession.getSqlAccess());
		aProfile.setId(Integer.parseInt(request.getParameter("id")));
		aProfile.setLabel(request.getParameter("label"));
		aProfile.insert();
	}
	Vector vProjects = repository.getProjects();
	Vector vProfiles = repository.getProfiles();
%><html><head><title>Elips - application administration</title></head>
<body>
<p><a href="../Jsp_BeginEnd/Logout.jsp">Log out</a></p>
<p id="message" style="color:red"><%= strMessage %></p>
<h4>Projects</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	for (int i = 0; i < vProjects.size(); i++) {
		Project aProject = (Project) vProjects.elementAt(i);
%><tr><td><%= aProject.getId() %></td><td><%= aProject.getLabel() %></td><td><%= aProject.getFakeUser() %></td><td><a href="AdminApplication.jsp?command=deleteProject&id=<%= aProject.getId() %>">delete</a></td></tr><%
	}
%></table>
<form method="post" action="AdminApplication.jsp"><input name="label"> <input type="checkbox" name="fakeUsers" value="Y">issues entered for others
<button name="command" value="addProject">Add a project</button></form>
<h4>Profiles</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	for (int i = 0; i < vProfiles.size(); i++) {
		Profile aProfile = (Profile) vProfiles.elementAt(i);
%><tr><td><%= aProfile.getId() %></td><td><%= aProfile.getLabel() %></td></tr><%
	}
%></table>
<form method="post" action="AdminApplication.jsp">id <input name="id" size="3"> <input name="label"> <button name="command" value="addProfile">Add a profile</button></form>
<h4>Sessions</h4>
<table border="1" cellspacing="0" cellpadding="2"><tr><th>Session</th><th>User</th><th>E-mail</th><th>Address</th><th>Date</th><th>Open</th><th>Closed</th></tr><%
	ResultSet rs = appliSession.getSqlAccess().prepareStatement("SELECT S.id, S.trigram, " + repository.SESSION_UEmail() + ", S.IPAddress, S.creationDate, S.openTime, S.closeTime"
			+ " FROM sessions S LEFT JOIN " + repository.getCompanyDatabase() + ".users U ON U.trigram=S.trigram ORDER BY S.creationDate DESC, S.openTime DESC").executeQuery();
	while (rs.next()) {
%><tr><td><%= rs.getString(1) %></td><td><%= rs.getString(2) %></td><td><%= rs.getString(repository.SESSION_UEmail()) %></td><td><%= rs.getString(4) %></td><td><%= rs.getDate(5) %></td><td><%= rs.getString(6) %></td><td><%= rs.getString(7) %></td></tr><%
	}
	rs.close();
%></table>
<h4>Issues per emission day</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	rs = appliSession.getSqlAccess().executeQuery(repository.SESSION_SELECTEmissionDateCountFROMIssue());
	while (rs.next()) {
%><tr><td><%= rs.getDate(1) %></td><td><%= rs.getInt(2) %></td></tr><%
	}
	rs.close();
%></table>
</body></html>
