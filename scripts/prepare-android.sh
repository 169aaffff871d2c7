#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs that maven-dependency-plugin
# copied, puts their classes on the class path (target/classes; androidx.test:monitor into
# target/test-libs, which surefire adds), runs aapt once to make R and the resources apk, and writes the
# test_config.properties that Robolectric reads to find that apk and the manifest.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/unpacked
rdir=$target/generated-sources/r
mkdir -p "$work" "$rdir" "$target/classes" "$target/test-classes/com/android/tools"
resargs=() packages=()
unpack() { # aar file, classes destination
  local name dir
  name=$(basename "$1" .aar)
  dir=$work/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  if [[ -f $dir/classes.jar ]]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
  if [[ -d $dir/res && -n $(ls -A "$dir/res") ]]; then
    resargs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do unpack "$aar" "$target/test-libs"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${resargs[@]}" \
  -A "$root/src/main/assets" \
  --extra-packages "$extra" \
  -J "$rdir" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.zalrazo.chinup
PROPS
