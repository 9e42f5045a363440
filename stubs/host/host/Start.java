package host;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (see README): starts the app from its launcher under Robolectric with the replacement
 * server, runs it for -Dstart.seconds (default 8) and prints each screen it shows, with its texts.
 */
@RunWith(HostRunner.class)
public class Start {

    @Test
    public void run() {
        Host host = Host.launch();
        String shown = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        while (System.currentTimeMillis() < end) {
            host.step();
            String now = host.describe();
            if (!now.equals(shown)) {
                System.out.println("screen " + now);
                shown = now;
            }
        }
        for (android.content.Intent intent : host.external) {
            System.out.println("sent to another app: " + intent);
        }
    }
}
