#!/usr/bin/env bash
# Copies src/main/java to target/app-src, less the first-commit files that build/left-out.txt names
# (not yet compiling), so that neither javac's source path nor kotlinc sees them.
set -euo pipefail
base=$1; target=$2
rm -rf "$target/app-src"; mkdir -p "$target"
cp -al "$base/src/main/java" "$target/app-src" 2>/dev/null || cp -a "$base/src/main/java" "$target/app-src"
left=$( (grep -v '^\s*\(#\|$\)' "$base/build/left-out.txt" || true) | sed 's#^src/main/java/##')
[ -z "$left" ] || (cd "$target/app-src" && printf '%s\n' "$left" | xargs -r rm -f --)
echo "sources: $(find "$target/app-src" -name '*.java' -o -name '*.kt' | wc -l) files, $(printf '%s' "$left" | grep -c . || true) left out"
