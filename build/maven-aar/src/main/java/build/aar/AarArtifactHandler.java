package build.aar;

import javax.inject.Named;
import javax.inject.Singleton;
import org.apache.maven.artifact.handler.ArtifactHandler;

/** Type "aar": fetched as a jar (see AarConnectorFactory) and put on the class path. */
@Named("aar")
@Singleton
public class AarArtifactHandler implements ArtifactHandler {
    public String getExtension() { return "jar"; }
    public String getDirectory() { return null; }
    public String getClassifier() { return null; }
    public String getPackaging() { return "aar"; }
    public boolean isIncludesDependencies() { return false; }
    public String getLanguage() { return "java"; }
    public boolean isAddedToClasspath() { return true; }
}
