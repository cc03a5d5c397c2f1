package common.device;

/**
 * Base of the app's stored entities.
 */
public class EntiryBase {
}
