<%@ page contentType="text/html; charset=UTF-8" import="java.sql.*,java.util.*,org.dalrelix.elips.*,org.dalrelix.elips.domain.*,org.dalrelix.elips.repository.*" %><%
	// The user's account: name, projects with profile, domains with their notification, the
	// project/domain/sub-system tree; and the change of project.
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid()) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	String strTrigram = appliSession.getTheUser().getTrigram();
	String strProject = request.getParameter("projectId");
	if (strProject != null) {
		int projectId = Integer.parseInt(strProject);
		appliSession.setProject(Project.get(projectId, appliSession.getSqlAccess()));
		appliSession.getFilter().setProjectId(projectId);
		appliSession.getSort().setProjectId(projectId);
		appliSession.loadDataAfterProjectChange();
		appliSession.getFilter().createSql();
		response.sendRedirect("IssueList.jsp");
		return;
	}
	PreparedStatement ps = appliSession.getSqlAccess().prepareStatement("SELECT " + repository.YOURACCOUNT_UName() + ", " + repository.YOURACCOUNT_UFirstName()
			+ " FROM " + repository.getCompanyDatabase() + ".users U WHERE U.trigram=?");
	ps.setString(1, strTrigram);
	ResultSet rs = ps.executeQuery();
	rs.next();
	String strName = rs.getString(repository.YOURACCOUNT_UFirstName()) + " " + rs.getString(repository.YOURACCOUNT_UName());
	rs.close();
	Vector vProjects = repository.getProjects(strTrigram);
%><html><head><title>Elips - your account</title></head>
<body>
<p><a href="IssueList.jsp">Issue list</a></p>
<h3 id="name"><%= strName %></h3>
<h4>Projects</h4>
<table border="1" cellspacing="0" cellpadding="2"><tr><th>Project</th><th>Profile</th></tr><%
	ps = appliSession.getSqlAccess().prepareStatement(repository.YOURACCOUNT_SELECTPLabelPRLabel()
			+ " FROM projects P, profiles PR, user_profile UP WHERE UP.projectId=P.id AND UP.profileId=PR.id AND UP.userTrigram=?"
			+ " ORDER BY P.label");
	ps.setString(1, strTrigram);
	rs = ps.executeQuery();
	while (rs.next()) {
%><tr><td><%= rs.getString(repository.YOURACCOUNT_PLabel()) %></td><td><%= rs.getString(repository.YOURACCOUNT_PRLabel()) %></td></tr><%
	}
	rs.close();
%></table>
<h4>Domains</h4>
<table border="1" cellspacing="0" cellpadding="2"><tr><th>Project</th><th>Domain</th><th>Notification</th></tr><%
	ps = appliSession.getSqlAccess().prepareStatement("SELECT P.label AS plabel, D.label AS dlabel, UD." + repository.YOURACCOUNT_UDNotification()
			+ " FROM projects P, domain D, user_domain UD WHERE D.projectId=P.id AND UD.domainId=D.id AND UD.trigram=? ORDER BY P.label, D.label");
	ps.setString(1, strTrigram);
	rs = ps.executeQuery();
	while (rs.next()) {
%><tr><td><%= rs.getString("plabel") %></td><td><%= rs.getString("dlabel") %></td><td><%= rs.getString(repository.YOURACCOUNT_UDNotification()) %></td></tr><%
	}
	rs.close();
%></table>
<h4>Projects, domains and sub-systems</h4>
<ul><%
	rs = repository.selectProjectDomains(appliSession.getTheUser());
	while (rs.next()) {
%><li><%= rs.getString("plabel") %> / <%= rs.getString("dlabel") %> / <%= rs.getString("slabel") %></li><%
	}
	rs.close();
%></ul>
<form method="post" action="YourAccount.jsp">
Change of project: <select name="projectId"><%
	for (int i = 0; i < vProjects.size(); i++) {
		Project aProject = (Project) vProjects.elementAt(i);
%><option value="<%= aProject.getId() %>"<%= aProject.getId() == appliSession.getProjectId() ? " selected" : "" %>><%= aProject.getLabel() %></option><%
	}
%></select> <input type="submit" value="Change">
</form>
</body></html>
