#!/bin/sh
# android-prep.sh BASEDIR APP_PACKAGE FRAMEWORK_RES [TARGET_DIR]
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin:copy-dependencies has
# copied the compile-scope AARs to target/aar/main/*.aar and all AARs to target/aar/test/*.aar.
# 1. unzips each AAR; its classes.jar (+ libs/*.jar) go into target/classes (compile AARs)
#    or target/test-classes (test-only AARs), so javac and Surefire both see them
# 2. aapt (v1) over src/main/res + every AAR's res/: R.java for the app package and for every
#    AAR package (--extra-packages) -> target/generated-sources/r; resource apk -> target/resources.ap_
# 3. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
set -eu
B=$1; PKG=$2; FW=$3
T=${4:-$B/target}
GEN=$T/generated-sources/r
X=$T/aar/x
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN" "$X"

explode() { # $1 = aar file, $2 = class destination; prints the unzipped dir
  d=$X/$(basename "$1" .aar)
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    # aapt2-era syntax that aapt v1 rejects: <id name=".."/> and format= on android: attrs in styleables
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' \
      -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      {} + 2>/dev/null || true
    # forward references to ids (aapt2 accepts "@id/x" before "@+id/x" is seen, aapt v1 does not)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's/"@id\//"@+id\//g' {} + 2>/dev/null || true
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    # exit code 11 = the META-INF exclusion matched nothing, which is fine
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
  echo "$d"
}

# com.lantavo.intlapp.dpviews reads its own R, from the same resources
RES_ARGS=""; EXTRA="com.lantavo.intlapp.dpviews"
for a in "$T"/aar/main/*.aar; do
  d=$(explode "$a" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then EXTRA="$EXTRA${EXTRA:+:}$p"; fi
  fi
done
for a in "$T"/aar/test/*.aar; do
  if [ ! -f "$T/aar/main/$(basename "$a")" ]; then explode "$a" "$T/test-classes" >/dev/null; fi
done

ASSETS=""; if [ -d "$B/src/main/assets" ]; then ASSETS="-A $B/src/main/assets"; fi
# aapt runs again only when the manifest, a resource or an asset is newer than its last output
STAMP=$T/resources.ap_
if [ ! -f "$STAMP" ] || [ -n "$(find "$B/src/main/AndroidManifest.xml" "$B/src/main/res" "$B/src/main/assets" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
# -S order = priority: app res first, then the AARs
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES_ARGS $ASSETS \
  -I "$FW" --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
