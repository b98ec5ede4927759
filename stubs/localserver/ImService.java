// Part of the local server stand-in (not served): the IM endpoints used by the IM SDK stand-in.
package localserver;

public class ImService {

    public static void register(LocalServer server) {
    }
}
