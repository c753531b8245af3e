#!/usr/bin/env bash
# Runs in Maven's initialize phase, after the AARs are copied into target/aar: unpacks them,
# puts each AAR's classes on the class path (target/classes), compiles our resources with the
# AARs' through Debian's aapt into R.java and the resource APK, and writes the
# test_config.properties that points Robolectric at that APK and the manifest.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=(com.torsano.accesscontrol com.torsano.commerce com.torsano.cbase com.dbzwarrior.and
  example.com.smarthome demo.xm.com.libxmfunsdk)
for file in "$target"/aar/*.aar; do
  aar="${file%.aar}"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt 1 reads ids only in the <item type="id"> form
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.torsano.oeshop
PROPS
