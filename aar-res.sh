#!/usr/bin/env bash
# Unpack AARs, put their classes on the classpath, and compile all Android resources with aapt v1.
# Usage: aar-res.sh AAR_DIR WORK_DIR CLASSES_DIR GEN_DIR APK_OUT MANIFEST APP_RES STUB_RES [EXTRA_PACKAGES(colon-separated)]
set -euo pipefail
aar_dir=$1 work=$2 classes=$3 gen=$4 apk=$5 manifest=$6 app_res=$7 stub_res=$8 extra=${9:-}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$classes"
res_args=() pkgs=()
for aar in "$aar_dir"/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  # classes.jar (+ libs/*.jar) -> target/classes, so they are on the compile and test classpath
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # aapt v1 cannot parse some things newer AARs (built by aapt2) contain; rewrite them:
  #  <id name="x"/>  -> <item type="id" name="x"/>
  #  <attr format=".." name="android:x"/> inside declare-styleable -> <attr name="android:x"/>
  #  layout forward references "@id/x" -> "@+id/x"
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
if [ -n "$extra" ]; then pkgs+=(${extra//:/ }); fi
extra_packages=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -A "$(dirname "$manifest")/assets" \
  -I "$framework" -M "$manifest" -S "$app_res" -S "$stub_res" "${res_args[@]}" \
  --extra-packages "$extra_packages" -J "$gen" -F "$apk"
