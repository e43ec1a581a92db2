import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, Java source-file mode: `java AarPrep.java ...`).
 *
 * 1. unpacks every *.aar in --aars (copied there by dependency:copy-dependencies) into --work/<name>/
 * 2. merges each AAR's classes.jar and libs/*.jar into --classes (so javac, kotlinc and surefire see them);
 *    AARs in --test-aars go into --test-classes instead
 * 3. runs aapt once over the app's res + every AAR's res: R.java for the app package and, through
 *    --extra-packages, for every library package; and the resource apk (-F) Robolectric loads.
 *
 * 4. --jetify PREFIXES (comma-separated AAR file-name prefixes) with --jetify-map FILE: rewrites the
 *    old support-library class names in those AARs' classes (constant pool) and res to AndroidX.
 *
 * Options: --aars DIR --test-aars DIR --work DIR --classes DIR --test-classes DIR --manifest FILE
 *          --res DIR --assets DIR --framework APK --r-out DIR --apk FILE [--aapt EXE] [--aapt-extra "ARGS"]
 */
public class AarPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i], args[i + 1]);
        Path work = Paths.get(req(o, "--work"));
        // up to date? (every input older than the stamp, and the outputs still there)
        Path stamp = work.resolve("aar-prep.stamp");
        Path classesMarker = Paths.get(req(o, "--classes")).resolve("META-INF/aar-prep.marker");
        List<Path> inputs = new ArrayList<>();
        for (String k : List.of("--aars", "--test-aars", "--manifest", "--res", "--assets", "--jetify-map", "--also-watch")) {
            if (o.containsKey(k)) for (String f : o.get(k).split(",")) inputs.add(Paths.get(f));
        }
        long newest = 0;
        for (Path in : inputs) newest = Math.max(newest, newestMtime(in));
        if (Files.exists(stamp) && Files.exists(classesMarker) && Files.exists(Paths.get(req(o, "--apk")))
                && Files.getLastModifiedTime(stamp).toMillis() > newest) {
            System.out.println("[aar-prep] up to date");
            return;
        }
        if (o.containsKey("--jetify")) {
            jetifyPrefixes = Arrays.asList(o.get("--jetify").split(","));
            for (String line : Files.readAllLines(Paths.get(req(o, "--jetify-map")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int eq = line.indexOf('=');
                jetifyMap.put(line.substring(0, eq), line.substring(eq + 1));
            }
            List<String> keys = new ArrayList<>(jetifyMap.keySet());
            keys.sort((x, y) -> y.length() - x.length());
            jetifyPattern = Pattern.compile(keys.stream().map(Pattern::quote).collect(Collectors.joining("|")));
        }
        Path classes = Paths.get(req(o, "--classes"));
        List<Path> libs = unpackAll(Paths.get(req(o, "--aars")), work.resolve("main"), classes);
        if (o.containsKey("--test-aars")) {
            unpackAll(Paths.get(o.get("--test-aars")), work.resolve("test"), Paths.get(req(o, "--test-classes")));
        }

        // library packages (for R classes) and res dirs
        Pattern pkg = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
        Set<String> packages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                Matcher mm = pkg.matcher(Files.readString(m));
                if (mm.find()) packages.add(mm.group(1));
            }
            Path res = lib.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) { fixForAapt1(res); resDirs.add(res); }
        }

        if (!Files.exists(Paths.get(req(o, "--framework")))) {
            System.err.println("[aar-prep] " + o.get("--framework") + " missing: apt-get install aapt android-framework-res");
            System.exit(2);
        }
        Path rOut = Paths.get(req(o, "--r-out"));
        Files.createDirectories(rOut);
        Path apk = Paths.get(req(o, "--apk"));
        Files.createDirectories(apk.toAbsolutePath().getParent());

        List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("--aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", req(o, "--manifest"), "-I", req(o, "--framework"), "-S", req(o, "--res")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        String assets = o.get("--assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        // R classes only for library packages that some library class refers to (all of them
        // with --all-r), plus those named in --extra-r (e.g. a library R the app's code uses)
        if (!o.containsKey("--all-r")) packages.retainAll(referencedR);
        if (o.containsKey("--extra-r")) packages.addAll(Arrays.asList(o.get("--extra-r").split("[:,]")));
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", apk.toString()));
        String extra = o.get("--aapt-extra");
        if (extra != null && !extra.isBlank()) cmd.addAll(Arrays.asList(extra.trim().split("\\s+")));

        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        System.out.println("[aar-prep] " + libs.size() + " AARs, " + resDirs.size() + " with res, R packages: " + packages);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[aar-prep] aapt failed (exit " + rc + "); command in " + work.resolve("aapt-command.txt"));
            System.exit(rc);
        }
        Files.createDirectories(classesMarker.getParent());
        Files.writeString(classesMarker, "AAR classes merged here by build-tools/AarPrep.java\n");
        Files.writeString(stamp, String.join(" ", cmd) + "\n");
    }

    static long newestMtime(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        if (!Files.isDirectory(p)) return Files.getLastModifiedTime(p).toMillis();
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> { try { return Files.getLastModifiedTime(f).toMillis(); } catch (IOException e) { return Long.MAX_VALUE; } })
                    .max().orElse(0);
        }
    }

    // aapt2-only syntax in AAR values files that Debian's aapt (aapt1) rejects
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile(
            "<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");

    /** Rewrites the unpacked AAR's values XML in place into what aapt1 accepts. */
    static void fixForAapt1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String t = Files.readString(f);
            if (!f.getParent().getFileName().toString().startsWith("values")) {
                // aapt2 allows a forward reference to an id declared later; aapt1 needs "@+id/"
                String u = t.replace("\"@id/", "\"@+id/");
                if (!u.equals(t)) Files.writeString(f, u);
                continue;
            }
            String u = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher m = ANDROID_ATTR_FORMAT.matcher(u);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String n = m.group(1) != null ? m.group(1) : m.group(2);
                m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"" + n + "\""));
            }
            m.appendTail(sb);
            u = sb.toString();
            if (!u.equals(t)) Files.writeString(f, u);
        }
    }

    static String req(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k);
        return v;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Unpacks each AAR of dir into work/<file name without .aar>/ and merges its jars into classesOut. */
    static List<Path> unpackAll(Path dir, Path work, Path classesOut) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classesOut);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dest = work.resolve(name);
            unzip(aar, dest, null);
            boolean jetify = jetifyPrefixes.stream().anyMatch(name::startsWith);
            Path cj = dest.resolve("classes.jar");
            if (Files.exists(cj)) {
                if (jetify) jetifyJar(cj, name);
                unzip(cj, classesOut, "META-INF/MANIFEST.MF");
                scanRefs(cj);
            }
            if (jetify && Files.isDirectory(dest.resolve("res"))) jetifyRes(dest.resolve("res"));
            Path libsDir = dest.resolve("libs");
            if (Files.isDirectory(libsDir)) {
                try (Stream<Path> s = Files.list(libsDir)) {
                    for (Path j : s.filter(f -> f.toString().endsWith(".jar")).collect(Collectors.toList())) {
                        unzip(j, classesOut, "META-INF/MANIFEST.MF");
                        scanRefs(j);
                    }
                }
            }
            out.add(dest);
        }
        return out;
    }

    /** Packages whose R class some library class refers to ("a/b/c/R$..." in a class file). */
    static final Set<String> referencedR = new TreeSet<>();
    static final Pattern R_REF = Pattern.compile("([A-Za-z0-9_]+(?:/[A-Za-z0-9_]+)*)/R\\$[a-z]");

    static void scanRefs(Path jar) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                Matcher m = R_REF.matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
                while (m.find()) referencedR.add(m.group(1).replace('/', '.'));
            }
        }
    }

    static List<String> jetifyPrefixes = new ArrayList<>();
    static final Map<String, String> jetifyMap = new HashMap<>();
    static Pattern jetifyPattern;

    static String jetifyString(String v) {
        Matcher m = jetifyPattern.matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(jetifyMap.get(m.group())));
        m.appendTail(sb);
        return sb.toString();
    }

    /** Rewrites classes.jar in place: class names in every class file's constant pool. */
    static void jetifyJar(Path jar, String aarName) throws IOException {
        Path tmp = jar.resolveSibling("classes-jetified.jar");
        Set<String> left = new TreeSet<>();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)));
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) b = jetifyClass(b, left);
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
                out.closeEntry();
            }
        }
        Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
        if (!left.isEmpty()) System.out.println("[aar-prep] WARNING " + aarName + ": support-library names with no mapping: " + left);
    }

    static byte[] jetifyClass(byte[] b, Set<String> left) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());        // magic
        out.writeInt(in.readInt());        // minor, major
        int n = in.readUnsignedShort();
        out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    String v = in.readUTF();
                    String w = jetifyString(v);
                    Matcher lm = Pattern.compile("android/support/[A-Za-z0-9_/$]+").matcher(w);
                    while (lm.find()) left.add(lm.group());
                    out.writeUTF(w);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        in.transferTo(out);
        out.flush();
        return bo.toByteArray();
    }

    /** Support-library class names used as XML tags or attribute values in res. */
    static void jetifyRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String t = Files.readString(f);
            if (!t.contains("android.support.")) continue;
            Matcher m = Pattern.compile("android\\.support\\.[A-Za-z0-9_.$]+").matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String mapped = jetifyString(m.group().replace('.', '/')).replace('/', '.');
                m.appendReplacement(sb, Matcher.quoteReplacement(mapped));
            }
            m.appendTail(sb);
            String u = sb.toString();
            Files.writeString(f, u);
        }
    }

    static void unzip(Path zip, Path dest, String skip) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(skip)) continue;
                Path t = root.resolve(e.getName()).normalize();
                if (!t.startsWith(root)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
