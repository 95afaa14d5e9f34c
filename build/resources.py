#!/usr/bin/env python3
"""Resource step of the build (run by Maven in generate-sources): Debian's aapt compiles src/main/res together with
the resources of every AAR library on the runtime class path.

Writes, under the build directory given as the first argument:
  generated-sources/r/    R.java for com.bradalia.luna and co.lorbemex.android, and one R per library package
                          (only the symbols of that library's R.txt, with the ids of the merged table)
  resources.ap_           the compiled resource table, manifest and assets, for Robolectric
  test-config/            com/android/tools/test_config.properties, which points Robolectric at the above
Library resources are written for aapt2; the rewrites in rewrite() make aapt 1 accept them, and framework
resources newer than Debian's API 29 framework-res.apk come from build/android-extra (real ids of API 35).
The step is skipped when none of its inputs changed.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.bradalia.luna', 'co.lorbemex.android']

base = os.getcwd()
out = os.path.abspath(sys.argv[1])
lenient = len(sys.argv) > 2 and sys.argv[2] == 'true'
here = os.path.dirname(os.path.abspath(__file__))
res_dir = os.path.join(base, 'src/main/res')
assets_dir = os.path.join(base, 'src/main/assets')
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')


def tree_state(path):
    h = hashlib.sha1(path.encode())
    for root, dirs, files in sorted(os.walk(path)):
        dirs.sort()
        for f in sorted(files):
            p = os.path.join(root, f)
            st = os.stat(p)
            h.update(f'{p}:{st.st_size}:{st.st_mtime_ns}\n'.encode())
    return h.hexdigest()


def jetify_table():
    """Pre-AndroidX class names -> AndroidX, the table that the build's Maven extension applies to classes."""
    rules = []
    for line in open(os.path.join(here, 'maven-aar/src/main/resources/jetify.txt'), encoding='utf-8'):
        if line.strip() and not line.startswith('#'):
            old, new = line.split()
            rules.append((old.replace('/', '.'), new.replace('/', '.')))
    return rules


JETIFY = jetify_table()


def rewrite(path, text, values, macros):
    """aapt2-only constructs -> aapt 1; pre-AndroidX view names -> AndroidX."""
    if 'android.support.' in text:
        text = re.sub(r'android\.support\.[A-Za-z0-9_.$]+',
                      lambda m: next((new + m.group(0)[len(old):] for old, new in JETIFY
                                      if m.group(0).startswith(old)), m.group(0)), text)
    if values:
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                      r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
        text = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
    if '@macro/' in text:
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
    return text


def unpack(aar, dest):
    """res/, assets/, AndroidManifest.xml and R.txt of one AAR."""
    tmp = dest + '.part'
    shutil.rmtree(tmp, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n.endswith('/'):
                continue
            if n.startswith(('res/', 'assets/')) or n in ('AndroidManifest.xml', 'R.txt'):
                z.extract(n, tmp)
    os.replace(tmp, dest)


def package_of(manifest_path):
    with open(manifest_path, encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    cp = open(os.path.join(out, 'runtime.classpath')).read().strip().split(os.pathsep)
    aars = [j[:-4] + '.aar' for j in cp if j.endswith('.jar') and os.path.isfile(j[:-4] + '.aar')]
    key = hashlib.sha1('\n'.join(aars + [tree_state(res_dir), tree_state(assets_dir), tree_state(here),
                                          str(os.stat(manifest).st_mtime_ns)]).encode()).hexdigest()
    stamp = os.path.join(out, 'resources.stamp')
    if os.path.exists(stamp) and open(stamp).read() == key:
        return

    libs = []
    lib_root = os.path.join(out, 'aar')
    os.makedirs(lib_root, exist_ok=True)
    for aar in aars:
        dest = os.path.join(lib_root, os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            unpack(aar, dest)
        libs.append(dest)

    # aapt2 rewrites, once per unpacked library and version of the rules
    rewrite_version = hashlib.sha1(open(__file__, 'rb').read()).hexdigest()[:12]
    macros = {}
    for lib in libs:
        for root, _, files in os.walk(os.path.join(lib, 'res')):
            for f in files:
                if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                    text = open(os.path.join(root, f), encoding='utf-8').read()
                    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()
    for lib in libs:
        marker = os.path.join(lib, '.rewritten-' + rewrite_version)
        if os.path.exists(marker):
            continue
        for root, _, files in os.walk(os.path.join(lib, 'res')):
            for f in files:
                if not f.endswith('.xml'):
                    continue
                p = os.path.join(root, f)
                text = open(p, encoding='utf-8').read()
                new = rewrite(p, text, os.path.basename(root).startswith('values'), macros)
                if new != text:
                    open(p, 'w', encoding='utf-8').write(new)
        open(marker, 'w').close()

    extra = os.path.join(out, 'android-extra.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(here, 'android-extra/AndroidManifest.xml'),
                    '-S', os.path.join(here, 'android-extra/res'), '-I', FRAMEWORK, '-F', extra],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)

    assets = os.path.join(out, 'merged-assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for src in [assets_dir] + [os.path.join(lib, 'assets') for lib in libs]:
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)

    gen = os.path.join(out, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest]
    if os.path.isdir(res_dir):
        cmd += ['-S', res_dir]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    cmd += ['-I', FRAMEWORK, '-I', extra, '-A', assets, '-J', gen, '-F', os.path.join(out, 'resources.ap_'),
            '--output-text-symbols', out, '--extra-packages', ':'.join(APP_PACKAGES[1:])]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    errors = [l for l in r.stdout.splitlines() if 'ResTable_typeSpec entry count inconsistent' not in l]
    if r.returncode != 0:
        sys.stderr.write('\n'.join(errors) + '\naapt failed\n')
        if not lenient:
            sys.exit(1)
        # -Dres.lenient=true: go on with the libraries' resources alone
        sys.stderr.write('res.lenient: building R without src/main/res\n')
        i = cmd.index(res_dir)
        r = subprocess.run(cmd[:i - 1] + cmd[i + 1:], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        if r.returncode != 0:
            sys.exit(1)
        key = 'lenient'

    # one R per library package, with the merged ids
    merged = {}
    for line in open(os.path.join(out, 'R.txt'), encoding='utf-8'):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        merged[(typ, name)] = (kind, value)
    per_package = {}
    for lib in libs:
        rtxt = os.path.join(lib, 'R.txt')
        if not os.path.isfile(rtxt) or not os.path.isfile(os.path.join(lib, 'AndroidManifest.xml')):
            continue
        pkg = package_of(os.path.join(lib, 'AndroidManifest.xml'))
        if pkg in APP_PACKAGES:
            continue
        entries = per_package.setdefault(pkg, {})
        for line in open(rtxt, encoding='utf-8'):
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in merged:
                entries.setdefault(parts[1], set()).add(parts[2])
    for pkg, types in per_package.items():
        lines = [f'package {pkg};', '', 'public final class R {', '    private R() {}']
        for typ in sorted(types):
            lines.append(f'    public static final class {typ} {{')
            for name in sorted(types[typ]):
                kind, value = merged[(typ, name)]
                lines.append(f'        public static final {kind} {name} = {value};'.replace('{ ', '{').replace(' }', '}')
                             if kind == 'int' else f'        public static final int[] {name} = {value};')
            lines.append('    }')
        lines.append('}')
        d = os.path.join(gen, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')

    cfg = os.path.join(out, 'test-config/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_merged_assets={assets}\n'
                f'android_resource_apk={os.path.join(out, "resources.ap_")}\n'
                f'android_custom_package={APP_PACKAGES[0]}\n')
    open(stamp, 'w').write(key)


main()
