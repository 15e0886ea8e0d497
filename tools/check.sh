#!/usr/bin/env bash
# Compiles main (and stubs/) into a build directory of one's own, so that several people can
# check the tree at once: tools/check.sh NAME [FILTER] prints the compile errors, those whose path
# matches FILTER (a grep -E pattern) when one is given.
name=${1:-me}; filter=${2:-.}
cd "$(dirname "$0")/.." || exit 1
mvn -B -o -q compile -DbuildDir="$PWD/build-$name" > "build-$name.log" 2>&1
rc=$?
grep -E '^\[ERROR\] file|^e: |error:' "build-$name.log" | sed 's#file:///work/main/##' | sort -u | grep -E "$filter"
echo "exit $rc; full log: build-$name.log"
