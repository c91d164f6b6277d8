import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build-time helper run by exec-maven-plugin with the JDK's single-file source launcher
 * ("java AarTool.java ..."). It does what the Android Gradle plugin would do for a
 * Robolectric test build, with Debian's aapt (v1, Android 10):
 *
 * <ol>
 *   <li>explodes every AAR (Maven resolves them, but puts none on a class path);
 *   <li>unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs) or
 *       target/test-classes (test-only AARs), so javac, kotlinc and surefire see them;
 *   <li>rewrites the AARs' res/ folders into the dialect aapt v1 accepts (they are written
 *       for aapt2);
 *   <li>builds a small "android" package with the framework symbols that newer AARs
 *       reference but Debian's framework-res.apk (API 29) lacks, using the real IDs from the
 *       android-all jar's android.R, and gives it to aapt as a second -I;
 *   <li>runs aapt package, producing the resources apk (.ap_) and R.txt;
 *   <li>writes R.java for the app package (all symbols) and for every library package (its
 *       own R.txt symbols, with the app's final IDs), like AGP does.
 * </ol>
 */
public class AarTool {

  public static void main(String[] args) throws Exception {
    Map<String, String> o = new LinkedHashMap<>();
    for (int i = 0; i < args.length; i += 2) {
      if (!args[i].startsWith("--") || i + 1 >= args.length) {
        throw new IllegalArgumentException("expected --key value pairs, got " + args[i]);
      }
      o.put(args[i].substring(2), args[i + 1]);
    }
    long start = System.currentTimeMillis();
    Path work = Path.of(req(o, "work"));
    deleteTree(work);
    Files.createDirectories(work);

    List<Lib> libs = explode(Path.of(req(o, "aars")), work.resolve("main"), Path.of(req(o, "classes")));
    if (o.containsKey("test-aars")) {
      explode(Path.of(o.get("test-aars")), work.resolve("test"), Path.of(req(o, "test-classes")));
    }

    Path appRes = Path.of(req(o, "res"));
    Path aaptRes = work.resolve("aapt-res");
    List<Path> libResDirs = rewriteLibraryResources(libs, aaptRes);
    Path idsRes = aaptRes.resolve("zz-ids");
    List<Path> allRes = new ArrayList<>();
    if (Files.isDirectory(appRes)) allRes.add(appRes);
    allRes.addAll(libResDirs);
    predeclareIds(allRes, idsRes);

    String aapt = o.getOrDefault("aapt", "aapt");
    Path framework = Path.of(req(o, "framework"));
    Path fwExt = buildFrameworkExtension(aapt, framework, Path.of(req(o, "android-jar")), allRes,
        work.resolve("framework-ext"));

    Path assets = mergeAssets(libs, o.get("assets"), work.resolve("assets"));

    Path apk = Path.of(req(o, "apk"));
    Files.createDirectories(apk.getParent());
    Path symbols = work.resolve("symbols");
    Path rJava = work.resolve("aapt-r");
    Files.createDirectories(symbols);
    Files.createDirectories(rJava);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", req(o, "manifest"), "-I", framework.toString()));
    if (fwExt != null) cmd.addAll(List.of("-I", fwExt.toString()));
    for (Path r : allRes) cmd.addAll(List.of("-S", r.toString()));
    cmd.addAll(List.of("-S", idsRes.toString()));
    if (assets != null) cmd.addAll(List.of("-A", assets.toString()));
    if (o.containsKey("aapt-extra")) {
      for (String s : o.get("aapt-extra").trim().split("\\s+")) if (!s.isEmpty()) cmd.add(s);
    }
    cmd.addAll(List.of("-J", rJava.toString(), "--output-text-symbols", symbols.toString(),
        "-F", apk.toString()));
    run(cmd);

    Path rOut = Path.of(req(o, "r-out"));
    deleteTree(rOut);
    writeRClasses(symbols.resolve("R.txt"), rJava, libs, rOut,
        Boolean.parseBoolean(o.getOrDefault("non-constant-id", "false")));
    System.out.printf("[AarTool] %d AARs, resources apk %s, in %d ms%n", libs.size(), apk,
        System.currentTimeMillis() - start);
  }

  // ---------------------------------------------------------------- AARs and their classes

  record Lib(String name, Path dir, String pkg) {}

  static List<Lib> explode(Path aarDir, Path into, Path classesDir) throws IOException {
    List<Lib> libs = new ArrayList<>();
    if (!Files.isDirectory(aarDir)) return libs;
    Files.createDirectories(classesDir);
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarDir)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = into.resolve(name);
      unzip(aar, dir, e -> true);
      try (Stream<Path> s = Files.walk(dir)) {
        for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList())) {
          String rel = dir.relativize(jar).toString().replace('\\', '/');
          if (rel.equals("classes.jar") || rel.matches("libs/[^/]+\\.jar")) {
            unzip(jar, classesDir, e -> !e.equals("META-INF/MANIFEST.MF")
                && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") && !e.equals("module-info.class")
                && !e.startsWith("META-INF/versions/"));
          }
        }
      }
      String pkg = null;
      Path manifest = dir.resolve("AndroidManifest.xml");
      if (Files.exists(manifest)) {
        Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (m.find()) pkg = m.group(1);
      }
      libs.add(new Lib(name, dir, pkg));
    }
    return libs;
  }

  interface EntryFilter { boolean accept(String name); }

  static void unzip(Path zip, Path dest, EntryFilter filter) throws IOException {
    Path root = dest.toAbsolutePath().normalize();
    try (ZipFile zf = new ZipFile(zip.toFile())) {
      for (var en = zf.entries(); en.hasMoreElements(); ) {
        ZipEntry e = en.nextElement();
        if (!filter.accept(e.getName())) continue;
        Path out = root.resolve(e.getName()).normalize();
        if (!out.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(out);
          continue;
        }
        Files.createDirectories(out.getParent());
        try (InputStream in = zf.getInputStream(e)) {
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  // ------------------------------------------------------- aapt2 -> aapt v1 resource dialect

  static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  static List<Path> rewriteLibraryResources(List<Lib> libs, Path out) throws IOException {
    // aapt2 "macros" (used by material >= 1.6) are inlined where they are referenced
    Map<String, String> macros = new TreeMap<>();
    for (Lib lib : libs) {
      for (Path f : xmlFiles(lib.dir().resolve("res"), "values")) {
        Matcher m = MACRO_DEF.matcher(Files.readString(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
    List<Path> dirs = new ArrayList<>();
    for (Lib lib : libs) {
      Path res = lib.dir().resolve("res");
      if (!Files.isDirectory(res)) continue;
      Path target = out.resolve(lib.name());
      Files.createDirectories(target);
      try (Stream<Path> s = Files.walk(res)) {
        for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          Path q = target.resolve(res.relativize(p).toString());
          Files.createDirectories(q.getParent());
          String folder = p.getParent().getFileName().toString();
          if (!p.toString().endsWith(".xml")) {
            Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            continue;
          }
          Files.writeString(q, rewrite(Files.readString(p), folder.startsWith("values"), macros));
        }
      }
      dirs.add(target);
    }
    return dirs;
  }

  static String rewrite(String t, boolean values, Map<String, String> macros) {
    if (values) {
      // <id name="x"/> is aapt2 only
      t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      t = MACRO_DEF.matcher(t).replaceAll("");
      // <dimen>30%</dimen>: aapt v1 wants fractions declared as such
      t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
          "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      // a framework attr listed in a declare-styleable must not carry a format for aapt v1
      t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
      t = t.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
    }
    Matcher m = MACRO_REF.matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(resolveMacro(m.group(1), macros, 0)));
    m.appendTail(sb);
    return sb.toString();
  }

  static String resolveMacro(String name, Map<String, String> macros, int depth) {
    String v = macros.get(name);
    if (v == null || depth > 20) throw new IllegalStateException("unknown macro " + name);
    Matcher m = MACRO_REF.matcher(v);
    return m.matches() ? resolveMacro(m.group(1), macros, depth + 1) : v;
  }

  /** aapt v1 rejects "@id/x" before the "@+id/x" in the same file: declare every id up front. */
  static void predeclareIds(List<Path> resDirs, Path out) throws IOException {
    Set<String> ids = new TreeSet<>();
    Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    for (Path res : resDirs) {
      for (Path f : xmlFiles(res, "")) {
        Matcher m = p.matcher(Files.readString(f));
        while (m.find()) ids.add(m.group(1));
      }
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    sb.append("</resources>\n");
    Files.createDirectories(out.resolve("values"));
    Files.writeString(out.resolve("values/ids.xml"), sb.toString());
  }

  static List<Path> xmlFiles(Path res, String folderPrefix) throws IOException {
    if (!Files.isDirectory(res)) return List.of();
    try (Stream<Path> s = Files.walk(res, 2)) {
      return s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f)
              && f.getParent().getFileName().toString().startsWith(folderPrefix))
          .sorted().collect(Collectors.toList());
    }
  }

  // ------------------------------------------- framework symbols missing from API 29's framework-res

  static final Pattern FW_REF = Pattern.compile("[@?]android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");
  static final Pattern FW_ATTR = Pattern.compile(
      "(?:\\sandroid:([A-Za-z0-9_]+)\\s*=|<attr\\s+name=\"android:([A-Za-z0-9_]+)\"|<item\\s+name=\"android:([A-Za-z0-9_]+)\")");

  static Path buildFrameworkExtension(String aapt, Path framework, Path androidJar, List<Path> resDirs,
      Path out) throws Exception {
    Set<String> have = new TreeSet<>();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+):");
    for (String line : runAndCapture(List.of(aapt, "dump", "resources", framework.toString())).split("\n")) {
      Matcher m = spec.matcher(line);
      if (m.find()) have.add(m.group(1) + "/" + m.group(2));
    }
    Set<String> wanted = new TreeSet<>();
    for (Path res : resDirs) {
      for (Path f : xmlFiles(res, "")) {
        String t = Files.readString(f);
        Matcher m = FW_REF.matcher(t);
        while (m.find()) {
          String type = m.group(1) == null ? "attr" : m.group(1);
          wanted.add(type + "/" + m.group(2));
        }
        m = FW_ATTR.matcher(t);
        while (m.find()) {
          String a = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
          wanted.add("attr/" + a);
        }
      }
    }
    wanted.removeAll(have);
    if (wanted.isEmpty()) return null;
    Map<String, Integer> ids = new TreeMap<>();
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidJar.toUri().toURL()}, null)) {
      for (String w : wanted) {
        String type = w.substring(0, w.indexOf('/'));
        String name = w.substring(w.indexOf('/') + 1);
        try {
          Class<?> c = Class.forName("android.R$" + type, false, cl);
          Field f = c.getField(name.replace('.', '_'));
          if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) ids.put(w, f.getInt(null));
        } catch (ClassNotFoundException | NoSuchFieldException e) {
          System.out.println("[AarTool] warning: android:" + w + " is neither in framework-res.apk nor public in android-all");
        }
      }
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (var e : ids.entrySet()) {
      String type = e.getKey().substring(0, e.getKey().indexOf('/'));
      String name = e.getKey().substring(e.getKey().indexOf('/') + 1);
      sb.append("  ").append(placeholder(type, name)).append('\n');
      sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getValue()));
    }
    sb.append("</resources>\n");
    Files.createDirectories(out.resolve("res/values"));
    Files.writeString(out.resolve("res/values/public.xml"), sb.toString());
    Files.writeString(out.resolve("AndroidManifest.xml"),
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Path apk = out.resolve("framework-ext.apk");
    run(List.of(aapt, "package", "-f", "-x", "-M", out.resolve("AndroidManifest.xml").toString(),
        "-S", out.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("[AarTool] " + ids.size() + " framework symbols newer than framework-res.apk taken from android-all: "
        + ids.keySet().stream().limit(3).collect(Collectors.joining(", ")) + (ids.size() > 3 ? ", ..." : ""));
    return apk;
  }

  static String placeholder(String type, String name) {
    switch (type) {
      case "attr":
        return "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
      case "color": return "<color name=\"" + name + "\">#ff000000</color>";
      case "dimen": return "<dimen name=\"" + name + "\">0dp</dimen>";
      case "string": return "<string name=\"" + name + "\">" + name + "</string>";
      case "style": return "<style name=\"" + name + "\"/>";
      case "bool": return "<bool name=\"" + name + "\">false</bool>";
      case "integer": return "<integer name=\"" + name + "\">0</integer>";
      case "drawable": return "<drawable name=\"" + name + "\">#00000000</drawable>";
      case "id": return "<item type=\"id\" name=\"" + name + "\"/>";
      default: return "<item type=\"" + type + "\" name=\"" + name + "\">@null</item>";
    }
  }

  static Path mergeAssets(List<Lib> libs, String appAssets, Path out) throws IOException {
    List<Path> srcs = new ArrayList<>();
    for (Lib lib : libs) if (Files.isDirectory(lib.dir().resolve("assets"))) srcs.add(lib.dir().resolve("assets"));
    if (appAssets != null && Files.isDirectory(Path.of(appAssets))) srcs.add(Path.of(appAssets)); // app wins
    if (srcs.isEmpty()) return null;
    Files.createDirectories(out);
    for (Path src : srcs) {
      try (Stream<Path> s = Files.walk(src)) {
        for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          Path q = out.resolve(src.relativize(p).toString());
          Files.createDirectories(q.getParent());
          Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    return out;
  }

  // ------------------------------------------------------------------------ R classes

  record Sym(String javaType, String value) {}

  static void writeRClasses(Path rTxt, Path aaptR, List<Lib> libs, Path out, boolean nonConstant)
      throws IOException {
    Map<String, Map<String, Sym>> all = readRTxt(rTxt);
    // the app's own package: whatever aapt put under -J (it is the manifest package)
    String appPkg;
    try (Stream<Path> s = Files.walk(aaptR)) {
      Path r = s.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
      appPkg = aaptR.relativize(r.getParent()).toString().replace('/', '.').replace('\\', '.');
    }
    writeR(out, appPkg, all, all, nonConstant);
    Map<String, Map<String, Map<String, Sym>>> byPkg = new TreeMap<>();
    for (Lib lib : libs) {
      if (lib.pkg() == null || lib.pkg().equals(appPkg) || !Files.exists(lib.dir().resolve("R.txt"))) continue;
      Map<String, Map<String, Sym>> mine = byPkg.computeIfAbsent(lib.pkg(), k -> new TreeMap<>());
      readRTxt(lib.dir().resolve("R.txt")).forEach((type, m) ->
          mine.computeIfAbsent(type, k -> new TreeMap<>()).putAll(m));
    }
    int missing = 0;
    for (var e : byPkg.entrySet()) missing += writeR(out, e.getKey(), e.getValue(), all, nonConstant);
    System.out.println("[AarTool] R classes: " + appPkg + " + " + byPkg.size() + " library packages"
        + (missing > 0 ? " (" + missing + " library symbols absent from the app table, set to 0)" : ""));
  }

  static Map<String, Map<String, Sym>> readRTxt(Path f) throws IOException {
    Map<String, Map<String, Sym>> r = new TreeMap<>();
    for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
      String[] p = line.trim().split("\\s+", 4);
      if (p.length < 4) continue;
      r.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], new Sym(p[0], p[3]));
    }
    return r;
  }

  static int writeR(Path out, String pkg, Map<String, Map<String, Sym>> names,
      Map<String, Map<String, Sym>> values, boolean nonConstant) throws IOException {
    int missing = 0;
    StringBuilder sb = new StringBuilder("/* Generated by AarTool from aapt's R.txt. Do not edit. */\n");
    sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    String mod = nonConstant ? "public static " : "public static final ";
    for (var type : names.entrySet()) {
      sb.append("  public static final class ").append(type.getKey()).append(" {\n    private ")
          .append(type.getKey()).append("() {}\n");
      Map<String, Sym> vals = values.getOrDefault(type.getKey(), Map.of());
      for (var s : type.getValue().entrySet()) {
        Sym v = vals.get(s.getKey());
        if (v == null) {
          missing++;
          v = new Sym(s.getValue().javaType(), s.getValue().javaType().equals("int[]") ? "{ }" : "0");
        }
        sb.append("    ").append(v.javaType().equals("int[]") ? "public static final " : mod)
            .append(v.javaType()).append(' ').append(s.getKey()).append(" = ").append(v.value())
            .append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
    return missing;
  }

  // ------------------------------------------------------------------------ utilities

  static String req(Map<String, String> o, String k) {
    String v = o.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static void run(List<String> cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    List<String> noise = new ArrayList<>();
    StringBuilder log = new StringBuilder();
    try (var r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
      for (String line; (line = r.readLine()) != null; ) {
        // a second "android" package makes aapt warn once per lookup; that is expected
        if (line.contains("is beyond type entryCount") || line.contains("entry count inconsistent")
            || line.contains("is larger than entry count") || line.contains("Package not found for resource #01")) {
          noise.add(line);
          continue;
        }
        log.append(line).append('\n');
      }
    }
    int rc = p.waitFor();
    if (log.length() > 0) System.out.print(log);
    if (rc != 0) throw new IOException("exit " + rc + ": " + String.join(" ", cmd));
  }

  static String runAndCapture(List<String> cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String s = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IOException("exit " + p.exitValue() + ": " + String.join(" ", cmd) + "\n" + s);
    return s;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
