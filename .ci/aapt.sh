#!/usr/bin/env bash
# Runs in generate-sources, after dependency:copy-dependencies copied every AAR to <build dir>/aar/<scope>/<groupId>.<artifactId>.aar.
# 1) puts each AAR's classes.jar (+ libs/*.jar) into <build dir>/classes (test-scope AARs into test-classes)
# 2) Debian's aapt -> R.java + <build dir>/app.ap_ from the app's and the AARs' res/  3) Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/src/main T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  export DEBIAN_FRONTEND=noninteractive; PK="aapt android-framework-res unzip"
  apt-get install -y $PK || { apt-get update && apt-get install -y $PK; }
fi
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=() PKGS=com.unisdk.samplecommon
for a in $T/aar/*/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [[ $a == */aar/test/* ]] && out=$T/test-classes || out=$T/classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = $T/classes ] && [ -n "$(ls -A $d/res 2>/dev/null)" ] || continue   # only AARs with resources get merged and an R class
  S+=(-S $d/res); PKGS+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M $B/AndroidManifest.xml -S $B/res "${S[@]}" -A $B/assets \
  -I $FW --extra-packages $PKGS -J $T/generated-sources/r -F $T/app.ap_
find $T/generated-sources/r -name Manifest.java -delete   # the app's Manifest class is in the first commit
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/AndroidManifest.xml
android_merged_assets=$B/assets
android_resource_apk=$T/app.ap_
android_custom_package=kr.com.talnora.kok.google
P
