<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.dalrelix.common.utils.HtmlTools,org.dalrelix.common.utils.StringTools,org.dalrelix.elips.*,org.dalrelix.elips.domain.*,org.dalrelix.elips.domain.issues.*,org.dalrelix.elips.html.*,org.dalrelix.elips.repository.*" %><%
	// The issue page: the issue of the HTTP session, its fields as IssueAccess allows them for
	// this user, and one choice per action IssueAccess allows.
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	Issue anIssue = (Issue) session.getAttribute("issue");
	if (appliSession == null || !appliSession.getValid() || anIssue == null) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	IssueAccess access = anIssue.getAccess();
	access.determine(appliSession.getProfileId(), appliSession.getTheUser(), repository, appliSession);
	String strErrors = (String) session.getAttribute("issueErrors");
	StringBuffer persons = new StringBuffer(), domains = new StringBuffer();
	HtmlTools.HtmlCombo("wfPerson", "choose", appliSession.getTheUser().getTrigram(), repository.getUsersProject(appliSession.getProjectId()), persons, "");
	HtmlTools.HtmlCombo("wfDomain", "choose", "" + anIssue.getDomain(), appliSession.getAllDomains(), domains, "");
%><html><head><title>Elips - issue <%= anIssue.getNumber() %></title>
<script type="text/javascript">function findObject(id) { return document.getElementById(id); }</script>
</head>
<body>
<p><a href="IssueList.jsp">Issue list</a> | <a href="../Jsp_BeginEnd/Logout.jsp">Log out</a></p>
<p id="messages" style="color:green"><%= StringTools.nullToEmpty(anIssue.getMessages()) %></p>
<p id="errors" style="color:red"><%= strErrors == null ? "" : strErrors %></p>
<form name="issueForm" method="post" enctype="multipart/form-data" action="actions/IssueSave.jsp">
<% HTMLIssue.toHtml(anIssue, appliSession, out, "", false); %>
<p>Action:
<select name="action">
<% if (access.canBeSaved()) { %><option value="save">Save</option><% } %>
<% if (access.canBePublished()) { %><option value="publish">Publish</option><% } %>
<% if (access.canBeRepublished()) { %><option value="republish">Republish (remark, file)</option><% } %>
<% if (access.assignToPerson()) { %><option value="assign">Assign to the person</option><% } %>
<% if (access.publishAndAssignToPerson()) { %><option value="publishAndAssign">Publish and assign to the person</option><% } %>
<% if (access.deleteAssignment()) { %><option value="deleteAssignment">Remove the assignment</option><% } %>
<% if (access.setStandByState()) { %><option value="standBy">Put on stand-by (qualifier)</option><% } %>
<% if (access.leaveStandByState()) { %><option value="leaveStandBy">Leave stand-by</option><% } %>
<% if (access.markAsResolved()) { %><option value="resolved">Mark resolved</option><% } %>
<% if (access.markAsDone()) { %><option value="done">Mark done</option><% } %>
<% if (access.canBeRefused()) { %><option value="refuse">Refuse (remark, file)</option><% } %>
<% if (access.isDeliverable()) { %><option value="deliver">Deliver (remark, file)</option><% } %>
<% if (access.isArchivable()) { %><option value="archive">Archive (remark, file)</option><% } %>
<% if (access.domainChange()) { %><option value="changeDomain">Change the domain (domain, remark, file)</option><% } %>
<% if (access.sendMessage()) { %><option value="message">Send the message</option><% } %>
<% if (access.canBeDeleted()) { %><option value="delete">Delete the issue</option><% } %>
</select>
<input type="submit" value="OK"></p>
<table>
<tr><td>Remark or message</td><td><textarea name="wfRemark" rows="3" cols="60"></textarea></td></tr>
<tr><td>File</td><td><input type="file" name="wfFile"></td></tr>
<tr><td>Person</td><td><%= persons %></td></tr>
<tr><td>Domain</td><td><%= domains %></td></tr>
<tr><td>Stand-by qualifier</td><td><input type="text" name="wfQualifier"></td></tr>
<tr><td>Message to</td><td>
 <input type="checkbox" name="toAuthor" value="true">author of the last message
 <input type="checkbox" name="toSender" value="true">sender
 <input type="checkbox" name="toSubscribers" value="true">domain subscribers
 <input type="checkbox" name="toColleagues" value="true">colleagues:
 <%= HtmlTools.htmlMultiSelect("colleagues", "", new Vector(), appliSession.getColleagues(), new Vector(), "") %>
 <input type="checkbox" name="visibleToClient" value="true" checked>visible to clients</td></tr>
</table>
</form>
</body></html>
