#!/usr/bin/env bash
# Build step run by Maven (see pom.xml):
#   (no argument)  unzip each AAR's classes onto the class path, run aapt once for R of the app
#                  and of every AAR, write the resources .ap_ and Robolectric's test_config.properties
#                  and copy the data files of stubs/ onto the class path
#   drop-twins     delete the bindings ButterKnife generated for classes whose binding is checked in
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target

if [ "${1:-}" = drop-twins ]; then
  (cd src/main/java && find . -name '*_ViewBinding.java') | while read -r f; do
    rm -f "$target/generated-sources/butterknife/$f"
  done
  exit 0
fi

framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r"
# stubs/ is a source root, of which only the .java files are compiled: its data files go beside their classes
(cd stubs && find . -type f ! -name '*.java' -exec cp --parents {} "$target/classes/" \;)
res_args=()
packages=com.pelretra.base:com.pelretra.custom_view
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.pelretra.belnevia
EOF
