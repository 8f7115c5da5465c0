#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes into target/classes, and makes R for this SDK and for each AAR's package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$t/aar/$n"
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt (framework API 29) reads neither <id name=".."/> nor attributes newer than its framework.
    rm -rf "$d"/res/*-v3[0-9]* "$d"/res/*-v3[0-9]
    find "$d/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#="@id/#="@+id/#g' -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' -e '/android:lStar/d' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt2's <macro> values: put each in place of its @macro/ references.
    perl -0777 -i -pe 'BEGIN { for my $f (glob("'"$d/res"'/values/*.xml")) { open(my $h, "<", $f);
        local $/; my $x = <$h>; $m{$1} = $2 while $x =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g } } s/\@macro\/([A-Za-z0-9_]+)/$m{$1}/g;
        s/\s*<macro name="[^"]+">[^<]*<\/macro>//g' $(find "$d/res" -name '*.xml')
    res+=(-S "$d/res")
  fi
done
rm -rf "$t/classes/META-INF/versions" "$t"/classes/META-INF/*.SF "$t"/classes/META-INF/*.RSA
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/test/assets -I "$fw" -F "$t/gsdk.ap_"
