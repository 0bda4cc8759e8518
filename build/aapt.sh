#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes go to one class directory for kotlinc, javac
# and the tests; their resources join the app's in one aapt (v1) call that writes R.java for the
# app and every AAR package, and the resource table that Robolectric loads.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 table=$4 framework=$5
rm -rf "$aars/x" "$classes" "$rdir"
mkdir -p "$classes" "$rdir" "$aars/x"
res=(-S src/main/res)
pkgs=()
for aar in "$aars"/*.aar; do
  d="$aars/x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$rdir" -F "$table"
