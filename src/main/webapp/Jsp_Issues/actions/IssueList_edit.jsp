<%@ page contentType="text/html; charset=UTF-8" import="org.dalrelix.elips.*,org.dalrelix.elips.domain.issues.*,org.dalrelix.elips.repository.*" %><%
	// Loads issue N (or, with newType, a fresh issue in construction) on the HTTP session and
	// shows it on the issue page.
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid()) {
		response.sendRedirect("../../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository.db = appliSession.getCurrentRepository();
	Issue anIssue = new Issue(appliSession.getSqlAccess());
	String strNewType = request.getParameter("newType");
	if (strNewType != null) {
		anIssue.setStatus(406);
		anIssue.setType(Integer.parseInt(strNewType));
		anIssue.setProject(appliSession.getProjectId());
		anIssue.setSender(appliSession.getTheUser().getTrigram());
	} else {
		anIssue.setNumber(Integer.parseInt(request.getParameter("issueId")));
		appliSession.getCurrentRepository().selectIssue(anIssue);
	}
	anIssue.setUsefulAttributes(appliSession);
	session.setAttribute("issue", anIssue);
	session.removeAttribute("issueErrors");
	response.sendRedirect("../Issue.jsp");
%>
