#!/bin/sh
# Called by Maven (pom.xml) in generate-sources: unpacks each AAR that copy-dependencies put in
# $1, puts its classes (and any jars it bundles) into $3, then has Debian's aapt make R.java in $2
# for this app and every AAR's package, and the resource package $4/resources.ap_ that
# Robolectric reads, with the assets in $5 (the tests' own: the app ships none).
set -e
aars=$1 generated=$2 classes=$3 target=$4 assets=$5
mkdir -p "$generated" "$classes"
res="-S src/main/res"
packages=""
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
    fi
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$generated" \
    -F "$target/resources.ap_" -A "$assets" --extra-packages "${packages#:}"
