#!/bin/bash
# Turns each AAR that maven-dependency-plugin copied to target/aar into classes on the class path
# (target/classes) and keeps its unpacked folder (target/aar-x) for aapt's resources.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar-x"; mkdir -p "$T/classes"
for f in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
  done
done
echo "unzip-aars: $(ls "$T"/aar/*.aar | wc -l) AARs"
rm -rf "$T/aar"
