#!/usr/bin/env bash
# Unpacks the AARs' classes and makes R and the resources apk with Debian's aapt.
set -e
B=$1; cd "$(dirname "$0")/.."
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar"
S=(); P=()
for f in "$B"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$B/aar/$n"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  case "$n" in monitor-*|tracing-*) out="$B/test-classes" ;; *) out="$B/classes" ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
A=(); [ -d assets ] && A=(-A assets)
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(realpath "$B/resources.ap_")
android_merged_manifest=$(realpath AndroidManifest.xml)
android_custom_package=com.torretec.yixin
P
