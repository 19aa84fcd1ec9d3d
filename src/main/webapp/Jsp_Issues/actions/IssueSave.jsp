<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.jspsmart.upload.*,org.dalrelix.common.utils.StringTools,org.dalrelix.elips.*,org.dalrelix.elips.domain.issues.*,org.dalrelix.elips.html.*,org.dalrelix.elips.repository.*" %><%
	// The save action of the issue page: the form goes into the issue (fillFromForm), then the
	// chosen action runs, then the time-sheet action (btnAction). Back to the issue page with the
	// errors, or to the list after a deletion.
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	Issue anIssue = (Issue) session.getAttribute("issue");
	if (appliSession == null || !appliSession.getValid() || anIssue == null) {
		response.sendRedirect("../../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	SmartUpload upload = new SmartUpload();
	upload.initialize(pageContext);
	upload.upload();
	com.jspsmart.upload.Request form = upload.getRequest();
	String strAction = String.valueOf(form.getParameter("action"));
	anIssue.setUsefulAttributes(appliSession);

	if (strAction.equals("delete")) {
		repository.deleteIssue(anIssue);
		session.removeAttribute("issue");
		response.sendRedirect("../IssueList.jsp");
		return;
	}
	// the first save of a new issue inserts it
	if (anIssue.getNumber() == -1) {
		anIssue.historyCreation(appliSession.getTheUser());
		repository.insertIssue(anIssue);
	}
	IssueDetail detail = new IssueDetail(anIssue);
	detail.setTrigram(appliSession.getTheUser().getTrigram());
	HTMLIssue.fillFromForm(form, anIssue, detail, appliSession, upload);
	String strErrors = HTMLIssue.getErrors();

	String strRemark = StringTools.nullToEmpty(form.getParameter("wfRemark"));
	String strPerson = form.getParameter("wfPerson");
	String strFile = "";
	if (strAction.matches("republish|refuse|deliver|archive|changeDomain|message")) {
		strFile = HTMLIssue.saveUploadedFile(upload, "wfFile", anIssue.getNumber(), appliSession, strAction);
	}
	if (strAction.equals("save")) anIssue.save();
	if (strAction.equals("publish")) anIssue.publish();
	if (strAction.equals("republish")) anIssue.rePublish(strRemark, strFile);
	if (strAction.equals("assign")) anIssue.assignToUser(strPerson);
	if (strAction.equals("publishAndAssign")) anIssue.publishAndAssignUser(strPerson);
	if (strAction.equals("deleteAssignment")) anIssue.deleteAssignment();
	if (strAction.equals("standBy")) anIssue.changeIntoStandBy(String.valueOf(form.getParameter("wfQualifier")));
	if (strAction.equals("leaveStandBy")) anIssue.leaveStandByState();
	if (strAction.equals("resolved")) anIssue.markAsResolved();
	if (strAction.equals("done")) anIssue.markAsDone();
	if (strAction.equals("refuse")) anIssue.refuse(strRemark, strFile);
	if (strAction.equals("deliver")) anIssue.deliver(strRemark, strFile);
	if (strAction.equals("archive")) anIssue.archive(strRemark, strFile);
	if (strAction.equals("changeDomain")) anIssue.changeDomain(Integer.parseInt(form.getParameter("wfDomain")), strRemark, strFile);
	if (strAction.equals("message")) {
		String[] colleagues = form.getParameterValues("colleagues");
		anIssue.sendMessage(strRemark, strFile, form.getParameter("toAuthor") != null, form.getParameter("toSender") != null,
				form.getParameter("toSubscribers") != null, form.getParameter("toColleagues") != null,
				form.getParameter("visibleToClient") != null, new Vector(colleagues == null ? new ArrayList() : Arrays.asList(colleagues)));
	}
	strErrors += anIssue.getErrors();

	// the time sheet: start a period, close the open one, delete one
	String strTimeAction = String.valueOf(form.getParameter("btnAction"));
	IssueDetail pending = strTimeAction.matches("close|delete") ? repository.getPendingIssueDetail(detail.getTrigram()) : null;
	anIssue.setErrors("");
	if (strTimeAction.equals("start") && !repository.invalidIssueDetail(detail)) {
		repository.insertIssueDetail(detail);
	}
	if (strTimeAction.equals("close") && pending != null && !repository.invalidIssueDetail(detail)) {
		repository.updateIssueDetail(detail);
	}
	if (strTimeAction.equals("delete")) {
		if (pending != null) detail.setNumber(pending.getNumber());
		repository.deleteIssueDetail(detail);
	}
	strErrors += anIssue.getErrors();

	session.setAttribute("issueErrors", strErrors);
	response.sendRedirect("../Issue.jsp");
%>
