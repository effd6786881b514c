#!/usr/bin/env bash
# Build step called by pom.xml: unpacks the AARs that Maven copied, puts their classes on the class
# path, and links the app's and the AARs' resources with Debian's aapt into R.java and resources.ap_.
# Usage: tools/aapt.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1 out=$2 framework=$3

unpack() { # $1: folder of .aar files, $2: classes folder
    local aar dir jar
    mkdir -p "$2"
    for aar in "$out/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ "$1" != aars ]; then rm -rf "$dir/res"; fi
    done
}
unpack aars "$out/classes"
unpack test-aars "$out/test-classes"

res=() packages=()
for dir in "$out"/aar/*/; do
    [ -d "$dir/res" ] || continue
    # aapt (v1) reads neither <id name=""/> in values, formats on redeclared android: attributes,
    # nor forward references to ids that are declared later in a layout.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/="@id\//="@+id\//g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}"):cn.jalmevo.base"
