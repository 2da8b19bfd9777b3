package crawler.open.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedisUtilCodisTest {

    /**
     * ZooKeeper parent path under which proxy nodes are created; the same value is handed to
     * RedisUtil as redis.proxypath.
     */
    private static final String PROXY = "/zk/codis/db_test/proxy";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void codisModeGoesThroughTheProxyRegisteredInZooKeeper() throws Exception {
        // Try-with-resources closes the client first and then stops the test server.
        try (TestingServer zk = new TestingServer();
                CuratorFramework client = CuratorFrameworkFactory.newClient(zk.getConnectString(), new RetryOneTime(100))) {
            client.start();
            // Redis 服务充当 codis-proxy：它们说同一种协议
            client.create().creatingParentsIfNeeded().forPath(PROXY + "/proxy_1",
                    "{\"addr\":\"127.0.0.1:6379\",\"state\":\"online\"}".getBytes("utf8"));

            String zkAddress = "redis.zkadress=" + zk.getConnectString();
            // No redis.proxypath is given, so this codis config is expected to be refused.
            assertFalse(RedisUtil.init(TestConfig.write(tmp, "redis.model=codis", zkAddress, "redis.zksessiontimeoutms=30000")));
            // Even with the proxy path present, a session timeout that is not a number is expected
            // to be refused.
            assertFalse(RedisUtil.init(TestConfig.write(tmp, "redis.model=codis", zkAddress, "redis.zksessiontimeoutms=soon",
                    "redis.proxypath=" + PROXY)));
            assertTrue(RedisUtil.init(TestConfig.write(tmp, "redis.model=codis", zkAddress, "redis.zksessiontimeoutms=30000",
                    "redis.proxypath=" + PROXY)));

            assertTrue(RedisUtil.set("codis:str", "v", 0));
            assertEquals("v", RedisUtil.get("codis:str", 0));
            // Removes leftovers from earlier runs so the list holds only the two pushed items.
            RedisUtil.del("codis:list", 0);
            assertTrue(RedisUtil.lpush("codis:list", new String[] { "a", "b" }, 0));
            // Each element goes to the head in turn, so pushing a then b reads back as b, a.
            assertEquals(Arrays.asList("b", "a"), RedisUtil.lrange("codis:list", 0, -1, 0));
            RedisUtil.del("codis:str", 0);
            RedisUtil.del("codis:list", 0);
        }
    }
}
