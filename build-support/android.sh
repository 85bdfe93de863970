#!/usr/bin/env bash
# Prepares the Android build that Maven alone can't do: gathers the sources that join the build,
# unpacks the AARs (classes into target/classes, res/ for aapt), makes R with Debian's aapt and the
# resource APK, writes Robolectric's test_config.properties and builds the engine stand-in libmix.so.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Sources: src/main/java and stubs/ side by side.
rm -rf $T/sources && mkdir -p $T/sources $T/classes
cp -r src/main/java/. $T/sources/
if [ -d stubs ]; then
  (cd stubs && find . -type f \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} ../$T/sources/ \;)
  (cd stubs && find . -type f ! -name '*.java' ! -name '*.kt' ! -name '*.c' ! -name '*.h' -exec cp --parents {} ../$T/classes/ \;)
fi

# AARs: classes into target/classes, resources for aapt.
res_args=()
packages=(com.galnetra.magic.liveModule share.plugin network)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
    # aapt 1 reads neither <id name=".."/> nor format= on attributes of the android namespace.
    find "$dir/res" -name 'values*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr([^>]*)\s+format="[^"]*"([^>]*name="android:[^"]*")#<attr\1\2#g' {} + 2>/dev/null || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -J $T/sources \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

# Robolectric reads the manifest and resources from here.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.galnetra.magic
PROPS

# The native video engine stand-in, loaded as "mix".
if ls stubs/native/*.c >/dev/null 2>&1; then
  mkdir -p $T/native
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libmix.so stubs/native/*.c
fi
