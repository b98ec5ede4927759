#!/usr/bin/env python3
"""Recomputes the pom's temporary compile-exclude list: compiles every Java file of src/main/java and stubs/
with javac, leaves out each file that reports an error, and repeats until what is left compiles.
The Kotlin files are compiled first (the compiler that kotlin-maven-plugin brings, from ~/.m2), leaving out those that
fail, and javac sees the compiled Kotlin classes; a Kotlin file that fails is printed (the build compiles them all).
Needs a `mvn -B generate-sources` first (R classes, AAR classes) and target/cp.txt
(`mvn -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt`).
Usage: scripts/update-excludes.py [--dry] [--out DIR]   (--dry: print what fails, leave the pom alone)"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
ROOTS = ["src/main/java", "stubs"]
dry = "--dry" in sys.argv
out = sys.argv[sys.argv.index("--out") + 1] if "--out" in sys.argv else tempfile.mkdtemp(prefix="excl")
os.makedirs(out, exist_ok=True)
rdir = os.environ.get("R_OUT", "target/generated-sources/r")

files = {}
for root in ROOTS:
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith(".java") or n.endswith(".kt"):
                p = os.path.join(d, n)
                files[p] = os.path.relpath(p, root)
rfiles = [os.path.join(d, n) for d, _, ns in os.walk(rdir) for n in ns if n.endswith(".java")]
cp = "target/aar-classes:" + open("target/cp.txt").read().strip()
pom = open("pom.xml").read()
M2 = os.path.expanduser("~/.m2/repository/")


def jar(group, art, version=None):
    d = M2 + group.replace(".", "/") + "/" + art
    v = version or sorted(os.listdir(d))[-1]
    return "%s/%s/%s-%s.jar" % (d, v, art, v)


kv = re.search(r"<kotlin.version>(.*?)</kotlin.version>", pom).group(1)
kcp = ":".join([jar("org.jetbrains.kotlin", "kotlin-compiler-embeddable", kv), jar("org.jetbrains.kotlin", "kotlin-stdlib", kv),
                jar("org.jetbrains.kotlin", "kotlin-script-runtime", kv), jar("org.jetbrains.kotlin", "kotlin-daemon-embeddable", kv),
                jar("org.jetbrains.kotlinx", "kotlinx-coroutines-core-jvm"), jar("org.jetbrains.intellij.deps", "trove4j"),
                jar("org.jetbrains", "annotations", "13.0")])
kts = sorted(p for p in files if p.endswith(".kt"))
ktout = os.path.join(out, "kt-classes")
while kts:
    r = subprocess.run(["java", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect",
                        "-jvm-target", "1.8", "-nowarn", "-Xnullability-annotations=@android.annotation:warn", "-d", ktout, "-cp", cp,
                        "-Xjava-source-roots=" + ",".join(ROOTS + [rdir])] + kts, capture_output=True, text=True)
    bad = {p for p in kts if re.search(r"(?m)^(e: file://%s/)?%s:\d+:\d+:? (error)?" % (re.escape(ROOT), re.escape(p)),
                                       r.stdout + r.stderr)}
    if r.returncode == 0:
        break
    open(os.path.join(out, "kotlinc.txt"), "w").write(r.stdout + r.stderr)
    if not bad:
        sys.exit("kotlinc failed without a file to leave out:\n" + (r.stdout + r.stderr)[-3000:])
    kts = [p for p in kts if p not in bad]
print("kotlin that compiles: %s" % " ".join(kts), file=sys.stderr)
excluded = {p for p in files if p.endswith(".kt") and p not in kts}
cp = ktout + ":" + cp
rounds = 0
while True:
    rounds += 1
    srcs = [p for p in files if p not in excluded and p.endswith(".java")]
    with open(os.path.join(out, "srcs.txt"), "w") as f:
        f.write("\n".join(srcs + rfiles))
    r = subprocess.run(["javac", "-d", os.path.join(out, "classes"), "-cp", cp, "-sourcepath", "", "-implicit:none",
                        "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8", "-J-Xmx4g",
                        "@" + os.path.join(out, "srcs.txt")], capture_output=True, text=True)
    err = r.stdout + r.stderr
    open(os.path.join(out, "javac-round%d.txt" % rounds), "w").write(err)
    bad = set()
    for line in err.splitlines():
        mm = re.match(r"^(\S+\.java):\d+: error:", line)
        if mm and mm.group(1) in files:
            bad.add(mm.group(1))
    if r.returncode != 0 and not bad:
        print(err[-3000:])
        sys.exit("javac failed without a file to leave out")
    print("round %d: %d files fail" % (rounds, len(bad)), file=sys.stderr)
    if not bad:
        break
    excluded |= bad
exc = sorted(files[p] for p in excluded)
print("\n".join(exc) if dry else "%d excluded of %d" % (len(exc), len(files)))
if not dry:
    body = "".join("                        <exclude>%s</exclude>\n" % e.replace("$", "?") for e in exc)
    pom = re.sub(r"(<!-- temporary: files that can't compile yet -->\n)(.*?)(\s*</excludes>)",
                 lambda mm: mm.group(1) + body + mm.group(3).lstrip("\n"), pom, flags=re.S)
    kbody = "".join("                                <sourceDir>${project.basedir}/%s</sourceDir>\n" % p for p in kts)
    pom = re.sub(r"(<!-- the Kotlin files that compile -->\n)(.*?)(\s*</sourceDirs>)",
                 lambda mm: mm.group(1) + kbody + mm.group(3).lstrip("\n"), pom, flags=re.S)
    open("pom.xml", "w").write(pom)
