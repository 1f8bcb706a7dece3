#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes in target/classes and runs aapt over the
# app's res/ and theirs: R for the app and each library package, and the packaged resources for Robolectric.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes
res=''; pk=''
for f in target/aar-files/*.aar; do
    a=target/aars/$(basename "$f" .aar)
    if [ ! -d "$a" ]; then
        mkdir -p "$a"; (cd "$a" && jar xf "../../../$f")
        for j in "$a"/classes.jar "$a"/libs/*.jar; do
            [ -f "$j" ] && (cd target/classes && jar xf "../../$j")
        done
    fi
    [ -d "$a/res" ] && res="$res -S $a/res"
    pk="$pk:$(grep -o 'package="[^"]*"' "$a/AndroidManifest.xml" | cut -d'"' -f2)"
done
rm -rf target/classes/META-INF
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "${pk#:}"
# the app's own Manifest.java already holds the permission that aapt would write again
rm -f target/generated-sources/r/com/quaneza/hackhome/Manifest.java
