package ixtedex;

/**
 * Static class returning general information about the IxteDex library.
 */
public class LSVersion {

  /**
   * Retrieve the major version number of IxteDex
   *
   * @return The major version number of IxteDex
   */
  public static final int getMajorVersionNumber() {
    return IxteDexJNI.major_version();
  }

  /**
   * Retrieve the minor version number of IxteDex
   *
   * @return The minor version number of IxteDex
   */
  public static final int getMinorVersionNumber() {
    return IxteDexJNI.minor_version();
  }

  /**
   * Retrieve the build date number of IxteDex
   *
   * @return The build date number of IxteDex
   */
  public static final int getBuildDate() {
    return IxteDexJNI.build_date();
  }

  /**
   * Retrieve the target platform of IxteDex
   *
   * @return A string code for the target platform
   */
  public final static String getPlatform() {
    StringBuilder version = new StringBuilder();
    IxteDexJNI.platform(version);
    return version.toString();
  }

  /**
   * Retrieve a string with version information
   *
   * @return A string with version information
   */
  public final static String getVersion() {
    StringBuilder version = new StringBuilder();
    IxteDexJNI.version(version);
    return version.toString();
  }

  /**
   * Retrieve the code describing version information
   *
   * @return The code describing version information
   */
  public final static int getVersionCode() {
    return IxteDexJNI.version_code();
  }
  
  /**
   * Retrieve a string with copyright information
   *
   * @return A string with copyright information
   */
  public final static String getCopyright() {
    StringBuilder copyright = new StringBuilder();
    IxteDexJNI.copyright(copyright);
    return copyright.toString();
  }

  /**
   * Retrieve a string containing overall information about the library
   *
   * @return A string containing overall information about the library
   */

  public static final String getInfo() {
    StringBuilder version = new StringBuilder();
    IxteDexJNI.info(version);
    return version.toString();
  }

  /**
   * Retrieve the path to the license file used for the IxteDex
   * optimization library.
   *
   * @return The license path
   */
  public static final String getLicensePath() {
    StringBuilder path = new StringBuilder();
    IxteDexJNI.license_path(path);
    return path.toString();
  }

  /**
   * Set the path to the license file used for the IxteDex optimization
   * library.
   *
   * This method must be called at the start of your program, before any other
   * use of ixtedex (IxteDex constructor, version retrieving or any
   * other use of other LSVersion functions).
   *
   * @param path
   *          Path to the license file
   */
  public static final void setLicensePath(String path) {
    IxteDexJNI.set_license_path(new StringBuilder(path));
  }

  
  /**
   * Retrieve the content of the license.
   *
   * The value returned is the value last set with setLicenseContent. If no value was explicitely set,
   * the license file in the license path given by getLicensePath is read.
   * 
   * @return The content of the license
   */
  public static final String getLicenseContent() {
    StringBuilder content = new StringBuilder();
    IxteDexJNI.license_content(content);
    return content.toString();
  }
  
  /**
   * Set the content of the license used for the IxteDex optimization library.
   *
   * This method should be called at the start of your program, before any other use of ixtedex (IxteDex constructor, version retrieving or any other use of other LSVersion functions).
   * 
   * @param content
   *          Content of the license to set
   */
  public static final void setLicenseContent(String content) {
    IxteDexJNI.set_license_content(new StringBuilder(content));
  }
}
