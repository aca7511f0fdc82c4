#!/bin/bash
# Lays out the sources that the build compiles (every file under src/main/java but those that
# build/left-out.txt names) and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# Classes of files that have left the build must not linger on the class path.
rm -rf $T/src $T/classes $T/test-classes $T/kotlin-ic $T/maven-status && mkdir -p $T/src
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > $T/all-sources.txt
# A line of the list is a file, or a folder ending in /; # starts a comment.
awk 'FILENAME == ARGV[1] { sub(/#.*/, ""); gsub(/[ \t]+$/, ""); if ($0 != "") out[n++] = $0; next }
     { for (i = 0; i < n; i++) if ($0 == out[i] || (out[i] ~ /\/$/ && index($0, out[i]) == 1)) next; print }' \
    build/left-out.txt $T/all-sources.txt > $T/sources.txt
(cd src/main/java && tar cf - -T ../../../$T/sources.txt) | (cd $T/src && tar xf -)

# The tests run on Java 17. Backdrop's classes are marked Java 21 (class file 65) but call no Java 21 API: mark them 61.
python3 - $T/aars/backdrop/classes.jar <<'PY'
import sys, zipfile
path = sys.argv[1]
entries = [(i, zipfile.ZipFile(path).read(i.filename)) for i in zipfile.ZipFile(path).infolist()]
with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as out:
    for info, data in entries:
        if info.filename.endswith('.class') and data[6:8] > b'\x00\x3d':
            data = data[:6] + b'\x00\x3d' + data[8:]
        out.writestr(info, data)
PY

# Resources: the app's own, then those of the libraries whose code reads its own R.
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
args=(-S src/main/res); pkgs=()
for lib in $(cat build/resource-libraries.txt 2>/dev/null); do
  d=$T/aars/$lib
  if [ -d $d/res ]; then
    # Debian's aapt predates <id .../> and <macro>: write them in its older form.
    rm -rf $T/libres/$lib && mkdir -p $T/libres && cp -r $d/res $T/libres/$lib
    # Its framework (API 29) has no android:lStar either.
    find $T/libres/$lib -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( ?/>|></id>)#<item type="id" name="\1"/>#g' -e '/<macro /d' -e '/<attr name="android:lStar"/d' {} +
    find $T/libres/$lib -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g' {} +
    args+=(-S $T/libres/$lib)
  fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
  -I $FRAMEWORK -J $T/src -F $T/vetro.ap_ ${extra:+--extra-packages $extra}
