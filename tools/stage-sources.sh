#!/usr/bin/env bash
# Copies the sources that are in the build into BUILDDIR/staged-src: src/main/java and stubs/
# (the stand-ins), less every file named in tools/out-of-build.txt (paths relative to src/main/java;
# blank lines and lines starting with # are skipped). kotlinc and javac compile that folder.
# usage: stage-sources.sh BASEDIR BUILDDIR
set -euo pipefail
BASE=$1
OUT=$2/staged-src
LIST=$BASE/tools/out-of-build.txt
rm -rf "$OUT"
mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
n=0
if [ -f "$LIST" ]; then
  while IFS= read -r f; do
    f=${f%%#*}; f=$(echo "$f" | xargs)
    [ -z "$f" ] && continue
    [ -f "$OUT/$f" ] && rm -f "$OUT/$f" && n=$((n+1))
  done < "$LIST"
fi
echo "stage-sources.sh: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) source files staged, $n out of the build"
