package crawler.open.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedisUtilSingleTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void init() throws Exception {
        assertTrue(RedisUtil.init(TestConfig.write(tmp, "redis.model=single", "redis.ip=127.0.0.1", "redis.port=6379")));
    }

    @Test
    public void stringsLiveInTheirOwnDb() {
        assertTrue(RedisUtil.set("single:str", "v", 3));
        assertEquals("v", RedisUtil.get("single:str", 3));
        // The same key read from database 4 is absent, showing the last argument selects a
        // separate keyspace.
        assertNull(RedisUtil.get("single:str", 4));
        assertTrue(RedisUtil.del("single:str", 3));
        assertNull(RedisUtil.get("single:str", 3));
    }

    @Test
    public void listsPushPopFromBothEnds() {
        RedisUtil.del("single:list", 3);
        assertTrue(RedisUtil.lpush("single:list", "b", 3));
        assertTrue(RedisUtil.lpush("single:list", new String[] { "a0", "a1" }, 3));
        assertTrue(RedisUtil.rpush("single:list", "c", 3));
        // Trace: b is pushed first, then a0 and a1 go to the head one after the other, giving a1,
        // a0, b; c is then added at the tail.
        assertEquals(Arrays.asList("a1", "a0", "b", "c"), RedisUtil.lrange("single:list", 0, -1, 3));
        assertEquals(4, RedisUtil.llen("single:list", 3));
        assertEquals("a1", RedisUtil.lpop("single:list", 3));
        assertEquals("c", RedisUtil.rpop("single:list", 3));
        RedisUtil.del("single:list", 3);
    }

    @Test
    public void serverErrorRepliesAreFailures() {
        // Database index 99 is expected to be refused by the server, so both the set and the del
        // report false.
        assertFalse(RedisUtil.set("single:err", "v", 99));
        assertFalse(RedisUtil.del("single:err", 99));
        assertTrue(RedisUtil.set("single:err", "v", 3));
        // The key now holds a string, so every list push meets a wrong-type error and should
        // report false.
        assertFalse(RedisUtil.lpush("single:err", "x", 3));
        assertFalse(RedisUtil.lpush("single:err", new String[] { "x" }, 3));
        assertFalse(RedisUtil.rpush("single:err", "x", 3));
        // The failed pushes left the stored string unchanged.
        assertEquals("v", RedisUtil.get("single:err", 3));
        RedisUtil.del("single:err", 3);
    }
}
