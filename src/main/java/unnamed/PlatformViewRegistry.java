package unnamed;

/** Where platform-view factories are registered under their view type. */
public interface PlatformViewRegistry {
    /** False when the view type already has a factory. */
    boolean registerViewFactory(String viewTypeId, CameraViewFactory factory);
}
