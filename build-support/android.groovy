// The Android part of the Maven build (gmavenplus, phase initialize); Maven alone knows no AARs.
// 1. Every resolved AAR: its classes.jar and libs/*.jar go into one jar under target/aar/, which then
//    stands as the artifact's file, on the class paths of Kotlin, javac, the tests and surefire.
// 2. The resources: each AAR's res/ and the app's src/main/res are compiled by Debian's aapt2 and
//    linked with the manifest into target/resources.ap_, every app resource at the id that the given
//    R.java holds (--stable-ids). aapt2 writes the libraries' R classes to target/generated-sources/r;
//    the app's R stays the given R.java, and a linked id that differs from it fails the build.
// 3. Robolectric finds resources.ap_ and the manifest through com/android/tools/test_config.properties.
import groovy.xml.XmlSlurper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = 'mz.co.logitrack.motorista'
def frameworkRes = new File(project.properties['framework.res'])
def aapt2 = 'aapt2'

def run = { List<String> cmd ->
    def proc = cmd.execute()
    def out = new StringBuilder()
    proc.consumeProcessOutput(out, out)
    if (proc.waitFor() != 0) {
        throw new IllegalStateException("${cmd.take(3).join(' ')} ... failed:\n${out.toString().take(20000)}")
    }
    out.toString()
}
def stale = { File output, List<File> inputs ->
    !output.exists() || inputs.any { it.exists() && it.lastModified() > output.lastModified() }
}

// ---- 1. AAR classes onto the class paths --------------------------------------------------------
def aarDir = new File(target, 'aar')
aarDir.mkdirs()
def libraries = []   // [name, package, res zip or null, has R.txt] of each AAR, deepest first
def aars = project.artifacts.findAll { it.type == 'aar' }
        .sort { -(it.dependencyTrail?.size() ?: 0) }
aars.each { a ->
    def aar = a.file
    def name = "${a.groupId}_${a.artifactId}_${a.baseVersion}"
    def jar = new File(aarDir, "${name}.jar")
    def unpacked = new File(aarDir, name)
    if (stale(jar, [aar])) {
        unpacked.deleteDir()
        unpacked.mkdirs()
        new ZipFile(aar).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.isDirectory()) return
                def f = new File(unpacked, e.name)
                f.parentFile.mkdirs()
                f.withOutputStream { it << zip.getInputStream(e) }
            }
        }
        def seen = [] as Set
        new ZipOutputStream(jar.newOutputStream()).withCloseable { out ->
            def inner = [new File(unpacked, 'classes.jar')] + (new File(unpacked, 'libs').listFiles()?.toList() ?: [])
            inner.findAll { it.name.endsWith('.jar') && it.exists() }.each { j ->
                new ZipFile(j).withCloseable { zip ->
                    zip.entries().each { e ->
                        if (e.isDirectory() || e.name.startsWith('META-INF/') && e.name.matches(/.*\.(SF|RSA|DSA)$/) || !seen.add(e.name)) return
                        out.putNextEntry(new ZipEntry(e.name))
                        out << zip.getInputStream(e)
                        out.closeEntry()
                    }
                }
            }
        }
    }
    a.file = jar
    def handler = new DefaultArtifactHandler('aar')
    handler.extension = 'jar'
    handler.language = 'java'
    handler.addedToClasspath = true
    a.artifactHandler = handler

    def manifest = new File(unpacked, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? new XmlSlurper().parse(manifest).@package.toString() : null
    def res = new File(unpacked, 'res')
    def rTxt = new File(unpacked, 'R.txt')
    libraries << [name: name, pkg: pkg, res: (res.list()?.length ? res : null), rTxt: rTxt.exists() && rTxt.length() > 0]
}

// ---- 2. Resources ---------------------------------------------------------------------------------
def resDir = new File(target, 'res')
resDir.mkdirs()

// aapt2 2.19 refuses some newer AAR resource syntax: a rewritten copy of each library's res/ is compiled.
def rewrite = { File from, File to ->
    def macros = [:]
    from.eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        }
    }
    def fractions = [] as Set
    from.eachFileRecurse { f ->
        if (f.name.endsWith('.xml')) (f.text =~ /<dimen name="([^"]+)">-?[0-9.]+%<\/dimen>/).each { m -> fractions << m[1] }
    }
    def ids = [] as Set
    from.eachFileRecurse { f ->
        if (f.isDirectory()) return
        def out = new File(to, from.toPath().relativize(f.toPath()).toString())
        out.parentFile.mkdirs()
        if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
        def t = f.getText('UTF-8')
        t = t.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
        macros.each { k, v -> t = t.replace("@macro/${k}", v) }
        t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
        t = t.replaceAll(/<dimen name="([^"]+)">(-?[0-9.]+)%<\/dimen>/, '<item name="$1" type="fraction">$2%</item>')
        fractions.each { n -> t = t.replace("@dimen/${n}<", "@fraction/${n}<").replace("@dimen/${n}\"", "@fraction/${n}\"") }
        (t =~ /@\+?id\/([A-Za-z0-9_]+)/).each { m -> ids << m[1] }
        out.setText(t, 'UTF-8')
    }
    def idFile = new File(to, 'values/zz_ids_usados.xml')
    idFile.parentFile.mkdirs()
    idFile.setText('<resources>\n' + ids.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
}
def compiledLibs = []
libraries.findAll { it.res }.each { lib ->
    def zip = new File(resDir, "${lib.name}.zip")
    if (stale(zip, [lib.res])) {
        def copy = new File(resDir, lib.name)
        copy.deleteDir()
        rewrite(lib.res, copy)
        run([aapt2, 'compile', '--dir', copy.path, '-o', zip.path])
    }
    compiledLibs << zip
}
def appRes = new File(base, 'src/main/res')
def appZip = new File(resDir, 'app.zip')
def appFiles = []
appRes.eachFileRecurse { if (it.isFile()) appFiles << it }
if (stale(appZip, appFiles + [appRes])) {
    appZip.delete()
    run([aapt2, 'compile', '--dir', appRes.path, '-o', appZip.path])
}

// R.java's fields, the ids the app's resources must keep.
def rJava = new File(base, "src/main/java/${appPackage.replace('.', '/')}/R.java")
def given = [:]
def type = null
rJava.eachLine { line ->
    def c = line =~ /static final class (\w+)/
    if (c) { type = c[0][1]; return }
    def f = line =~ /public static int (\w+) = (0x[0-9a-fA-F]+);/
    if (f && type) given["${type}/${f[0][1]}".toString()] = f[0][2].toLowerCase()
}
def stableIds = new File(target, 'stable-ids.txt')
stableIds.text = given.collect { k, v ->
    def (t, n) = k.split('/')
    "${appPackage}:${t}/${t == 'style' ? n.replace('_', '.') : n} = ${v}"
}.join('\n') + '\n'

// Framework names that the AARs' newer folders use and that API 29's framework-res.apk lacks
// (attr/lStar, color/system_*): a second include holding just those, at android-all's own ids.
def frameworkExtra = new File(target, 'framework-extra.apk')
if (!frameworkExtra.exists()) {
    def wanted = [attr: [] as Set, color: [] as Set]
    resDir.eachDir { d ->
        d.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8')
            (t =~ /android:attr\/(lStar)|android:(lStar)/).each { m -> wanted.attr << 'lStar' }
            (t =~ /@android:color\/(system_[a-z0-9_]+)/).each { m -> wanted.color << m[1] }
        }
    }
    def androidAll = project.artifacts.find { it.artifactId == 'android-all' }.file
    def loader = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
    def extraRes = new File(target, 'framework-extra/res/values')
    extraRes.mkdirs()
    def pub = new StringBuilder('<resources>\n')
    def values = new StringBuilder('<resources>\n')
    wanted.each { t, names ->
        def cls = Class.forName("android.R\$${t}", false, loader)
        names.each { n ->
            def id = cls.getField(n).getInt(null)
            pub << "    <public type=\"${t}\" name=\"${n}\" id=\"0x${Integer.toHexString(id).padLeft(8, '0')}\"/>\n"
            values << (t == 'attr' ? "    <attr name=\"${n}\" format=\"float\"/>\n" : "    <color name=\"${n}\">#ff808080</color>\n")
        }
    }
    new File(extraRes, 'public.xml').text = pub.append('</resources>\n').toString()
    new File(extraRes, 'values.xml').text = values.append('</resources>\n').toString()
    def extraManifest = new File(target, 'framework-extra/AndroidManifest.xml')
    extraManifest.text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    run(['aapt', 'package', '-x', '-f', '-M', extraManifest.path, '-S', extraRes.parentFile.path, '-F', frameworkExtra.path])
}

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def resourcesAp = new File(target, 'resources.ap_')
def genR = new File(target, 'generated-sources/r')
if (stale(resourcesAp, compiledLibs + [appZip, manifest, rJava])) {
    genR.deleteDir()
    genR.mkdirs()
    def cmd = [aapt2, 'link', '-o', resourcesAp.path, '-I', frameworkRes.path, '-I', frameworkExtra.path,
               '--manifest', manifest.path, '--stable-ids', stableIds.path, '--java', genR.path,
               '--custom-package', appPackage,
               '--auto-add-overlay', '--no-version-vectors']
    compiledLibs.each { cmd += ['-R', it.path] }
    cmd += ['-R', appZip.path]
    run(cmd)

    // The app's R is the given R.java: aapt2's copy gives the linked values, to check the ids and to
    // fill the libraries' R classes, then goes.
    def linkedR = new File(genR, "${appPackage.replace('.', '/')}/R.java")
    def linkedText = linkedR.text.replaceAll(/(?s)\/\*.*?\*\//, '')
    def values = [:]
    type = null
    linkedText.eachLine { line ->
        def c = line =~ /static final class (\w+)/
        if (c) { type = c[0][1]; return }
        def f = line =~ /public static final int(\[\])? (\w+)\s*=\s*([^;]+);?/
        if (f && type) values["${type}/${f[0][2]}".toString()] = f[0][3].trim()
    }
    // Arrays span several lines: read them from the text as a whole.
    (linkedText =~ /(?s)public static final int\[\] (\w+)=\{(.*?)\};/).each { m ->
        values["styleable/${m[1]}".toString()] = "{${m[2].replaceAll(/\s+/, ' ').trim()}}"
    }
    linkedR.delete()
    // Every resource that src/main/res defines must be one of R.java's, at R.java's id.
    def defined = [] as Set
    appRes.eachDir { d ->
        def t = d.name.split('-')[0]
        d.eachFile { f ->
            if (t != 'values') { defined << "${t}/${f.name.replaceAll(/\..*$/, '')}".toString(); return }
            def xml = new XmlSlurper().parse(f)
            xml.children().each { e ->
                def et = e.name() == 'item' ? e.@type.toString() : e.name().toString()
                if (et == 'string-array' || et == 'integer-array') et = 'array'
                if (et == 'declare-styleable') return
                defined << "${et}/${e.@name.toString().replace('.', '_')}".toString()
            }
        }
    }
    def wrong = defined.findAll { !given.containsKey(it) || values[it]?.toLowerCase() != given[it] }
    if (wrong) {
        resourcesAp.delete()
        throw new IllegalStateException('Resources not at the ids of R.java: ' +
                wrong.collect { "${it} linked ${values[it]} given ${given[it]}" }.join(', '))
    }

    // Each library's R class holds the symbols of its R.txt, at the linked values.
    libraries.findAll { it.rTxt && it.pkg && it.pkg != appPackage }.unique { it.pkg }.each { lib ->
        def byType = [:].withDefault { [] }
        new File(aarDir, "${lib.name}/R.txt").eachLine { line ->
            def parts = line.split(' ', 4)
            if (parts.length < 3) return
            def value = values["${parts[1]}/${parts[2]}".toString()]
            if (value != null) byType[parts[1]] << "        public static final ${parts[0]} ${parts[2]} = ${value};"
        }
        def out = new File(genR, "${lib.pkg.replace('.', '/')}/R.java")
        out.parentFile.mkdirs()
        out.text = "package ${lib.pkg};\n\npublic final class R {\n" + byType.collect { t, fields ->
            "    public static final class ${t} {\n${fields.join('\n')}\n    }\n"
        }.join('') + "}\n"
    }
}

// ---- 3. Robolectric's view of the app -------------------------------------------------------------
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${resourcesAp.absolutePath}
android_custom_package=${appPackage}
"""
