#!/usr/bin/env bash
# The Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# puts each AAR's classes on the compile and test class paths, runs the app's and the AARs'
# res/ through Debian's aapt to make R and the resource apk, and tells Robolectric where they are.
set -euo pipefail
base=$1
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res=(-S "$base/src/main/res")
packages=(com.mm.android.devicemanagermodule com.mm.android.lc.adddevicemodule com.mm.android.mediaplaymodule
  com.mm.android.playmodule com.mm.android.commonlib com.mm.android.lc.model.lechat com.mm.android.messagemodule
  com.mm.android.usermodule com.mm.android.mobilecommon com.example.dhcommonlib com.android.businesslogic)
for aar in "$t"/aars/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  # the umbrella AARs carry an empty classes.jar
  unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -F "$t/resources.ap_"
# com.lorreno.lcsdk and com.lorreno.videoview hold their own R.java in the sources
rm -rf "$t/generated-sources/r/com/lorreno"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mm.android.lc
EOF
