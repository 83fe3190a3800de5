#!/usr/bin/env bash
# Starts the Eclipse workbench with the search plug-ins installed, on the user's display, with the
# stand-ins of the two search engines running (builds everything first when it is not built).
# Usage: ./start.sh [workspace folder]      (a fresh workspace when none is given)
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
if [ ! -f "$root/runtime/target/workbench/configuration/config.ini" ]; then
    mvn -B -q -f "$root/pom.xml" package
    python3 "$root/runtime/assemble.py"
fi
. "$root/runtime/launch.sh"
launch configuration "${1:-$(mktemp -d)}"
