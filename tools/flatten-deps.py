#!/usr/bin/env python3
"""Flatten the dependency graph of Android (AAR/KMP) libraries for Maven.

Why: AndroidX POMs (Gradle-published) (1) pin versions with ranges like [1.7.8]
that make Maven fail with "Could not resolve version conflict", and (2) often
name an AAR-only artifact without <type>aar</type>, so Maven looks for a .jar
that does not exist.  This tool walks the POMs itself (Gradle semantics: the
highest requested version wins), and prints <dependency> entries with the right
<type> and an exclusion of everything, so Maven resolves nothing on its own for
those groups.  Non-Android artifacts (kotlin, kotlinx, guava, okio ...) are
printed as ordinary dependencies (no exclusions; Maven resolves them).

usage: flatten-deps.py main.txt [test.txt]   (one g:a:v per line, # comments)
POMs are fetched with `mvn dependency:get` into ~/.m2 when missing.
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"
ANDROID_GROUPS = ("androidx.", "com.google.android.material", "com.google.android.", "io.coil-kt", "com.mikepenz", "com.airbnb.android", "com.github.jenly1314")

def is_android(g):
    return g.startswith(ANDROID_GROUPS)

def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")

def fetch(gavs):
    from concurrent.futures import ThreadPoolExecutor
    missing = sorted(set(x for x in gavs if not os.path.exists(pom_path(*x)) and x not in TRIED))
    TRIED.update(missing)
    def one(x):
        g, a, v = x
        subprocess.run(["mvn", "-q", "-B", "dependency:get", "-Dtransitive=false",
                        f"-Dartifact={g}:{a}:{v}:pom"], stdout=subprocess.DEVNULL)
    with ThreadPoolExecutor(6) as ex:
        list(ex.map(one, missing))

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:  # qualifiers (alpha, beta, rc) sort below a release
            out.append((1, 0, p))
    out.append((1.5, 0, ""))
    return out

def clean_version(v):
    v = v.strip()
    if v.startswith("[") or v.startswith("("):
        v = v.strip("[]()").split(",")[0].strip()
    return v

_cache = {}
MISSING = set()
TRIED = set()
def read_pom(g, a, v):
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([key])
    if not os.path.exists(p):
        MISSING.add(f"{g}:{a}:{v}")
        _cache[key] = ("missing", [])
        return _cache[key]
    root = ET.parse(p).getroot()
    def t(el, name, default=None):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else default
    props = {"project.version": v, "version": v, "project.groupId": g}
    pr = root.find(NS + "properties")
    if pr is not None:
        for c in pr:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    def interp(s):
        return re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s) if s else s
    packaging = t(root, "packaging", "jar")
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            scope = t(d, "scope", "compile")
            if scope not in ("compile", "runtime") or t(d, "optional") == "true":
                continue
            dv = interp(t(d, "version"))
            if not dv or "${" in dv:
                continue
            deps.append((interp(t(d, "groupId")), interp(t(d, "artifactId")), clean_version(dv)))
    _cache[key] = (packaging, deps)
    return _cache[key]

def closure(tops):
    """Gradle-like: highest requested version wins; iterate to a fixpoint."""
    sel = {}
    for g, a, v in tops:
        if (g, a) not in sel or vkey(v) > vkey(sel[(g, a)]):
            sel[(g, a)] = v
    while True:
        requested = {}
        for g, a, v in tops:
            requested.setdefault((g, a), []).append(v)
        seen, stack = set(), [(g, a) for g, a, _ in tops]
        while stack:
            fetch([(g, a, sel[(g, a)]) for g, a in stack if is_android(g) and (g, a) not in seen])
            ga = stack.pop()
            if ga in seen:
                continue
            seen.add(ga)
            if not is_android(ga[0]):
                continue  # leave non-Android artifacts to Maven
            _, deps = read_pom(ga[0], ga[1], sel[ga])
            for dg, da, dv in deps:
                requested.setdefault((dg, da), []).append(dv)
                sel.setdefault((dg, da), dv)
                stack.append((dg, da))
        new = {ga: max(vs, key=vkey) for ga, vs in requested.items() if ga in seen}
        if new == {k: sel[k] for k in new} and set(new) == set(k for k in sel if k in seen):
            return {ga: new[ga] for ga in seen}
        sel.update(new)

# AndroidX groups whose artifacts Gradle keeps at one version (Gradle module metadata
# "constraints", which POMs lack): raise every member to the group's highest version
# when that version is served.
ALIGN = ("androidx.lifecycle", "androidx.compose.ui", "androidx.compose.runtime",
         "androidx.compose.foundation", "androidx.compose.animation", "androidx.navigation",
         "androidx.activity", "androidx.fragment", "androidx.savedstate", "androidx.appcompat")

def aligned_closure(tops):
    extra = []
    while True:
        sel = closure(tops + extra)
        groupmax = {}
        for (g, a), v in sel.items():
            if g in ALIGN and (g not in groupmax or vkey(v) > vkey(groupmax[g])):
                groupmax[g] = v
        want = [(g, a, groupmax[g]) for (g, a), v in sel.items()
                if g in groupmax and v != groupmax[g] and (g, a, groupmax[g]) not in extra]
        fetch(want)
        want = [x for x in want if os.path.exists(pom_path(*x))]
        if not want:
            return sel
        extra += want

def packaging_of(g, a, v):
    pk, _ = read_pom(g, a, v)
    return "aar" if pk == "aar" else ("pom" if pk == "pom" else "jar")

# declared by hand in the pom (Kotlin and coroutines versions follow the Kotlin compiler / BOMs)
SKIP = re.compile(r"^(org\.jetbrains\.kotlin:.*|org\.jetbrains\.kotlinx:kotlinx-coroutines-.*|junit:junit)$")

def topo(sel, tops):
    """Dependents before their dependencies (reverse DFS post-order from the tops), so that
    the AAR res dirs can be given to aapt1 in AGP's priority order (aapt1: first -S wins)."""
    order, done = [], set()
    def visit(ga):
        if ga in done or ga not in sel:
            return
        done.add(ga)
        if is_android(ga[0]):
            for dg, da, _ in read_pom(ga[0], ga[1], sel[ga])[1]:
                visit((dg, da))
        order.append(ga)
    for g, a, _ in tops:
        visit((g, a))
    for ga in sorted(sel):
        visit(ga)
    return list(reversed(order))

def emit(sel, scope, tops):
    out = []
    for (g, a) in topo(sel, tops):
        v = sel[(g, a)]
        if SKIP.match(f"{g}:{a}"):
            continue
        sc = "" if scope == "compile" else f"<scope>{scope}</scope>"
        if is_android(g):
            typ = packaging_of(g, a, v)
            ty = "" if typ == "jar" else f"<type>{typ}</type>"
            out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{sc}"
                       f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
        else:
            out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{sc}</dependency>")
    return out

def read_list(path):
    res = []
    for line in open(path):
        line = line.split("#")[0].strip()
        if line:
            g, a, v = line.split(":")[:3]
            res.append((g, a, v))
    return res

if __name__ == "__main__":
    main = read_list(sys.argv[1])
    test = read_list(sys.argv[2]) if len(sys.argv) > 2 else []
    allsel = aligned_closure(main + test)          # one version per artifact for both class paths
    mainsel = aligned_closure(main)
    mainset = {ga: allsel[ga] for ga in mainsel}
    testonly = {ga: v for ga, v in allsel.items() if ga not in mainsel}
    print("    <!-- generated by tools/flatten-deps.py: main -->")
    print("\n".join(emit(mainset, "compile", main)))
    if test:
        print("    <!-- generated by tools/flatten-deps.py: test only -->")
        print("\n".join(emit(testonly, "test", test)))
    if MISSING:
        print("<!-- NOT SERVED (no POM): " + " ".join(sorted(MISSING)) + " -->", file=sys.stderr)
    bumped = [f"{g}:{a} {mainsel[(g,a)]} -> {allsel[(g,a)]}" for (g, a) in mainsel if mainsel[(g, a)] != allsel[(g, a)]]
    if bumped:
        print("<!-- versions raised by test deps: " + "; ".join(bumped) + " -->", file=sys.stderr)
