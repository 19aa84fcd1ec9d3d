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
		strMessage = ApplicationInitializer.login(appliSession, strLogin, request.getParameter("password"), projectId);
		if (strMessage.equals("OK")) {
			ApplicationInitializer.afterLogin(appliSession, pageContext, application);
			response.sendRedirect(strNext != null && strNext.length() != 0 ? strNext : "../Jsp_Issues/IssueList.jsp");
			return;
		}
	}
	ApplicationInitializer.beforeLogin(true);
	Vector vProjects = ElipsRepository.db.getProjects();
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
</table>
<input type="submit" value="Log in">
</form>
</body></html>
