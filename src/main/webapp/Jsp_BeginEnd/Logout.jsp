<%@ page contentType="text/html; charset=UTF-8" %><%
	// invalidating the HTTP session unbinds the ElipsSession, which closes its sessions row
	session.invalidate();
	response.sendRedirect("Login.jsp");
%>
