<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Monitor - Connect</title></head>
<body>
<h1>Metaspaces</h1>
<pre id="mss"><%= request.getAttribute("mss") %></pre>
<form action="rpc" method="post">
  <input type="hidden" name="method" value="connectMS">
  Metaspace <input name="mn"> Domain <input name="dm"> User <input name="un"> Password <input type="password" name="pw">
  <input type="submit" value="Connect">
</form>
</body>
</html>
