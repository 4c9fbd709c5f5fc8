package platform.push.network.data;

/**
 * The header every request is sent with: version 0, the magic number and the body length.
 */
public class DefaultHeader extends Header {
}
