#!/bin/sh
# Unpacks the AARs and apklibs that Maven fetched, then makes R.java for the app and every library
# package and the resource APK with aapt; writes the test_config.properties that Robolectric reads.
# Usage: build/resources.sh <build folder>
set -e
T=$1
ROOT=$(pwd)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar" "$T/apklib"
RES="-S src/main/res"
PKGS=""
for lib in pulltorefresh viewpagerindicator; do
	if [ ! -d "$T/apklib/$lib" ]; then
		unzip -qo "$T/apklibs/$lib.apklib" -d "$T/apklib/$lib"
		rm -rf "$T/apklib/$lib/libs"
	fi
	RES="$RES -S $T/apklib/$lib/res"
	PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/apklib/$lib/AndroidManifest.xml")"
done
# its private hasDividerBeforeChildAt clashes with LinearLayout's protected method of that name
sed -i 's/hasDividerBeforeChildAt/icsHasDividerBeforeChildAt/g' "$T/apklib/viewpagerindicator/src/com/viewpagerindicator/IcsLinearLayout.java"
for aar in $(find "$T/aars/test" -name '*.aar' | sort); do
	name=$(echo "${aar#$T/aars/test/}" | tr '/' '_')
	dir="$T/aar/$name"
	if [ -e "$T/aars/main/${aar#$T/aars/test/}" ]; then out="$T/classes"; else out="$T/test-classes"; fi
	if [ ! -d "$dir" ]; then
		unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
		for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
	fi
	if [ "$out" = "$T/classes" ]; then
		[ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && RES="$RES -S $dir/res"
		PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
	fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml $RES \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" -F "$T/app-res.apk"
case "$T" in /*) A=$T ;; *) A=$ROOT/$T ;; esac
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talvatia.cosdraw\n' \
	"$ROOT/src/main/AndroidManifest.xml" "$A/app-res.apk" > "$T/test-classes/com/android/tools/test_config.properties"
