#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after copy-dependencies has put the AARs in target/aars:
# unzips each AAR's classes onto the class path (target/classes), compiles the app's and the
# libraries' resources with Debian's aapt into target/resources.ap_ and R.java, then swaps the
# resource types 0x01 and 0x02 so that anim takes 0x7f01 as the code's numeric ids expect.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/aar-res $t/generated-sources/r
mkdir -p $t/aar $t/aar-res $t/classes $t/generated-sources/r
pkgs=()
ress=()
for f in $t/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d $t/aar/$n
  [ -f $t/aar/$n/classes.jar ] && unzip -q -o $t/aar/$n/classes.jar -d $t/classes
  for j in $t/aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1)
  if [ -s $t/aar/$n/R.txt ]; then pkgs+=("$pkg"); fi
  if [ -d $t/aar/$n/res ]; then
    cp -r $t/aar/$n/res $t/aar-res/$n
    # aapt v1 reads neither aapt2's <id name=..> nor format= on android: attrs, nor forward @id/ refs.
    find $t/aar-res/$n -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#"@id/#"@+id/#g' {} +
    ress+=(-S $t/aar-res/$n)
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
python3 build/swaptypes.py $t/resources.ap_ $t/generated-sources/r
