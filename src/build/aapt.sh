#!/usr/bin/env bash
# Part of the build (Maven's generate-sources phase, see pom.xml). Unpacks the aars that Maven
# copied to target/aar and target/aar-test, puts their classes on the classpath (target/classes,
# target/test-classes), and runs Debian's aapt over the app's res/ and every library's res/: it
# writes R for the app and for each library, and the resource package that Robolectric reads,
# named in com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"

# unpack AAR CLASSES_DIR: the aar's classes.jar and libs/*.jar go into CLASSES_DIR
unpack() {
    local dir="$T/aar-unpacked/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    UNPACKED="$dir"
}

res=()
packages=()
for aar in "$T"/aar/*.aar; do
    unpack "$aar" "$T/classes"
    # androidx.* gives classes only: its res/ repeats the support library's.
    case "$(basename "$aar")" in androidx.*) continue ;; esac
    [ -d "$UNPACKED/res" ] && res+=(-S "$UNPACKED/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$UNPACKED/AndroidManifest.xml" | head -n 1)")
done
for aar in "$T"/aar-test/*.aar; do
    unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.app.openhutt
PROPS
