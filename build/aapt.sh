#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aar (classes into $1/classes, res kept for aapt) and makes R and
# the binary resources ($1/resources.ap_) with one aapt call. Run by Maven at generate-sources.
set -euo pipefail
target=$1; framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/tmp"
args=(); pkgs=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -J "$target/generated-sources/r" --custom-package lorsavik.app --extra-packages "$extra" \
  -F "$target/resources.ap_"
