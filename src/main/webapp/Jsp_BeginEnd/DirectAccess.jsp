<%@ page contentType="text/html; charset=UTF-8" import="org.dalrelix.elips.*" %><%
	// The link of the mails: opens issue N of project P, after a login on P when the session is
	// not a valid one on that project.
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	String strIssue = "../Jsp_Issues/actions/IssueList_edit.jsp?issueId=" + Integer.parseInt(request.getParameter("issueId"));
	String strProject = request.getParameter("projectId");
	if (appliSession != null && appliSession.getValid() && String.valueOf(appliSession.getProjectId()).equals(strProject)) {
		response.sendRedirect(strIssue);
	} else {
		response.sendRedirect("Login.jsp?projectId=" + Integer.parseInt(strProject) + "&next=" + java.net.URLEncoder.encode(strIssue, "UTF-8"));
	}
%>
