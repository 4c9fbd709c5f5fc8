/*
 * Holds one process-wide static provider of host, port, path and cuid.
 */
package platform.push;

public class InfoProvider {

    public static IInfoProviderInterface provider;

    public interface IInfoProviderInterface {
        String getHost();
        int getPort();
        String getPath();
        String getCuid();
    }
}
