/*
 * Points RedisUtil at a local port with no listener. It checks that set fails only after at least
 * three seconds and that get returns null.
 */
package crawler.open.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedisUtilRetryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callsGiveUpAfterTheTriesWhenNothingListens() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket at once leaves that port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Init still succeeds here although no server is reachable on the port.
        assertTrue(RedisUtil.init(TestConfig.write(tmp, "redis.model=single", "redis.ip=127.0.0.1", "redis.port=" + port)));

        long start = System.currentTimeMillis();
        assertFalse(RedisUtil.set("retry:key", "v", 0));
        // 三次尝试，每次连接失败后休眠 1 秒
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertNull(RedisUtil.get("retry:key", 0));
    }
}
