package build.aar;

import javax.inject.Named;
import javax.inject.Singleton;
import org.apache.maven.artifact.handler.ArtifactHandler;

/**
 * Type "aar-res": the library's .aar itself, fetched beside its jar for the resource step (build/resources.py), and
 * not put on the class path. For libraries whose plain jar is served too, so that "aar" alone never fetches the .aar.
 */
@Named("aar-res")
@Singleton
public class AarResourcesHandler implements ArtifactHandler {
    public String getExtension() { return "aar"; }
    public String getDirectory() { return null; }
    public String getClassifier() { return null; }
    public String getPackaging() { return "aar"; }
    public boolean isIncludesDependencies() { return false; }
    public String getLanguage() { return "java"; }
    public boolean isAddedToClasspath() { return false; }
}
