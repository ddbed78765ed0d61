#!/bin/bash
# Links every file of src/main/java into target/src but those the pom lists as not yet in the build.
set -euo pipefail
OUT=$PWD/target/src; rm -rf "$OUT"; mkdir -p "$OUT"
declare -A SKIP=(); for f in $1; do SKIP[$f]=1; done
cd src/main/java
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | while read -r f; do
  [ -n "${SKIP[$f]:-}" ] && continue
  mkdir -p "$OUT/$(dirname "$f")"; ln -s "$PWD/$f" "$OUT/$f"
done
echo "stage-sources: $(find "$OUT" -type l | wc -l) files in the build"
