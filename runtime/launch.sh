# Sourced by start.sh and test.sh (with $root set to the project's root): starts the stand-ins of
# the two search engines and defines launch, which runs the assembled Eclipse workbench.
#  - the desktop search server stand-in, on a free loopback port, indexing a copy of
#    stubs/desktop-files; it writes its search_url into $DESKTOP_SEARCH_URL_FILE
#  - the "reg" stand-in on PATH, which hands that search_url to the desktop engine's plug-in
#  - the web search client stand-in searches stubs/web-pages (system property web.search.pages)
stubs=$root/stubs
workbench=$root/runtime/target/workbench
desktop_files=$(mktemp -d)
cp -r "$stubs/desktop-files/." "$desktop_files"
export DESKTOP_SEARCH_URL_FILE=$desktop_files.url
java "$stubs/desktop-search-server/DesktopSearchServer.java" "$desktop_files" "$DESKTOP_SEARCH_URL_FILE" &
server=$!
trap 'kill $server 2>/dev/null; rm -rf "$desktop_files" "$DESKTOP_SEARCH_URL_FILE"' EXIT
while [ ! -s "$DESKTOP_SEARCH_URL_FILE" ]; do
    kill -0 $server || exit 1
    sleep 0.2
done
export PATH=$stubs/desktop-search-server:$PATH

# launch <configuration folder> <workspace>
launch() {
    java -Dweb.search.pages="$stubs/web-pages" -jar "$workbench"/plugins/org.eclipse.equinox.launcher_*.jar \
        -install "$workbench" -configuration "$workbench/$1" -data "$2" -nosplash -consoleLog -clean
}
