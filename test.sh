#!/usr/bin/env bash
# Builds everything and runs the tests inside the Eclipse workbench, with the stand-ins of the two
# search engines running. Prints "N passed, N failed"; fails when a test fails or none ran.
# Without a display it runs itself under Xvfb.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
if [ -z "${DISPLAY:-}" ]; then
    exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"
fi
mvn -B -q -f "$root/pom.xml" package
python3 "$root/runtime/assemble.py"
. "$root/runtime/launch.sh"
launch test-configuration "$(mktemp -d)"
