<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Monitor</title></head>
<body>
<h1>Monitor</h1>
<p><a href="rpc?method=login">Connect a metaspace</a></p>
<p><a href="rpc?method=getConnectedMS">Connected metaspaces</a> | <a href="rpc?method=getMSSummary">Summary</a></p>
</body>
</html>
