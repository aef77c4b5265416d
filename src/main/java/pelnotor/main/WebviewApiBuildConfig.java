package pelnotor.main;

/**
 * These are compile-time constants, so callers inline them and must be rebuilt after a change.
 */
public final class WebviewApiBuildConfig {
  /** Whether the library is debuggable. */
  public static final boolean DEBUG = false;
  /**
   * The application ID.
   */
  public static final String APPLICATION_ID = "com.example.webview_api";
  /** The build type. */
  public static final String BUILD_TYPE = "release";
  /** The build flavor. */
  public static final String FLAVOR = "i18n";
  /** The version code. */
  public static final int VERSION_CODE = 1;
  /** The version name. */
  public static final String VERSION_NAME = "2.9.0-alpha87";
}
