#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars onto the class path (target/classes) and links the
# app's and the libraries' resources with aapt2 into target/app.ap_, writing R into
# target/generated-sources/r; then tells Robolectric where they are.
set -euo pipefail
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/flat $T/generated-sources/r $T/test-classes/com/android/tools
stamp=$T/flat/.stamp
newest=$(find src/main/res src/main/AndroidManifest.xml src/main/assets tools/link-res.sh $T/aars -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$newest" ] && [ -f $T/app.ap_ ]; then skip=1; else skip=0; fi
pkgs="com.kwad.sdk:com.bytedance.gromore:com.bytedance.crash"
flats=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d $T/classes
    done
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs="$pkgs:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ $skip = 1 ] || aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
    flats+=($T/flat/$name.zip)
  fi
done
if [ $skip = 0 ]; then
  aapt2 compile --dir src/main/res -o $T/flat/app.zip
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --java $T/generated-sources/r --extra-packages "$pkgs" "${assets[@]}" \
    -o $T/app.ap_ "${flats[@]}" $T/flat/app.zip
  touch "$stamp"
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralviria.masterskill
P
