#!/bin/bash
# Build step run by Maven (generate-sources): puts every AAR's classes on the class path, makes R
# for the app and every library package plus the resource APK with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds them.
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
res=(); pkgs=(androidx.mediarouter)
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/aars"
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.on-classpath" ]; then
    unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' && touch "$d/.on-classpath"
  fi
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.weldetra.planboard
EOF
