#!/bin/bash
# Android build steps Maven cannot do. Runs in generate-sources, after maven-dependency-plugin
# has copied every AAR (transitive ones too) into target/aar/ and kotlin-android-extensions
# into target/kae/.
#  1. unpacks each AAR; its classes.jar and libs/*.jar are unzipped into target/classes,
#     which is on both the compile and the test class path
#  2. aapt (v1, Debian) builds target/resources.ap_ (for Robolectric) and R.java for the app
#     and for every AAR package; javac compiles the R classes into target/classes
#  3. patches the kotlin-android-extensions compiler plugin (see PatchKae.java)
#  4. copies src/main/java to target/app-src less the files listed in build/excluded-sources.txt
#     (files that don't compile yet; the list only shrinks)
# usage: android-prep.sh <project basedir>
set -euo pipefail
cd "$1"
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"

RES=() ASSETS=() PKGS=()
[ -d src/main/assets ] && ASSETS+=(-A src/main/assets)
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}/"
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "${d}res" ]; then
    # aapt v1 fixes: <id name=".."/> -> <item type="id" ../>; no format= on android: attrs
    # re-declared in styleables; @+id for forward references to ids declared later in a file
    find "${d}res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "${d}res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "${d}res")
  fi
  [ -d "${d}assets" ] && ASSETS+=(-A "${d}assets")
  # an R class is needed only for AARs whose R.txt lists symbols
  [ -s "${d}R.txt" ] && PKGS+=("$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" com.hyphenate.easeui com.cydaria.http | sort -u | paste -sd:)" \
  -F "$T/resources.ap_"
javac -nowarn -encoding UTF-8 --release 8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)

java build/PatchKae.java "$T/kae/kotlin-android-extensions.jar" "$T/kotlin-android-extensions-patched.jar"

rm -rf "$T/app-src" && cp -r src/main/java "$T/app-src"
{ grep -v '^\s*\(#\|$\)' build/excluded-sources.txt || true; } | while read -r f; do rm -f "$T/app-src/$f"; done
