/*
 * Loads prefix rules from the jetify.txt resource once, when the class is first used, and applies
 * them through ASM to every type name a class file refers to.
 */
package build.aar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/** Maps the pre-AndroidX class names of old libraries to AndroidX ones, by the table in jetify.txt. */
final class Jetifier {
    /**
     * Each rule is one line split on whitespace: rule[0] is the old prefix and rule[1] its
     * replacement, kept in file order.
     */
    private static final List<String[]> TABLE = new ArrayList<>();

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Jetifier.class.getResourceAsStream("/jetify.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) TABLE.add(line.trim().split("\\s+"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Jetifier() {}

    static String map(String internalName) {
        for (String[] rule : TABLE) {
            // The first matching rule wins. With a rule "a/b/ x/y/", the name "a/b/C" becomes
            // "x/y/C"; a name that no rule matches is returned as is.
            if (internalName.startsWith(rule[0])) return rule[1] + internalName.substring(rule[0].length());
        }
        return internalName;
    }

    static byte[] remap(byte[] classFile) {
        // ISO-8859-1 maps each byte to one char, so this is a byte search; class files without the
        // text come back unchanged and are never parsed.
        if (!new String(classFile, StandardCharsets.ISO_8859_1).contains("android/support/")) return classFile;
        ClassReader reader = new ClassReader(classFile);
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassRemapper(writer, new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetifier.map(internalName);
            }
        }), 0);
        return writer.toByteArray();
    }
}
