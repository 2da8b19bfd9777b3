package crawler.open.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedisUtilRetryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callsGiveUpAfterTheTriesWhenNothingListens() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), Arrays.asList("redis.model=single", "redis.ip=127.0.0.1", "redis.port=" + port));
        assertTrue(RedisUtil.init(file.getPath()));

        long start = System.currentTimeMillis();
        assertFalse(RedisUtil.set("retry:key", "v", 0));
        // 三次尝试，每次连接失败后休眠 1 秒
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertNull(RedisUtil.get("retry:key", 0));
    }
}
