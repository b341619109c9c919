#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs, makes R with
# Debian's aapt, writes Robolectric's test_config.properties, and makes the hosts file and the
# certificate that point the app's server names at the server replacement in stubs/.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
hosts="clinic-app.example api.clinic-portal.example clinic-portal.example clinicportal.example api.example app-backend.example app-server.example backend.example booking.example"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  case $(basename "$aar") in
    androidx.test*) out=$target/test-classes ;;
    *) out=$target/classes
       [ -d "$dir/res" ] && res+=(-S "$dir/res")
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
  esac
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
done
extra=$(IFS=:; echo "${pkgs[*]}")
gen=$(mktemp -d)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
find "$gen" -name Manifest.java -delete && cp -r "$gen"/. "$target/generated-sources/r/"
rm -rf "$gen"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=welvovia.in
PROPS
echo "127.0.0.1 localhost $(hostname) $hosts" > "$target/hosts"
if [ ! -f "$target/stub-trust.p12" ]; then
  san=$(for h in localhost $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=clinic-stub \
    -ext "san=$san" -keystore "$target/stub-key.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$target/stub-key.p12" -storepass changeit -file "$target/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub-trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
