#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies put
# every AAR under target/aars/<scope>/. Needs Debian's aapt + android-framework-res (see setup.sh).
#  0. starts from empty output dirs, as after mvn clean (kotlinc recompiles everything anyway)
#  1. unzips each AAR; its classes.jar is unzipped into target/classes (test AARs: target/test-classes)
#  2. rewrites the few aapt2-only constructs in the libraries' res/ that aapt v1 rejects
#  3. builds a tiny "android" stub with framework attrs newer than API 29 (at their real ids)
#  4. links src/main/res + every library res/ with aapt v1 -> target/resources.ap_ and R.java
#     for the app package and every library package that has an R.txt; compiles them into target/classes
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "build-res.sh: run setup.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
# no stale library classes after a version change, no stale copy of a file just put on the pom's <excludes>
rm -rf "$T/aar" "$T/r-src" "$T/stub" "$T/src-subset" "$T/test-subset" "$T/classes" "$T/test-classes"
mkdir -p "$T/aar" "$T/r-src" "$T/classes" "$T/test-classes" "$T/stub/res/values"

# 1. AARs
: > "$T/aar/libs.txt"
for scope in compile runtime test; do
  for f in "$T/aars/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    if [ "$scope" = test ]; then out="$T/test-classes"; else out="$T/classes"; echo "$d" >> "$T/aar/libs.txt"; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out"
    done
  done
done
rm -rf "$T/aars"   # copy-dependencies never deletes: an AAR that left the dependency list would stay

# 2. aapt v1 (Android 10) vs. resources made for aapt2
rm -rf "$T"/aar/*/res/*-v3[0-9]          # API 30+ folders name framework resources API 29 lacks
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find "$T/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
# <macro> (material 1.9+): replace each @macro/x by its value, drop the definitions
find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | perl -0777 -e '
  my @f = split /\0/, <STDIN>; my (%m, %t);
  for (@f) { open my $h, "<", $_ or die; $t{$_} = <$h>; $m{$1} = $2 while $t{$_} =~ m{<macro name="([^"]+)">(.*?)</macro>}sg }
  for (1..5) { s{\@macro/([\w.]+)}{$m{$1} // "\@macro/$1"}ge for values %m }
  for (@f) { my $x = $t{$_}; next unless $x =~ /macro/;
    $x =~ s{^[ \t]*<macro name="[^"]+">.*?</macro>[ \t]*\n}{}msg; $x =~ s{\@macro/([\w.]+)}{$m{$1} // "\@macro/$1"}ge;
    open my $h, ">", $_ or die; print $h $x }'

# 3. framework attrs newer than API 29, ids as in android.R.attr of android-all 35
echo '<manifest package="android"/>' > "$T/stub/AndroidManifest.xml"
cat > "$T/stub/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$T/stub/AndroidManifest.xml" -S "$T/stub/res" -F "$T/stub/android-stub.apk"

# 4. link; the app's res/ comes first and wins over the libraries'
S=(-S src/main/res); P=()
while read -r d; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  # an R class for each library whose code may use one (AGP gives it an R.txt)
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < "$T/aar/libs.txt"
P+=(sk.callevia.common)   # the app's second package gets an R with the same ids
EXTRA=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
     -I "$FW" -I "$T/stub/android-stub.apk" --extra-packages "$EXTRA" \
     -J "$T/r-src" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1; then
  grep -v 'ResourceType W' "$T/aapt.log" >&2; exit 1
fi
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/r-src" -name R.java)
echo "build-res.sh: linked $(wc -l < "$T/aar/libs.txt") AARs -> $T/resources.ap_, R classes for ${#P[@]} packages"
