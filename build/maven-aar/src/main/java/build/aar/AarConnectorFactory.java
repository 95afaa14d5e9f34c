/*
 * Sits in front of the basic connector for a remote repository: each request goes to the basic
 * connector first, and only plain jar downloads reported as not found get a second try. For those,
 * the .aar of the same coordinates is fetched to the sibling path. writeJar then builds the jar
 * from the AAR's inner jars and passes class files through Jetifier.remap. Clearing the exception
 * on the caller's own download object is what tells the resolver the jar is present.
 */
package build.aar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.spi.connector.ArtifactDownload;
import org.eclipse.aether.spi.connector.ArtifactUpload;
import org.eclipse.aether.spi.connector.MetadataDownload;
import org.eclipse.aether.spi.connector.MetadataUpload;
import org.eclipse.aether.spi.connector.RepositoryConnector;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.transfer.ArtifactNotFoundException;
import org.eclipse.aether.transfer.NoRepositoryConnectorException;

/**
 * Wraps the basic connector: when a library's plain jar does not exist in a repository because the library is an
 * Android AAR, it downloads the .aar beside where the jar would be, and writes the jar from the AAR's classes.jar
 * and libs/*.jar (pre-AndroidX class names mapped to AndroidX, see Jetifier). The .aar stays in the local repository for the resource step of the build.
 */
@Named("aar")
@Singleton
public class AarConnectorFactory implements RepositoryConnectorFactory {
    private final RepositoryConnectorFactory basic;

    @Inject
    public AarConnectorFactory(@Named("basic") RepositoryConnectorFactory basic) {
        this.basic = basic;
    }

    /**
     * Connectors are tried from highest priority down, so adding 100 puts this wrapper ahead of
     * the basic connector it wraps; a basic priority of 0 gives 100.
     */
    public float getPriority() {
        return basic.getPriority() + 100;
    }

    public RepositoryConnector newInstance(RepositorySystemSession session, RemoteRepository repository)
            throws NoRepositoryConnectorException {
        RepositoryConnector delegate = basic.newInstance(session, repository);
        return new RepositoryConnector() {
            public void get(Collection<? extends ArtifactDownload> artifacts,
                            Collection<? extends MetadataDownload> metadata) {
                delegate.get(artifacts, metadata);
                if (artifacts == null) return;
                List<ArtifactDownload> aars = new ArrayList<>();
                List<ArtifactDownload> missing = new ArrayList<>();
                for (ArtifactDownload d : artifacts) {
                    Artifact a = d.getArtifact();
                    // Only a jar with an empty classifier that the repository reports as not found
                    // qualifies; transfer errors and classified jars keep their error.
                    if (d.getException() instanceof ArtifactNotFoundException && "jar".equals(a.getExtension())
                            && a.getClassifier().isEmpty()) {
                        File aar = aarFile(d.getFile());
                        // The aar request keeps the jar's request context and checksum policy and
                        // targets the sibling .aar file, so it lands in the local repository
                        // beside the jar.
                        aars.add(new ArtifactDownload(new DefaultArtifact(a.getGroupId(), a.getArtifactId(), "", "aar", a.getVersion()), d.getRequestContext(), aar,
                                d.getChecksumPolicy()));
                        // aars and missing always grow together, so index i of one matches index i
                        // of the other in the loop below.
                        missing.add(d);
                    }
                }
                if (aars.isEmpty()) return;
                delegate.get(aars, Collections.emptyList());
                for (int i = 0; i < aars.size(); i++) {
                    ArtifactDownload aar = aars.get(i), jar = missing.get(i);
                    // A failed .aar download leaves the jar's original not-found error in place.
                    if (aar.getException() != null) continue;
                    try {
                        // An existence check only asks whether the jar is available, so no file is
                        // written; clearing the exception then reports the jar as present.
                        if (!jar.isExistenceCheck()) writeJar(aar.getFile(), jar.getFile());
                        jar.setException(null);
                    } catch (IOException e) {
                        // the jar stays missing: the original "not found" is reported
                    }
                }
            }

            public void put(Collection<? extends ArtifactUpload> artifacts,
                            Collection<? extends MetadataUpload> metadata) {
                delegate.put(artifacts, metadata);
            }

            public void close() {
                delegate.close();
            }
        };
    }

    /**
     * Drops the last four characters, the ".jar" of a jar path, and appends ".aar", so lib-1.0.jar
     * becomes lib-1.0.aar in the same directory.
     */
    private static File aarFile(File jar) {
        String name = jar.getName();
        return new File(jar.getParentFile(), name.substring(0, name.length() - 4) + ".aar");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    /** classes.jar and libs/*.jar of the AAR, merged into one jar (first entry of a name wins). */
    static void writeJar(File aar, File jar) throws IOException {
        jar.getParentFile().mkdirs();
        // The jar is written to a ".part" file and moved into place only after both streams are
        // closed, so the jar path never holds a half-written file.
        File tmp = new File(jar.getPath() + ".part");
        Set<String> seen = new HashSet<>();
        try (ZipFile zip = new ZipFile(aar);
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
            List<ZipEntry> jars = new ArrayList<>();
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar")) jars.add(0, e);
                else if (n.startsWith("libs/") && n.endsWith(".jar")) jars.add(e);
            }
            for (ZipEntry e : jars) {
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        // The seen set keeps only the first entry of each name, and directory
                        // entries are left out.
                        if (c.isDirectory() || !seen.add(c.getName())) continue;
                        // The new entry carries only the name, so no size or checksum recorded for
                        // the original bytes has to match what remapping writes.
                        out.putNextEntry(new ZipEntry(c.getName()));
                        byte[] bytes = readAll(in);
                        out.write(c.getName().endsWith(".class") ? Jetifier.remap(bytes) : bytes);
                        out.closeEntry();
                    }
                }
            }
            // An AAR with no file entries would leave an empty zip, which ZipOutputStream rejects
            // on close, so a minimal manifest is written instead.
            if (seen.isEmpty()) {
                out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                out.write("Manifest-Version: 1.0\n".getBytes());
                out.closeEntry();
            }
        }
        Files.move(tmp.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
