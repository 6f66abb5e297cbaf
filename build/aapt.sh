#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved (classes into target/classes,
# test AARs into target/test-classes), makes R with Debian's aapt from src/main/res and the AARs' res/,
# one small R per library, and target/resources.ap_ (resources and assets) that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
app=best.live_wallpapers.photo_audio_album
# The AARs are unpacked again only when Maven's lists of them change.
fresh=false
if [ -f "$t/aars/.done" ] && cmp -s "$t/aars-main.txt" "$t/aars/.done" && [ -d "$t/classes/androidx" ]; then fresh=true; fi
$fresh || rm -rf "$t/aars"
rm -rf "$t/generated-sources/r" "$t/res-pins" "$t/assets" "$t/rtxt"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/res-pins/values" "$t/assets" "$t/rtxt"

n=0
resdirs=()
unpack() { # $1 = the AAR, $2 = where its classes go
  n=$((n + 1))
  local d
  d=$t/aars/$(printf %02d $n)-$(basename "$1" .aar)
  if ! $fresh; then
    unzip -q -o "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
  fi
  if [ -d "$d/res" ] && ! $fresh; then
    # aapt v1 doesn't take three aapt2-era forms found in AAR resources
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  return 0
}
main_list=$(tr ':' '\n' < "$t/aars-main.txt" || true)
for aar in $main_list; do unpack "$aar" "$t/classes"; done
for aar in $(tr ':' '\n' < "$t/aars-test.txt" || true); do
  grep -qxF "$aar" <<<"$main_list" || unpack "$aar" "$t/test-classes"
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"
cp "$t/aars-main.txt" "$t/aars/.done"

link() { # $1 = R.txt folder, then aapt's other arguments
  local out=$1; shift
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$t/res-pins" -S "$base/src/main/res" "${resdirs[@]}" -A "$t/assets" --output-text-symbols "$out" "$@"
}

# The first commit's androidx/cardview/R.java holds fixed ids: pin those, and so every other type too
# (aapt v1 wants type 0x01 left empty once attr is pinned to 0x04).
cat > "$t/res-pins/values/public.xml" <<'EOF'
<resources>
</resources>
EOF
mkdir -p "$t/rtxt/first" "$t/gen-first"
link "$t/rtxt/first" -J "$t/gen-first" >/dev/null
{
  echo '<resources>'
  awk '/static final class/ {type = $5}
       type != "styleable" && match($0, /[A-Za-z_]+ = 21[0-9]+;/) {
         split(substr($0, RSTART, RLENGTH - 1), a, " = "); name = a[1]
         if (type == "style") gsub(/_/, ".", name)
         printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, a[2] }' \
    "$base/src/main/java/androidx/cardview/R.java"
  id=1
  for type in $(awk '$2 != "styleable" {print $2}' "$t/rtxt/first/R.txt" | awk '!seen[$0]++'); do
    case $type in attr|color|dimen|style) continue ;; esac
    id=$((id + 1)); while [ $id = 4 ] || [ $id = 6 ] || [ $id = 7 ] || [ $id = 18 ]; do id=$((id + 1)); done
    name=$(awk -v ty="$type" '$2 == ty {print $3; exit}' "$t/rtxt/first/R.txt")
    printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$type" "$name" $id
  done
  echo '</resources>'
} > "$t/res-pins/values/public.xml"
link "$t/rtxt" -J "$t/generated-sources/r" -F "$t/resources.ap_"

# One small R per library, from that AAR's R.txt with the app's ids (cardview's R is the first commit's).
for d in "$t"/aars/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case $pkg in androidx.cardview|"$app") continue ;; esac
  cat "$d/R.txt" >> "$t/rtxt/lib-$pkg.txt"
done
for f in "$t"/rtxt/lib-*.txt; do
  [ -f "$f" ] || continue
  pkg=$(basename "$f" .txt); pkg=${pkg#lib-}
  mkdir -p "$t/generated-sources/r/${pkg//.//}"
  sort -u "$f" | awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[k] = v; ty[k] = $1; next }
    { k = $2 " " $3; if (!(k in val)) next
      if (!($2 in body)) order[++n] = $2
      v = val[k]; sub(/^\{/, "new int[]{", v)
      body[$2] = body[$2] "    public static final " ty[k] " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}" }' "$t/rtxt/R.txt" - > "$t/generated-sources/r/${pkg//.//}/R.java"
done
