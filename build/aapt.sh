#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go with the app's (test-only ones
# with the tests'), their resources are merged with the app's by aapt, which writes R for the app
# and for each library package, and target/resources.ap_ for Robolectric.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res="-S src/main/res"
packages=""
for aar in $t/aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    case $(basename "$dir") in
        monitor-*|espresso-*) classes=$t/test-classes ;;
        *) classes=$t/classes ;;
    esac
    unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -J $t/generated-sources/r \
    -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
    -F $t/resources.ap_
