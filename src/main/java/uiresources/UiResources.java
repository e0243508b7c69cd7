package uiresources;

/**
 * The resource set of the app's screens, registered with the ResourceRegistry at start.
 */
public class UiResources {
}
