<%@ page contentType="text/html; charset=UTF-8" import="java.sql.*,java.util.*,org.dalrelix.company.User,org.dalrelix.elips.*,org.dalrelix.elips.domain.*,org.dalrelix.elips.repository.*" %><%
	// Project administration: the project's domains and sub-systems (added, deleted unless an
	// issue uses them) and the project's users.
	request.setCharacterEncoding("UTF-8");
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid() || !"project".equals(session.getAttribute("admin"))) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	int projectId = appliSession.getProjectId();
	String strCommand = String.valueOf(request.getParameter("command"));
	String strMessage = "";
	if (strCommand.equals("addDomain")) {
		Domain aDomain = new Domain(appliSession.getSqlAccess());
		aDomain.setProjectId(projectId);
		aDomain.setLabel(request.getParameter("label"));
		aDomain.insert();
	}
	if (strCommand.equals("deleteDomain")) {
		Domain aDomain = new Domain(appliSession.getSqlAccess());
		aDomain.setId(Integer.parseInt(request.getParameter("id")));
		if (repository.isDomainAskedFor(aDomain.getId(), projectId)) strMessage = "The domain is used by issues: it cannot be deleted.";
		else aDomain.delete();
	}
	if (strCommand.equals("addSubSystem")) {
		SubSystem aSubSystem = new SubSystem(appliSession.getSqlAccess());
		aSubSystem.setDomain(Integer.parseInt(request.getParameter("domainId")));
		aSubSystem.setLabel(request.getParameter("label"));
		aSubSystem.insert();
	}
	if (strCommand.equals("deleteSubSystem")) {
		SubSystem aSubSystem = new SubSystem(appliSession.getSqlAccess());
		aSubSystem.setId(Integer.parseInt(request.getParameter("id")));
		if (repository.isSubsystemAskedFor(aSubSystem.getId(), projectId)) strMessage = "The sub-system is used by issues: it cannot be deleted.";
		else aSubSystem.delete();
	}
	Vector vDomains = repository.getDomains(projectId);
%><html><head><title>Elips - project administration</title></head>
<body>
<p><%= appliSession.getProjectLabel() %> | <a href="../Jsp_BeginEnd/Logout.jsp">Log out</a></p>
<p id="message" style="color:red"><%= strMessage %></p>
<h4>Domains</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	for (int i = 0; i < vDomains.size(); i++) {
		Domain aDomain = (Domain) vDomains.elementAt(i);
%><tr><td><%= aDomain.getId() %></td><td><%= aDomain.getLabel() %></td><td><a href="AdminProject.jsp?command=deleteDomain&id=<%= aDomain.getId() %>">delete</a></td></tr><%
	}
%></table>
<form method="post" action="AdminProject.jsp"><input name="label"> <button name="command" value="addDomain">Add a domain</button></form>
<h4>Sub-systems</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	PreparedStatement ps = appliSession.getSqlAccess().prepareStatement(repository.SUBSYSTEM_SELECTFROMDomainSubSystems()
			+ " WHERE G.id=S.domainId AND G.projectId=? ORDER BY G.label, S.label");
	ps.setInt(1, projectId);
	ResultSet rs = ps.executeQuery();
	while (rs.next()) {
		int subSystemId = rs.getInt(repository.SUBSYSTEM_SId());
%><tr><td><%= rs.getString(repository.SUBSYSTEM_GLabel()) %></td><td><%= subSystemId %></td><td><%= rs.getString(repository.SUBSYSTEM_SLabel()) %></td><td><a href="AdminProject.jsp?command=deleteSubSystem&id=<%= subSystemId %>">delete</a></td></tr><%
	}
	rs.close();
%></table>
<form method="post" action="AdminProject.jsp"><select name="domainId"><%
	for (int i = 0; i < vDomains.size(); i++) {
		Domain aDomain = (Domain) vDomains.elementAt(i);
%><option value="<%= aDomain.getId() %>"><%= aDomain.getLabel() %></option><%
	}
%></select> <input name="label"> <button name="command" value="addSubSystem">Add a sub-system</button></form>
<h4>Users</h4>
<table border="1" cellspacing="0" cellpadding="2"><%
	Vector vUsers = repository.getUsersProject(projectId);
	for (int i = 0; i < vUsers.size(); i++) {
		User aUser = (User) vUsers.elementAt(i);
		ps = appliSession.getSqlAccess().prepareStatement("SELECT P.id FROM user_profile UP, profiles P WHERE UP.profileId=P.id AND UP.projectId=? AND UP.userTrigram=?");
		ps.setInt(1, projectId);
		ps.setString(2, aUser.getTrigram());
		rs = ps.executeQuery();
		String strProfile = rs.next() ? repository.getProfileLabel(rs.getInt(repository.USERPROFILES_PId())) : "";
		rs.close();
%><tr><td><%= aUser.getTrigram() %></td><td><%= aUser.getFirstName() %> <%= aUser.getName() %></td><td><%= strProfile %></td></tr><%
	}
%></table>
</body></html>
