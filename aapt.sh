#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (main ones in target/classes, test ones in
# target/test-classes), links all resources with aapt into R sources and a resource apk, and
# tells Robolectric where that apk is.
set -euo pipefail
T=target
rm -rf "$T/aar/unpacked"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
packages=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    dir="$T/aar/unpacked/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue # the test folder holds the main AARs again
    unzip -q -o "$aar" -d "$dir"
    case "$aar" in
        "$T"/aar/main/*)
            classes="$T/classes"
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            ;;
        *) classes="$T/test-classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$classes"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dortenix.app
PROPS
