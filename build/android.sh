#!/usr/bin/env bash
# Unpacks the AARs onto the classpath, makes the R classes with aapt and tells Robolectric where the
# compiled resources are. Arguments: target dir, extra R packages (':'-separated), the app's package.
set -euo pipefail
target=$1 extra=$2 package=$3
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
all=$(IFS=:; echo "${packages[*]}"):$extra
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$all" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
