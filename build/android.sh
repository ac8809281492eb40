#!/bin/bash
# Does what the Android Gradle plugin would, for Maven: unpacks the AARs that the dependency
# plugin copied to target/aar (their classes into target/classes, the test ones' into
# target/test-classes), rewrites the three forms of their res that Debian's aapt 1 cannot read,
# links the app's res with theirs into target/app.ap_, generates appfor.city.demo.R and the R of
# each library whose classes use one, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")/.."
base=$PWD
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
for aar in aar-test/*.aar; do
    unzip -qo -d test-classes "$aar" classes.jar && unzip -qo -d test-classes test-classes/classes.jar
    rm test-classes/classes.jar
done
packages=""
resources=""
for aar in aar/material.aar aar/appcompat.aar $(ls aar/*.aar | grep -v -e /material.aar -e /appcompat.aar); do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo -d "$dir" "$aar"
    unzip -qo -d classes "$dir/classes.jar"
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    if unzip -p "$dir/classes.jar" | grep -qa "${package//.//}/R\\$"; then
        packages="$packages:$package"
    fi
    if [ -d "$dir/res" ]; then
        resources="$resources -S $dir/res"
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#="@id/#="@+id/#g' {} +
    fi
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -S "$base/src/main/res" $resources \
    --extra-packages "${packages#:}"
cat > test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.ap_
android_custom_package=appfor.city.demo
PROPERTIES
