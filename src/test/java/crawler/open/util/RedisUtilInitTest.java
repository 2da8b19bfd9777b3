/*
 * Checks that RedisUtil.init returns false for an empty path, a missing file, a config without
 * redis.model, one without redis.port and one with a non-numeric port. It then checks that a valid
 * single-mode config is accepted once.
 */
package crawler.open.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedisUtilInitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initRefusesBadConfigThenSucceedsOnlyOnce() throws Exception {
        assertFalse(RedisUtil.init(""));
        assertFalse(RedisUtil.init(new File(tmp.getRoot(), "missing.properties").getPath()));
        // Host and port are present but redis.model is absent.
        assertFalse(RedisUtil.init(TestConfig.write(tmp, "redis.ip=127.0.0.1", "redis.port=6379")));
        assertFalse(RedisUtil.init(TestConfig.write(tmp, "redis.model=single", "redis.ip=127.0.0.1")));
        assertFalse(RedisUtil.init(TestConfig.write(tmp, "redis.model=single", "redis.ip=127.0.0.1", "redis.port=abc")));

        String good = TestConfig.write(tmp, "redis.model=single", "redis.ip=127.0.0.1", "redis.port=6379");
        assertTrue(RedisUtil.init(good));
        // The same good config is expected to fail on a second call once init has succeeded.
        assertFalse(RedisUtil.init(good));
    }
}
