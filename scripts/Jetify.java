// Build step, run by android-resources.sh: material-dialogs 0.9.6.0 and materialprogressbar 1.4.2 (the versions whose
// API the code calls) were built against the old support library, which the app doesn't have. This writes their classes
// again with those references pointed at the AndroidX classes of the same names.
// Usage: java -cp <asm jars> scripts/Jetify.java <classes.jar>... <output folder>

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Rewrites every class file found in the given jars so that its references to the mapped
 * support-library classes name the AndroidX classes instead, and writes each result under the
 * output folder at the same path as its jar entry.
 */
public class Jetify {
    /**
     * Pairs of old and new internal class names, slash separated. An entry ending in "/" is a
     * package prefix. Any other entry matches only that exact class and its nested classes, so
     * "Fragment" does not catch "FragmentActivity".
     */
    static final String[][] MAP = {
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
        {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
        {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
        {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
        {"android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"},
        {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
        {"android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"},
        {"android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // The first matching pair wins; names that match no pair come back unchanged.
                for (String[] pair : MAP) {
                    if (name.equals(pair[0]) || name.startsWith(pair[0] + "$")
                            || (pair[0].endsWith("/") && name.startsWith(pair[0]))) {
                        // Keeps the suffix after the old name:
                        // "android/support/v7/widget/RecyclerView$Adapter" becomes
                        // "androidx/recyclerview/widget/RecyclerView$Adapter", and
                        // "android/support/annotation/NonNull" becomes
                        // "androidx/annotation/NonNull".
                        return pair[1] + name.substring(pair[0].length());
                    }
                }
                return name;
            }
        };
        // The last argument is the output folder and every argument before it is an input jar, so
        // at least one argument is needed.
        Path out = Paths.get(args[args.length - 1]);
        for (int i = 0; i < args.length - 1; i++) {
            try (InputStream in = Files.newInputStream(Paths.get(args[i])); ZipInputStream zip = new ZipInputStream(in)) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Resources and other entries that are not class files are skipped, not
                    // copied.
                    if (!entry.getName().endsWith(".class")) {
                        continue;
                    }
                    // With flags 0, stack sizes and frames are copied as read rather than computed
                    // again, so no class hierarchy has to be loaded.
                    ClassWriter writer = new ClassWriter(0);
                    // readAllBytes stops at the end of the current zip entry, not at the end of
                    // the jar.
                    new ClassReader(zip.readAllBytes()).accept(new ClassRemapper(writer, remapper), 0);
                    Path target = out.resolve(entry.getName());
                    Files.createDirectories(target.getParent());
                    // The file keeps its entry path even when the class was renamed; a later jar
                    // with the same entry overwrites the earlier file.
                    Files.write(target, writer.toByteArray());
                }
            }
        }
    }
}
