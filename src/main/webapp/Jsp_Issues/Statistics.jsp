<%@ page contentType="text/html; charset=UTF-8" import="java.sql.ResultSet,java.util.*,org.dalrelix.elips.*,org.dalrelix.elips.repository.*" %><%!
	static void count(TreeMap counts, String key) {
		Integer n = (Integer) counts.get(key);
		counts.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
	}
%><%
	// Counts of the project's issues that the user's profile sees, by status, type and domain.
	ElipsSession appliSession = (ElipsSession) session.getAttribute("elipsSession");
	if (appliSession == null || !appliSession.getValid()) {
		response.sendRedirect("../Jsp_BeginEnd/Login.jsp");
		return;
	}
	ElipsRepository repository = ElipsRepository.db = appliSession.getCurrentRepository();
	TreeMap byStatus = new TreeMap(), byType = new TreeMap(), byDomain = new TreeMap();
	int total = 0;
	ResultSet rs = repository.selectStatistics(appliSession.getProjectId(), appliSession.getProfileId());
	while (rs.next()) {
		total++;
		count(byStatus, repository.getParameterValueLabel(rs.getInt("status")));
		count(byType, repository.getParameterValueLabel(rs.getInt("type")));
		count(byDomain, rs.getInt("domain") == -1 ? "-" : repository.getDomainLabel(rs.getInt("domain")));
	}
	rs.close();
	Object[][] tables = {{"Status", byStatus}, {"Type", byType}, {"Domain", byDomain}};
%><html><head><title>Elips - statistics</title></head>
<body>
<p><a href="IssueList.jsp">Issue list</a></p>
<p><%= appliSession.getProjectLabel() %> (<%= appliSession.getProfileLabel() %>): <span id="total"><%= total %></span> issue(s)</p>
<%
	for (int t = 0; t < tables.length; t++) {
%><table border="1" cellspacing="0" cellpadding="2"><tr><th><%= tables[t][0] %></th><th>Issues</th></tr><%
		for (Iterator it = ((TreeMap) tables[t][1]).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
%><tr><td><%= e.getKey() %></td><td><%= e.getValue() %></td></tr><%
		}
%></table><br><%
	}
%></body></html>
