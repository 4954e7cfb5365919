#!/usr/bin/env python3
"""generate-sources step (run by the pom): unpacks the AARs that maven-dependency-plugin copied to
target/aars, compiles the app's and the libraries' resources with Debian's aapt (v1, API 29 framework)
into target/<name>.apk, writes an R.java for the app and for every library package, and writes
Robolectric's test_config.properties.  Usage: python3 build/aars.py <name> <app package>"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

name, app_package = sys.argv[1], sys.argv[2]
FW = '/usr/share/android-framework-res/framework-res.apk'
GEN, RES, CLASSES = 'target/generated-sources/r', 'target/aar-res', 'target/classes'
for d in (GEN, RES):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(GEN)

fw_attrs = set(re.findall(r'android:attr/(\w+):', subprocess.check_output(['aapt', 'dump', 'resources', FW], text=True)))


def known(m):  # drops whatever names an android: attribute that API 29 lacks (lStar...)
    return m.group(0) if m.group(1) in fw_attrs else ''


def rewrite(folder, text, macros):
    """What aapt v1 can't read in newer library resources, said the old way."""
    text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\b[^>]*\bname="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<attr name="android:(\w+)"\s*/>', known, text)
    text = re.sub(r'<item name="android:(\w+)">.*?</item>', known, text, flags=re.S)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', known, text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    if folder.startswith('layout'):
        text = text.replace('"@id/', '"@+id/')
    return text


def read_symbols(text):  # R.txt lines: "int[] styleable Name { 0x.., 0x.. }" or "int id name 0x7f.."
    return {(kind, n): (t, v) for t, kind, n, v in (l.split(' ', 3) for l in text.splitlines() if l.strip())}


libs = {}  # library package -> its R.txt symbols
res_dirs = []
for aar in sorted(glob.glob('target/aars/*.aar')):
    base = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or re.fullmatch(r'libs/[^/]+\.jar', entry):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    jar.extractall(CLASSES, [e for e in jar.namelist() if not e.endswith('module-info.class')])
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        if 'R.txt' in z.namelist():
            libs.setdefault(package, {}).update(read_symbols(z.read('R.txt').decode()))
        files = {e: z.read(e) for e in z.namelist() if e.startswith('res/') and not e.endswith('/')}
    files = {e: data for e, data in files.items()
             if not any(int(v) >= 30 for v in re.findall(r'-v(\d+)\b', e.split('/')[1]))}
    macros = {}
    for e, data in files.items():
        if e.endswith('.xml'):
            macros.update(re.findall(r'<macro name="([^"]+)">(.*?)</macro>', data.decode(), re.S))
    for e, data in files.items():
        folder = e.split('/')[1]
        if e.endswith('.xml'):
            data = rewrite(folder, data.decode(), macros).encode()
        os.makedirs(f'{RES}/{base}/{folder}', exist_ok=True)
        with open(f'{RES}/{base}/{e[4:]}', 'wb') as f:
            f.write(data)
    if files:
        res_dirs += ['-S', f'{RES}/{base}']

# App res first: the leftmost -S wins on duplicates. No --non-constant-id: the app's ids stay final.
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', '-I', FW,
       '-J', GEN, '-F', f'target/{name}.apk', '--output-text-symbols', 'target', '-S', 'src/main/res'] + res_dirs
if os.path.isdir('src/main/assets'):
    cmd += ['-A', 'src/main/assets']
subprocess.run(cmd, check=True)

# Each library reads its own R: its names, the app's values, not final.
app = read_symbols(open('target/R.txt').read())
missing = 0
for package, symbols in libs.items():
    if package == app_package or not symbols:
        continue
    classes = {}
    for (kind, n), (t, v) in symbols.items():
        alt = (kind, n.replace('_android_', '_', 1))  # styleable index of an attr dropped above (lStar)
        if (kind, n) in app or alt in app:
            t, v = app.get((kind, n)) or app[alt]
        else:
            missing += 1
        classes.setdefault(kind, []).append(f'    public static {t} {n} = {v};')
    folder = f'{GEN}/{package.replace(".", "/")}'
    os.makedirs(folder, exist_ok=True)
    with open(f'{folder}/R.java', 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for kind, fields in classes.items():
            f.write(f'  public static final class {kind} {{\n' + '\n'.join(fields) + '\n  }\n')
        f.write('}\n')
if missing:
    print(f'aars.py: {missing} library resource names not in the app R (dropped by the rewrites)')

os.makedirs('target/test-classes/com/android/tools', exist_ok=True)
with open('target/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write(f'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/{name}.apk\n'
            f'android_custom_package={app_package}\n')
