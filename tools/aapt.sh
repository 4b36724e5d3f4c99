#!/usr/bin/env bash
# Run by Maven (antrun, phase generate-sources) from the module basedir; $1 is the build directory (default target).
# In:  target/aar-files/*.aar  (maven-dependency-plugin copy-dependencies, includeTypes=aar)
# Out: target/aar/<name>/       unpacked AARs (res/, AndroidManifest.xml, R.txt, classes.jar)
#      target/classes/          classes of every AAR (so javac, kotlinc and surefire all see them)
#      target/generated-sources/r/**/R.java   app R + one R per AAR package (same ids)
#      target/resources.ap_     compiled manifest + resources.arsc + res/ for Robolectric
set -euo pipefail
T=${1:-target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$T/aar" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    # aapt (v1) does not know the aapt2-only <id name="x"/> tag: rewrite it as <item type="id" .../>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
args=(-S src/main/res)
pkgs=()
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ] && [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW ${args[*]} -J $T/generated-sources/r --extra-packages $extra -F $T/resources.ap_" > "$T/aapt-command.txt"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${args[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
