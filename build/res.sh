#!/bin/bash
# Shared by the modules: unzips each AAR's classes into target/classes and, where the module has a manifest,
# links its resources with aapt into target/resources.ap_ and R sources for Robolectric.
set -e
T=${1:-target}; mkdir -p $T/classes $T/generated-sources/r
args=(); pkgs=()
for a in $T/aars/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a 'classes.jar' 'res/*' AndroidManifest.xml -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes 2>/dev/null || true
  [ -d $d/res ] && args+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pkgs+=($p)
done
[ -f src/main/AndroidManifest.xml ] || exit 0
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
extra=$(sed -n 's|.*<r.extra>\(.*\)</r.extra>.*|\1|p' pom.xml)
[ -n "$extra" ] && pkgs+=(${extra//:/ })
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$pkg
P
