#!/bin/sh
# Starts the program in this folder, its working folder (database/, backup/, config/, update/).
# Each plugin folder and the jars in it go on one class path, followed by $CLASSPATH if it is set.
cd "$(dirname "$0")" || exit 1
cp=
for dir in plugins/*/
do
	cp="$cp$dir:"
	for jar in "$dir"*.jar
	do
		cp="$cp$jar:"
	done
done
exec java -cp "$cp${CLASSPATH:-}" de.bramezo.trizia.ExtensionManager "$@"
