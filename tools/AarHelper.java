/*
 * Unpacks each listed AAR into the Maven output directories, then generates R classes with aapt.
 * main reads the two class-path lists and walks each AAR's entries. Embedded jars go to copyJar,
 * which writes their files straight into the output directory and collects META-INF/services text
 * in a map shared across all AARs. Resources, the manifest and R.txt are extracted under
 * target/aars, with values XML passed through rewriteValues. Merged service files are written only
 * after every AAR has been read, and aapt then runs once over the app's res plus every extracted
 * res directory.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper (JDK only): Maven puts no AAR on a class path, so this copies each AAR's classes.jar
 * and libs/*.jar into target/classes (compile AARs) or target/test-classes (test-only AARs), merging
 * META-INF/services, extracts each AAR's res/ and manifest, and runs aapt over the app's resources and
 * theirs. Arguments: targetDir srcMainDir framework-res.apk genDir.
 */
public class AarHelper {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), srcMain = Paths.get(args[1]), gen = Paths.get(args[3]);
        String frameworkRes = args[2];
        List<String> compile = readList(target.resolve("aar-compile.txt"));
        List<String> test = new ArrayList<>(readList(target.resolve("aar-test.txt")));
        // Removing compile entries from the test list means an AAR found in both is unpacked once,
        // into classes.
        test.removeAll(compile);
        // TreeMap keeps service files in sorted key order.
        Map<String, StringBuilder> services = new TreeMap<>();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : concat(compile, test)) {
            Path out = target.resolve(compile.contains(aar) ? "classes" : "test-classes");
            // Every ".aar" in the file name is dropped, so /repo/lib-1.0.aar is exploded into
            // target/aars/lib-1.0.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path exploded = target.resolve("aars").resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { copyJar(in, out, services); }
                    } else if (!e.isDirectory() && (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
                        Path dest = exploded.resolve(n);
                        Files.createDirectories(dest.getParent());
                        byte[] bytes = zip.getInputStream(e).readAllBytes();
                        // Only values XML is rewritten; other resources are copied byte for byte.
                        if (n.startsWith("res/values") && n.endsWith(".xml")) bytes = rewriteValues(bytes);
                        Files.write(dest, bytes);
                    }
                }
            }
            Path manifest = exploded.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                String m = Files.readString(manifest);
                int i = m.indexOf("package=\"");
                // The literal package=" is 9 characters long, so i + 9 is the first character of
                // the value and the next quote ends it: package="a.b" yields a.b. Only the first
                // occurrence is read.
                if (i >= 0) packages.add(m.substring(i + 9, m.indexOf('"', i + 9)));
            }
            if (Files.isDirectory(exploded.resolve("res"))) resDirs.add(exploded.resolve("res").toString());
        }
        for (Map.Entry<String, StringBuilder> s : services.entrySet()) {
            Path dest = target.resolve("classes").resolve(s.getKey());
            Files.createDirectories(dest.getParent());
            Files.writeString(dest, s.getValue());
        }
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("res"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-F", target.resolve("res/resources.ap_").toString(), "-J", gen.toString(),
                "-S", srcMain.resolve("res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // The app's own package is left out of the extra packages because aapt already writes its
        // R class from the -M manifest.
        packages.remove("com.bellebex.schoolbus.driver");
        cmd.add("--extra-packages");
        // The TreeSet gives a sorted, duplicate-free, colon-separated package list.
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and a non-zero exit stops the build
        // before the generated app R.java is deleted.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The committed R.java of the app is the one compiled.
        Files.deleteIfExists(gen.resolve("com/bellebex/schoolbus/driver/R.java"));
    }

    private static List<String> readList(Path file) throws IOException {
        // A missing or blank file yields an empty list; otherwise entries are split on the
        // platform path separator.
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static void copyJar(InputStream jar, Path out, Map<String, StringBuilder> services) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar manifests and signature files are skipped because every jar carries its own and
            // they would overwrite one another in the shared output directory.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
            byte[] bytes = zin.readAllBytes();
            if (n.startsWith("META-INF/services/")) {
                // A newline is appended after each jar's text so its last line cannot run into the
                // next jar's first line.
                services.computeIfAbsent(n, k -> new StringBuilder()).append(new String(bytes, StandardCharsets.UTF_8)).append('\n');
                continue;
            }
            Path dest = out.resolve(n);
            Files.createDirectories(dest.getParent());
            // A file already written by an earlier jar is overwritten by a later one with the same
            // name.
            Files.write(dest, bytes);
        }
    }

    /** aapt v1 takes neither aapt2's {@code <id name="x"/>} shorthand nor attributes that framework-res lacks. */
    private static byte[] rewriteValues(byte[] bytes) {
        // For example, <id name="x"/> becomes <item name="x" type="id"/>, and lStar attribute
        // declarations and usages are removed together with their leading whitespace.
        String s = new String(bytes, StandardCharsets.UTF_8)
                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                .replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "")
                .replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
