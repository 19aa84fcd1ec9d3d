<% response.sendRedirect("Jsp_BeginEnd/Login.jsp"); %>
