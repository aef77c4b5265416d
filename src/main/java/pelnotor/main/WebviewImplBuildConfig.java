package pelnotor.main;

/**
 * Compile-time constants, inlined into callers; VERSION_NAME matches the other build configs.
 */
public final class WebviewImplBuildConfig {
  /** Whether the library is debuggable. */
  public static final boolean DEBUG = false;
  /**
   * The application ID.
   */
  public static final String APPLICATION_ID = "com.example.webview_impl";
  /** The build type. */
  public static final String BUILD_TYPE = "release";
  /** The build flavor. */
  public static final String FLAVOR = "i18n";
  /** The version code. */
  public static final int VERSION_CODE = 1;
  /** The version name. */
  public static final String VERSION_NAME = "2.9.0-alpha87";
}
