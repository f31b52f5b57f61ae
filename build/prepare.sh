#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, copies the sources that are not on
# the left-out list, and has Debian's aapt make the R classes and the resource APK Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes (and bundled jars) into target/aar-classes, res/ kept for aapt. target/classes
#    starts each build as a copy of them, so no class of a file now left out outlives its source.
[ -d $T/aar-classes ] || find $T/aars -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
mkdir -p $T/aar-classes
res_args=() pkgs=()
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/aar-classes; done
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done

rm -rf $T/classes $T/test-classes; cp -al $T/aar-classes $T/classes

# 2. Sources: src/main/java and src/test/java less the files on build/left-out.txt (first word of
#    each line; test files are named test/<path>).
rm -rf $T/src $T/test-src; mkdir -p $T/src $T/test-src
sed -e 's/[[:space:]].*//' -e '/^$/d' build/left-out.txt > $T/left-out.paths
cp -r src/main/java/. $T/src/
[ -d src/test/java ] && cp -r src/test/java/. $T/test-src/
(cd $T/src && sed '/^test\//d' ../left-out.paths | xargs -r rm -f)
(cd $T/test-src && sed -n 's#^test/##p' ../left-out.paths | xargs -r rm -f)

# 3. Resources: R for the app and every package whose code reads an R, plus the APK.
R_PKGS=tv.newtv.plugin.mainpage:com.renrofen:com.renrofen.cms:com.renrofen.libary.components:com.renrofen.lib_single
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets) -I $FW \
  --custom-package com.renrofen.sport \
  --extra-packages "$R_PKGS:$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

# 4. The stand-in native libad that ad/NewtvEncryption loads (stubs/native/libad.c), built for this
#    machine; the tests find it through java.library.path.
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
[ $T/native/libad.so -nt stubs/native/libad.c ] || \
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libad.so stubs/native/libad.c
