#!/usr/bin/env bash
# Run by pom.xml in generate-sources, with the build directory as its argument. It unpacks the
# AARs that maven-dependency-plugin copied (their classes onto the class paths), has Debian's aapt
# make R and the compiled resources from src/main/res and the AARs' res/, and writes the config
# file through which Robolectric finds the manifest and those resources.
set -euo pipefail
target=$1

unpack() { # folder of AARs, class folder
    mkdir -p "$2"
    for aar in $(find "$1" -name '*.aar' 2>/dev/null); do
        dir=${aar%.aar}
        if [ ! -d "$dir" ]; then
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*'; fi
            done
        fi
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

apk=$target/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer "$apk")" ]; then
    res=(-S src/main/res)
    packages=()
    for manifest in $(find "$target/aar" -name AndroidManifest.xml); do
        dir=$(dirname "$manifest")
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        packages+=("$(grep -o 'package="[^"]*"' "$manifest" | cut -d'"' -f2)")
    done
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$target/generated-sources/r" -F "$apk"
fi

config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$config")"
cat > "$config" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.lorsato.development
EOF
