#!/bin/sh
# Compiles the app's resources and each unpacked AAR's with Debian's aapt into the R classes and
# target/resources.ap_, puts each AAR's classes.jar on the classpath (target/classes) and tells
# Robolectric where the resources and the manifest are. Called by the pom: aapt.sh <target> <framework-res.apk>
set -e
target=$1
framework=$2
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res="-S src/main/res"
packages=""
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
    [ -d "$aar/res" ] && res="$res -S $aar/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml $res --auto-add-overlay \
    --extra-packages "${packages#:}" -I "$framework" -F "$target/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$target/test-classes/com/android/tools/test_config.properties"
