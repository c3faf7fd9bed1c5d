/*
 * Prepares an Android build from the artifacts Maven left under target/aars/main and
 * target/aars/test. Without the target/aar/.done marker, each artifact is jetified if needed,
 * unpacked and extracted, and each main library's resources are compiled. With the marker, the
 * loop only rereads the unpacked manifests to rebuild the package and zip lists. The app's own
 * resources are compiled and the aapt2 link runs on every run, and each external tool goes through
 * run.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven before compile: jetifies the artifacts built on the old support
 * library, puts the classes of every AAR on the class path (target/classes, or
 * target/test-aar-classes for test AARs) and links the resources of the AARs and of the app with
 * aapt2 into target/app.ap_ and the R classes under target/generated-sources/r.
 * Arguments: the project's base directory and the framework-res.apk to link against.
 */
public class Prepare {

    /** File-name prefixes (groupId.artifactId) of the artifacts that use android.support.*. */
    private static final String[] SUPPORT_ARTIFACTS = {
            "com.afollestad.material-dialogs.core", "me.zhanghai.android.materialprogressbar",
            "com.github.machinarius.preferencefragment", "com.github.lecho.hellocharts-library",
            "com.h6ah4i.android.widget.advrecyclerview"};

    /**
     * Takes the first package="..." attribute found in the manifest text; package="a.b" yields
     * group 1 "a.b".
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        String framework = args[1];
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar");
        Path resZips = target.resolve("res");
        List<String> packages = new ArrayList<>();
        List<String> libraryZips = new ArrayList<>();

        // The marker is written only after the whole artifact loop, so a run that throws part way
        // leaves it absent and the next run redoes all unpacking and compiling.
        boolean fresh = !Files.exists(unpacked.resolve(".done"));
        // main is handled before test; only main AARs feed the resource link, while test AARs give
        // classes only.
        for (String scope : new String[]{"main", "test"}) {
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-aar-classes");
            // The listing is sorted, so artifacts are handled in a stable order; a missing scope
            // directory yields no artifacts.
            for (Path artifact : list(target.resolve("aars").resolve(scope))) {
                // Strips one trailing .aar or .jar: foo-1.0.aar gives foo-1.0, which names both
                // the unpack directory and the resource zip.
                String name = artifact.getFileName().toString().replaceAll("\\.(aar|jar)$", "");
                Path dir = unpacked.resolve(name);
                if (fresh) {
                    // Returns a jetified copy under target/jetified when the file name matches a
                    // support artifact, otherwise the same path.
                    artifact = jetify(artifact, target.resolve("jetified"));
                    // Plain jars carry no resources, so their classes go straight to the class
                    // path and the resource step is skipped.
                    if (artifact.toString().endsWith(".jar")) {
                        unzip(artifact, classes, true);
                        continue;
                    }
                    // The whole AAR is unpacked because its manifest and res directory are read
                    // below and again on later runs.
                    unzip(artifact, dir, false);
                    for (Path jar : jarsOf(dir)) {
                        unzip(jar, classes, true);
                    }
                }
                // On later runs this also skips plain jars, whose unpack directory was never
                // created.
                if (!Files.exists(dir.resolve("AndroidManifest.xml"))) {
                    continue;
                }
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // Needs a package attribute and at least one regular file under res; an AAR with
                // an empty or absent res is neither compiled nor linked.
                if (scope.equals("main") && m.find() && hasFiles(dir.resolve("res"))) {
                    packages.add(m.group(1));
                    Path zip = resZips.resolve(name + ".zip");
                    if (fresh) {
                        Files.createDirectories(resZips);
                        run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip.toString());
                    }
                    // Added on every run; later runs rely on the zip compiled by the run that
                    // wrote the marker.
                    libraryZips.add(zip.toString());
                }
            }
        }
        Files.createDirectories(unpacked);
        Files.writeString(unpacked.resolve(".done"), "");

        Path appZip = resZips.resolve("app.zip");
        // The app's resources are always recompiled from src/main/res, even when the libraries are
        // not.
        Files.deleteIfExists(appZip);
        run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());

        // --extra-packages joins the library packages with colons, e.g. a.b and c.d give a.b:c.d,
        // so R classes are generated for them as well as for the app.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", framework,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--java", target.resolve("generated-sources/r").toString(),
                "--extra-packages", String.join(":", packages),
                "-o", target.resolve("app.ap_").toString()));
        // Later -R inputs override earlier ones with the same resource name, so library zips come
        // first and the app zip last.
        for (String zip : libraryZips) {
            link.add("-R");
            link.add(zip);
        }
        link.add("-R");
        link.add(appZip.toString());
        run(link.toArray(new String[0]));
    }

    /**
     * The first prefix that matches the file name wins; the output keeps the file name, so a later
     * run overwrites the earlier jetified copy.
     */
    private static Path jetify(Path artifact, Path outDir) throws IOException {
        String name = artifact.getFileName().toString();
        for (String prefix : SUPPORT_ARTIFACTS) {
            if (name.startsWith(prefix)) {
                Files.createDirectories(outDir);
                Path out = outDir.resolve(name);
                Processor processor = Processor.Companion.createProcessor3(
                        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                processor.transform2(Set.of(new FileMapping(artifact.toFile(), out.toFile())), true, false);
                return out;
            }
        }
        return artifact;
    }

    /**
     * Returns an empty list for a missing path or a plain file instead of throwing;
     * try-with-resources closes the directory stream.
     */
    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return Collections.emptyList();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    /**
     * classes.jar comes first, then every entry of libs in sorted order whatever its extension; a
     * jar extracted later replaces same-named classes from an earlier one.
     */
    private static List<Path> jarsOf(Path aar) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) {
            jars.add(aar.resolve("classes.jar"));
        }
        jars.addAll(list(aar.resolve("libs")));
        return jars;
    }

    /**
     * Walks every depth, so a res tree holding only empty folders counts as having no files.
     */
    private static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** Extracts a zip; for class jars only the classes, and never over the app's own classes. */
    private static void unzip(Path zip, Path outDir, boolean classesOnly) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Directory entries are skipped because parents are created per file below; in
                // class mode, entries such as META-INF/MANIFEST.MF are dropped.
                if (e.isDirectory() || (classesOnly && !e.getName().endsWith(".class"))) {
                    continue;
                }
                // Normalising turns a name such as ../x into a path outside outDir, which the
                // check then skips.
                Path out = outDir.resolve(e.getName()).normalize();
                if (!out.startsWith(outDir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    // Overwrites, so reruns and later artifacts replace earlier files of the same
                    // name.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void run(String... command) throws IOException, InterruptedException {
        // Stderr is merged into stdout so one stream holds all output for the error message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a process filling its pipe is never left
        // blocked.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any non-zero exit throws, ending main with the full command line and the tool's output.
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed:\n" + output);
        }
    }
}
