#!/bin/bash
# Unpacks the AARs into target/classes, builds the resources with aapt, compiles R and stubs/.
# $1: the compile classpath, from exec-maven-plugin.
set -e
T=target; C=$T/classes; mkdir -p $C $T/gen $T/aars
RES=""; PKGS=""
for aar in $T/aar/*.aar; do
    d=$T/aars/$(basename $aar .aar); rm -rf $d; unzip -qo $aar -d $d
    unzip -qo $d/classes.jar -d $C -x 'META-INF/*'
    for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $C -x 'META-INF/*'; done
    [ -d $d/res ] && RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages ${PKGS#:} -F $T/app.ap_
javac -nowarn -source 8 -target 8 -cp "$1:$C" -d $C $(find $T/gen stubs -name '*.java')
mkdir -p $C/com/android/tools
echo "android_resource_apk=$(pwd)/$T/app.ap_" > $C/com/android/tools/test_config.properties
