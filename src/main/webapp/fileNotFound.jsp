<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %><%-- Where a link to a file (GetFile.abl) leads when the file is not there. --%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>File non trovato</title></head><body><p id="msg">File non trovato.</p></body></html>
