<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  What to produce: DaProdurreSvlt reaches this page with no bean, criteria or list, and nothing in the code
  says what it lists; the page shows only its heading.
--%>
</body></html>
