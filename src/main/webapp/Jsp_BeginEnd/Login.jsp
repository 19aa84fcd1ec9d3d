<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.dalrelix.elips.*,org.dalrelix.elips.domain.*,org.dalrelix.elips.repository.*" %><%
	// The login page: a new ElipsSession is bound to the HTTP session (valueBound writes the
	// sessions row), then login and afterLogin run as ApplicationInitializer lays out.
	request.setCharacterEncoding("UTF-8");
	String strMessage = "";
	String strLogin = request.getParameter("login");
	String strProject = request.getParameter("projectId");
	String strNext = request.getParameter("next");
	if (strLogin != null) {
		ElipsSession appliSession = ApplicationInitializer.beforeLogin(true);
		session.setAttribute("elipsSession", appliSession);
		appliSession.setIPAddress(request.getRemoteAddr());
		int projectId = Integer.parseInt(strProject);
		String strPassword = request.getParameter("password");
		// the user login, or one of the three administrator logins
		String strAdmin = String.valueOf(request.getParameter("admin"));
		session.setAttribute("admin", strAdmin);
		if (strAdmin.equals("project")) {
			strMessage = ApplicationInitializer.AdminProjectLogin(appliSession, strLogin, strPassword, projectId);
			if (strMessage.equals("OK")) ApplicationInitializer.AfterAdministratingProjectLogin(appliSession);
			strNext = "../Jsp_Admin/AdminProject.jsp";
		} else if (strAdmin.equals("application")) {
			strMessage = ApplicationInitializer.AdminApplicationLogin(appliSession, strLogin, strPassword);
			if (strMessage.equals("OK")) ApplicationInitializer.AfterAdministratingApplicationLogin(appliSession);
			strNext = "../Jsp_Admin/AdminApplication.jsp";
		} else if (strAdmin.equals("company")) {
			strMessage = ApplicationInitializer.AdminCompanyLogin(appliSession, strLogin, strPassword);
			if (strMessage.equals("OK")) ApplicationInitializer.AfterAdministratingCompanyLogin(appliSession);
			strNext = "../Jsp_Admin/AdminCompany.jsp";
		} else {
			strMessage = ApplicationInitializer.login(appliSession, strLogin, strPassword, projectId);
			if (strMessage.equals("OK")) ApplicationInitializer.afterLogin(appliSession, pageContext, application);
		}
		if (strMessage.equals("OK")) {
			response.sendRedirect(strNext != null && strNext.length() != 0 ? strNext : "../Jsp_Issues/IssueList.jsp");
			return;
		}
	}
	// the project list, through an ElipsSession of its own that is closed once the list is read
	ElipsSession listSession = ApplicationInitializer.beforeLogin(true);
	Vector vProjects = ElipsRepository.db.getProjects();
	listSession.getSqlAccess().close();
%><html><head><title>Elips - login</title></head>
<body>
<h2>Elips</h2>
<p style="color:red"><%= strMessage %></p>
<form method="post" action="Login.jsp">
<input type="hidden" name="next" value="<%= strNext == null ? "" : strNext %>">
<table>
<tr><td>Login</td><td><input type="text" name="login" value="<%= strLogin == null ? "" : strLogin %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Project</td><td><select name="projectId"><%
	for (int i = 0; i < vProjects.size(); i++) {
		Project aProject = (Project) vProjects.elementAt(i);
		String strSelected = ("" + aProject.getId()).equals(strProject) ? " selected" : "";
%><option value="<%= aProject.getId() %>"<%= strSelected %>><%= aProject.getLabel() %></option><%
	}
%></select></td></tr>
<tr><td>As</td><td><select name="admin"><option value="user">user</option>
<option value="project">project administrator</option><option value="application">application administrator</option>
<option value="company">company administrator</option></select></td></tr>
</table>
<input type="submit" value="Log in">
</form>
</body></html>
