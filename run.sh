#!/usr/bin/env bash
# Starts Kmorders: the stand-ins (MariaDB, php4wd.php gateway), then GWDPKmorders$WDLanceur in Robolectric,
# as Android would launch it, printing what the program showed or the error that stopped it.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/php4wd/start.sh
bash ./mvnw -q test -Dtest=KmordersLaunch -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
