#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources (see pom.xml).
# Compiles the manifest, src/main/res and the res/ of every unpacked AAR into one
# resource APK (for Robolectric) and writes R.java for the app package, the extra
# library packages and every AAR package (their classes.jar carry no R classes).
set -euo pipefail
: "${AAPT:=aapt}"
: "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
for v in AAR_DIR R_DIR RES_APK MANIFEST APP_RES; do
  [ -n "${!v:-}" ] || { echo "aapt.sh: $v not set" >&2; exit 2; }
done
command -v "$AAPT" >/dev/null || { echo "aapt.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 2; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 2; }

# Unpack each AAR into its own folder (plexus-archiver, hence maven-dependency-plugin's
# unpack goals, can't open .aar files). Re-done only when the .aar is newer.
: "${JAR:=jar}"
unpack() { # $1 = folder of .aar files, $2 = destination root
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && "$JAR" xf "$f")
      touch "$d"
    fi
  done
}
unpack "${AAR_FILES:-}" "$AAR_DIR"
[ -n "${TEST_AAR_FILES:-}" ] && unpack "$TEST_AAR_FILES" "${TEST_AAR_DIR:?}"

# -S order = priority (first wins): app res, then the AARs, appcompat-v7 first so it
# beats its own dependencies, the rest in name order.
res_dirs=("$APP_RES")
packages="${EXTRA_PACKAGES:-}"
aars=()
first="$AAR_DIR/com.android.support.appcompat-v7"
[ -d "$first" ] && aars+=("$first")
for d in "$AAR_DIR"/*/; do
  d="${d%/}"
  [ "$d" = "$first" ] && continue
  aars+=("$d")
done
for d in "${aars[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=("$d/res")
  fi
  # R is needed only for AARs that declare resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    case ":$packages:" in *":$pkg:"*) ;; *) [ -n "$pkg" ] && packages="${packages:+$packages:}$pkg" ;; esac
  fi
done

args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$R_DIR" -F "$RES_APK")
for r in "${res_dirs[@]}"; do args+=(-S "$r"); done
[ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")
[ -n "$packages" ] && args+=(--extra-packages "$packages")

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
echo "aapt.sh: $AAPT ${args[*]}" > "$(dirname "$RES_APK")/aapt-command.txt"
"$AAPT" "${args[@]}"
