#!/bin/sh
# Stand-in for the update server, which can't be had: publishes a plugin folder into an update
# folder, the source that SoftwareUpdate (008_persistence) reads. The folder holds the index
# plugins.index (lines <id>=<version>) and one archive <id>_<version>.tar.gz per line, holding the
# plugin folder <id>_<version>/. An installation points at it with updateURL in
# update/update.settings, as a file: URL or served over HTTP by de.bramezo.util.rcp.HttpServer
# (README "Software update").
#
# usage: publish.sh <update folder> <plugin folder, e.g. dist/plugins/de.bramezo.util_1.0.0> [<new version>]
# With a new version the plugin is published as that version (its plugin.xml says so).
set -e
[ $# -ge 2 ] || { echo "usage: $0 <update folder> <plugin folder> [<new version>]" >&2; exit 1; }
target=$1
plugin=${2%/}
name=$(basename "$plugin")
id=${name%_*}
version=${3:-${name##*_}}
mkdir -p "$target"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
cp -r "$plugin" "$tmp/${id}_$version"
if [ -f "$tmp/${id}_$version/plugin.xml" ]
then
	sed -i "s/\(<plugin [^>]*version=\"\)[^\"]*\"/\1$version\"/" "$tmp/${id}_$version/plugin.xml"
fi
tar -czf "$target/${id}_$version.tar.gz" -C "$tmp" "${id}_$version"
touch "$target/plugins.index"
grep -v "^$id=" "$target/plugins.index" > "$tmp/index" || true
echo "$id=$version" >> "$tmp/index"
cp "$tmp/index" "$target/plugins.index"
echo "published $id $version in $target"
