#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
target/aar, puts their classes on the class path, links the module's res/ with the AARs' res/
through aapt2 into target/resources.ap_ with the ids of the given R.java, writes the libraries'
R classes and Robolectric's test_config.properties. Fails when a linked id differs from R.java."""
import glob, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
APP = "com.jalnelix.android.wdb.calsanix"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
given_r = os.path.join(base, "src/main/java", APP.replace(".", "/"), "R.java")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
work = os.path.join(target, "aapt")
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)


def run(*args):
    subprocess.run(args, check=True)


def r_values(path):
    """(type, name) -> value of every field in an R.java, arrays as tuples of ints."""
    values, kind = {}, None
    text = open(path, encoding="utf-8").read()
    for m in re.finditer(r"static (?:final )?class (\w+)|int\[\]\s*(\w+)\s*=\s*\{([^}]*)\}|int\s+(\w+)\s*=\s*(\w+)", text):
        if m.group(1):
            kind = m.group(1)
        elif m.group(2):
            values[(kind, m.group(2))] = tuple(int(v, 0) for v in m.group(3).replace(",", " ").split())
        else:
            values[(kind, m.group(4))] = int(m.group(5), 0)
    return values


libraries, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aar", "**", "*.aar"), recursive=True)):
    out = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(target, "test-classes" if "/androidx/test/" in aar else "classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
    packages.append(package)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and any(files for _, _, files in os.walk(res)):
        flat = os.path.join(work, "lib%d.zip" % len(libraries))
        run("aapt2", "compile", "--dir", res, "-o", flat)
        libraries.append(flat)

app_flat = os.path.join(work, "app.zip")
run("aapt2", "compile", "--dir", os.path.join(base, "src/main/res"), "-o", app_flat)
with open(os.path.join(work, "inputs.txt"), "w") as f:
    f.write(" ".join(libraries))


def link(java, extra):
    run("aapt2", "link", "-I", FRAMEWORK, "--package-id", "0x6b", "--allow-reserved-package-id",
        "--manifest", manifest, "--auto-add-overlay", "--java", java,
        "--extra-packages", ":".join(p for p in packages if p != APP),
        "-R", "@" + os.path.join(work, "inputs.txt"), "-R", app_flat,
        "-o", os.path.join(target, "resources.ap_"), *extra)


# First link: learn the resource names as aapt2 spells them; then pin each to its R.java id.
emitted = os.path.join(work, "emitted.txt")
link(os.path.join(work, "java0"), ["--emit-ids", emitted])
given = r_values(given_r)
with open(os.path.join(work, "stable.txt"), "w") as f:
    for line in open(emitted):
        name = line.split(" = ")[0]
        if name.startswith(APP + ":"):
            kind, res_name = name[len(APP) + 1:].split("/")
            value = given.get((kind, res_name.replace(".", "_")))
            if isinstance(value, int):
                f.write("%s = 0x%08x\n" % (name, value))
java = os.path.join(work, "java")
link(java, ["--stable-ids", os.path.join(work, "stable.txt")])

linked = r_values(os.path.join(java, APP.replace(".", "/"), "R.java"))
diff = sorted((key, value, linked.get(key)) for key, value in given.items() if linked.get(key) != value)
if diff:
    sys.exit("linked resources differ from R.java: %s" % diff[:20])

generated = os.path.join(target, "generated-sources", "r")
shutil.rmtree(generated, ignore_errors=True)
for r in glob.glob(os.path.join(java, "**", "R.java"), recursive=True):
    if os.path.dirname(r) != os.path.join(java, APP.replace(".", "/")):
        dest = os.path.join(generated, os.path.relpath(r, java))
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy(r, dest)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, os.path.join(target, "resources.ap_"), APP))
