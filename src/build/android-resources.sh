#!/usr/bin/env bash
# Unpacks the compile-scope AARs, puts their classes into target/classes,
# runs aapt over app + library res (R for the app package and every library package),
# producing the resource apk Robolectric reads in binary-resources mode.
# usage: android-resources.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1; build=$2; fw=$3
aars=$build/aar/main
ex=$build/aar/exploded
cls=$build/classes
gen=$build/generated-sources/r
mkdir -p "$ex" "$cls" "$gen"
res=(-S "$base/src/main/res")
pkgs=()
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar); d=$ex/$n
  if [ ! -d "$d" ] || [ "$f" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$cls" && jar xf "$j"); done
    touch "$d/.stamp"
  fi
  hasres=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && hasres=1
  [ -n "$hasres" ] && res+=(-S "$d/res")
  if [ -n "$hasres" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$base/src/main/assets" -I "$fw" -J "$gen" -F "$build/app.ap_" \
  ${extra:+--extra-packages "$extra"}
