#!/usr/bin/env python3
"""Finds the files of src/main/java that compile now and lists the rest, with a reason each.

Run after `mvn -B compile` (or any build that got past generate-sources: it needs the AAR classes in
target/classes and the generated R). It compiles src/main/java + stubs/ + the generated R with javac,
without a source path, drops every file that has an error, and repeats until the rest compiles
alone. It then writes the dropped files into pom.xml (<!-- BEGIN not built --> ... <!-- END not
built -->) and README.md (between <!-- BEGIN not built --> and <!-- END not built -->).
Usage: python3 tools/not-built.py [--dry]   (--dry: print the list, write nothing)"""
import collections, os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
SRC = 'src/main/java/'


def java_files(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)


cp_file = tempfile.mktemp()
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', f'-Dmdep.outputFile={cp_file}'],
               check=True, stdout=subprocess.DEVNULL)
cp = 'target/classes:' + open(cp_file).read().strip()
every = [f[len(SRC):] for f in java_files(SRC)]
fixed = java_files('stubs') + java_files('target/generated-sources/r')
excluded, reasons = [], {}
out = tempfile.mkdtemp()
while True:
    inc = [SRC + f for f in every if f not in reasons] + fixed
    args = tempfile.mktemp()
    open(args, 'w').write('\n'.join(inc))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '--release', '17',
                        '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-XDshould-stop.ifNoError=FLOW',
                        '-implicit:none', '-d', out, '-cp', cp, '@' + args], capture_output=True, text=True)
    errs = collections.defaultdict(list)
    cur = None
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error: (.*)', line)
        if m:
            cur = m.group(1)
            errs[cur].append(m.group(2))
        elif cur and line.strip().startswith('symbol:'):
            errs[cur][-1] += ' | ' + line.strip()
    others = [f for f in errs if not f.startswith(SRC)]
    if others:
        sys.exit('errors outside src/main/java:\n' + r.stderr[:5000])
    if not errs:
        break
    for f, es in errs.items():
        miss = collections.Counter()
        for e in es:
            m = re.search(r'package (\S+) does not exist', e)
            if m:
                miss[m.group(1)] += 1
                continue
            m = re.search(r'symbol:\s+(class|variable|method) (\S+)', e)
            if m:
                miss[m.group(2)] += 1
        name = f[len(SRC):]
        if miss:
            top = [k for k, _ in miss.most_common(3)]
            reasons[name] = 'waits for missing ' + ', '.join(top) + (f' (+{len(miss) - 3} more)' if len(miss) > 3 else '')
        else:
            reasons[name] = 'error: ' + es[0][:120]
names = sorted(reasons)
if '--dry' in sys.argv:
    print(''.join(f'{n}: {reasons[n]}\n' for n in names), end='')
    sys.exit(0)
s = open('pom.xml').read()
b, e = '            <!-- BEGIN not built -->\n', '            <!-- END not built -->'
i, j = s.index(b) + len(b), s.index(e)
open('pom.xml', 'w').write(s[:i] + ''.join(f'            <exclude>{n}</exclude>\n' for n in names) + s[j:])
s = open('README.md').read()
b, e = '<!-- BEGIN not built -->\n', '<!-- END not built -->'
i, j = s.index(b) + len(b), s.index(e)
open('README.md', 'w').write(s[:i] + ''.join(f'- `{n}`: {reasons[n]}\n' for n in names) + s[j:])
print(f'not-built: {len(names)} of {len(every)} files of src/main/java not built')
