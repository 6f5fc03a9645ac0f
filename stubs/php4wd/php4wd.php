<?php
// Stand-in for the Php4WD gateway (php4wd.php), the PHP script that the Php4WX class
// (GWDCc_Php4WX) talks to. Only the connect request is served: it opens the named
// database on the local MariaDB with the given user and password and answers
// "OK", or "ERR" and MariaDB's own error text on the next line.
mysqli_report(MYSQLI_REPORT_OFF);
header('Content-Type: text/plain; charset=utf-8');
if (($_POST['action'] ?? '') !== 'connect') {
    http_response_code(400);
    echo "ERR\nunknown action";
    exit;
}
$link = @mysqli_connect('localhost', $_POST['user'] ?? '', $_POST['password'] ?? '', $_POST['database'] ?? '');
if (!$link) {
    echo "ERR\n" . mysqli_connect_error();
    exit;
}
mysqli_set_charset($link, str_replace('-', '', $_POST['charset'] ?? 'utf8'));
mysqli_close($link);
echo "OK\n";
