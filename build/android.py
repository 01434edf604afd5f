#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes).
2. Merges the app's res/ with every AAR's res/ through Debian's aapt v1 (against framework-res, API 29),
   after rewriting the aapt2-only features that aapt v1 rejects, into target/resources.ap_ and the app's R.java.
3. Writes each library's R class from its own R.txt with the app's final ids.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.join(BASE, 'target')
APP_PACKAGE = 'al.maxtravel.smsgateway'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
AAPT_NS = 'http://schemas.android.com/aapt'


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            import io
            with zipfile.ZipFile(io.BytesIO(z.read(name))) as j:
                for e in j.namelist():
                    if e.endswith('/') or (e.startswith('META-INF/') and not e.endswith('.kotlin_module')):
                        continue
                    out = os.path.join(dest, e)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(j.read(e))


def api_level(folder):
    for q in folder.split('-')[1:]:
        m = re.fullmatch(r'v(\d+)', q)
        if m:
            return int(m.group(1))
    return 0


def extract_res(aar, dest):
    """Returns (package, R.txt path or None) and copies res/ with folders above API 29 left out."""
    with zipfile.ZipFile(aar) as z:
        manifest = z.read('AndroidManifest.xml').decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = None
        for n in z.namelist():
            if n == 'R.txt':
                rtxt = os.path.join(dest, 'R.txt')
                os.makedirs(dest, exist_ok=True)
                with open(rtxt, 'wb') as f:
                    f.write(z.read(n))
            elif n.startswith('res/') and not n.endswith('/'):
                folder = n.split('/')[1]
                if api_level(folder) > 29:
                    continue
                out = os.path.join(dest, n)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(z.read(n))
    return package, rtxt


def fix_values(path, macros):
    text = open(path, encoding='utf-8').read()
    orig = text
    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
        macros[m.group(1)] = m.group(2).strip()
    text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    # android: attrs inside declare-styleable must not be redefined
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<attr\s+name="(android:[^"]+)"\s*>.*?</attr>', r'<attr name="\1"/>', text, flags=re.S)
    # android:lStar is API 31: keep the styleable entry under a placeholder app attr of the same R name
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    if text != orig:
        open(path, 'w', encoding='utf-8').write(text)


INLINE_TYPE = {'android:drawable': 'drawable', 'android:animation': 'animator', 'android:interpolator': 'interpolator',
               'android:src': 'drawable', 'android:color': 'color', 'android:fillColor': 'color',
               'android:strokeColor': 'color', 'android:pathData': None}


def split_inline(path):
    """Moves each <aapt:attr> child to its own file in the same folder, as aapt2 does."""
    raw = open(path, encoding='utf-8').read()
    if 'aapt:attr' not in raw:
        return
    ET.register_namespace('android', ANDROID_NS)
    ET.register_namespace('aapt', AAPT_NS)
    for m in re.finditer(r'xmlns:(\w+)="([^"]+)"', raw):
        ET.register_namespace(m.group(1), m.group(2))
    tree = ET.parse(path)
    folder = os.path.dirname(path)
    ftype = os.path.basename(folder).split('-')[0]
    stem = os.path.splitext(os.path.basename(path))[0]
    counter = [0]

    def walk(el):
        for child in list(el):
            if child.tag == '{%s}attr' % AAPT_NS:
                name = child.get('name')
                inner = list(child)[0]
                counter[0] += 1
                newname = '%s__inline%d' % (stem, counter[0])
                rtype = INLINE_TYPE.get(name) or ftype
                if inner.tag in ('objectAnimator', 'set', 'animator', 'propertyValuesHolder') and rtype == 'drawable':
                    rtype = 'animator'
                qual = os.path.basename(folder)[len(ftype):]
                outdir = os.path.join(os.path.dirname(folder), rtype + qual)
                os.makedirs(outdir, exist_ok=True)
                walk(inner)
                sub = ET.ElementTree(inner)
                sub.write(os.path.join(outdir, newname + '.xml'), encoding='utf-8', xml_declaration=True)
                attr = name.replace('android:', '{%s}' % ANDROID_NS)
                el.set(attr, '@%s/%s' % (rtype, newname))
                el.remove(child)
            else:
                walk(child)
    walk(tree.getroot())
    tree.write(path, encoding='utf-8', xml_declaration=True)


def fix_res(res_dirs):
    macros = {}
    for d in res_dirs:
        for p in glob.glob(os.path.join(d, 'values*', '*.xml')):
            fix_values(p, macros)
    # resolve macros recursively
    def resolve(v, depth=0):
        m = re.fullmatch(r'@macro/(\S+)', v)
        return resolve(macros[m.group(1)], depth + 1) if m and depth < 10 else v
    macros = {k: resolve(v) for k, v in macros.items()}
    for d in res_dirs:
        for p in glob.glob(os.path.join(d, '*', '*.xml')):
            text = open(p, encoding='utf-8').read()
            if '@macro/' in text:
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                open(p, 'w', encoding='utf-8').write(text)
            if 'aapt:attr' in text:
                split_inline(p)


def collect_ids(res_dirs, rtxts):
    ids = set()
    for r in rtxts:
        for line in open(r):
            parts = line.split()
            if len(parts) >= 3 and parts[1] == 'id':
                ids.add(parts[2])
    for d in res_dirs:
        for p in glob.glob(os.path.join(d, '*', '*.xml')):
            ids.update(re.findall(r'@\+?id/([\w.]+)', open(p, encoding='utf-8').read()))
    return ids


def read_rtxt(path):
    out = {}
    for line in open(path):
        line = line.rstrip('\n')
        if not line:
            continue
        kind, rtype, name = line.split(' ', 3)[:3]
        value = line.split(' ', 3)[3]
        out[(rtype, name)] = (kind, value)
    return out


def write_r(package, entries, gen):
    types = {}
    for (rtype, name), (kind, value) in entries.items():
        types.setdefault(rtype, []).append((name, kind, value))
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('/* Generated by build/android.py. */\npackage %s;\n\npublic final class R {\n' % package)
        for rtype in sorted(types):
            f.write('  public static final class %s {\n' % rtype)
            for name, kind, value in sorted(types[rtype]):
                if kind == 'int[]':
                    f.write('    public static final int[] %s = %s;\n' % (name, value))
                else:
                    f.write('    public static final int %s = %s;\n' % (name, value))
            f.write('  }\n')
        f.write('}\n')


def inputs_stamp():
    paths = glob.glob(os.path.join(BASE, 'src', 'main', '**'), recursive=True)
    paths = [p for p in paths if not p.startswith(os.path.join(BASE, 'src', 'main', 'java'))]
    paths += glob.glob(os.path.join(T, '*aars', '*.aar')) + [os.path.abspath(__file__)]
    return '%d %d' % (len(paths), max(int(os.path.getmtime(p)) for p in paths))


def main():
    stamp_file = os.path.join(T, 'android.stamp')
    stamp = inputs_stamp()
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp and os.path.exists(os.path.join(T, 'classes')):
        return
    classes = os.path.join(T, 'classes')
    test_classes = os.path.join(T, 'test-classes')
    runtime_aars = sorted(glob.glob(os.path.join(T, 'aars', '*.aar')))
    names = {os.path.basename(a) for a in runtime_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(T, 'test-aars', '*.aar'))) if os.path.basename(a) not in names]
    for a in runtime_aars:
        unpack_classes(a, classes)
    for a in test_aars:
        unpack_classes(a, test_classes)

    work = os.path.join(T, 'aar-res')
    shutil.rmtree(work, ignore_errors=True)
    libs = []
    for a in runtime_aars:
        dest = os.path.join(work, os.path.basename(a)[:-4])
        package, rtxt = extract_res(a, dest)
        libs.append((package, rtxt, os.path.join(dest, 'res')))
    lib_res = [r for _, _, r in libs if os.path.isdir(r)]
    fix_res(lib_res)
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    ids = collect_ids(lib_res + [app_res], [r for _, r, _ in libs if r])
    ids_dir = os.path.join(work, 'ids', 'values')
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('  <item type="id" name="%s"/>\n' % i)
        f.write('</resources>\n')

    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(T, 'r-txt')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    cmd += ['-S', os.path.dirname(ids_dir)]
    for r in lib_res:
        cmd += ['-S', r]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    apk = os.path.join(T, 'resources.ap_')
    cmd += ['-J', gen, '--output-text-symbols', symbols, '-F', apk]
    subprocess.run(cmd, check=True)

    final = read_rtxt(os.path.join(symbols, 'R.txt'))
    done = {APP_PACKAGE}
    for package, rtxt, _ in libs:
        if not rtxt or package in done:
            continue
        done.add(package)
        entries = {}
        for key, (kind, value) in read_rtxt(rtxt).items():
            entries[key] = final.get(key, (kind, '{}' if kind == 'int[]' else '0'))
        write_r(package, entries, gen)

    cfg = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
    with open(stamp_file, 'w') as f:
        f.write(stamp)


if __name__ == '__main__':
    main()
