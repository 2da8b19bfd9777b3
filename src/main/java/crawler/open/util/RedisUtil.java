/*
 * Wraps Redis access for the crawler behind static methods that first read a properties file and
 * then run string and list commands through one of two connection pools. init loads the file with
 * getProperties and checks the required keys with checkField. It rewrites the mode to "single" or
 * "codis", stores the connection settings in static fields and builds the matching pool. The
 * command methods read those same static fields, so init has to succeed before any of them is
 * called. Each command borrows a connection, runs one command, retries up to tryTimes on
 * connection errors with a sleepMs pause, and hands the connection back in its finally block.
 */
package crawler.open.util;

import com.wandoulabs.jodis.JedisResourcePool;
import com.wandoulabs.jodis.RoundRobinJedisPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * Has no instance state: every member is static, so one configuration and one pool serve the whole
 * JVM.
 */
public class RedisUtil {

    /**
     * Replaced by init(String, Log), so later messages, including those from the command methods,
     * go to the caller's logger.
     */
    private static Log LOG = LogFactory.getLog(RedisUtil.class);

    // 是否初始化
    private static boolean initFlag = false;

    // 单机模式连接池
    private static JedisPool singlePool = null;
    /**
     * Read only by initSinglePool; the codis pool is built with a default JedisPoolConfig and
     * ignores these four values.
     */
    private static int s_maxTotal = 200; // 最大连接实例数
    private static int s_maxIdle = 20; // 最大空闲实例数
    /**
     * 20000 ms is 20 seconds, which a caller may wait once all 200 connections are lent out.
     */
    private static long s_maxWaitMillis = 20000; // 当连接池资源耗尽时，调用者最大阻塞的时间，超时将抛出异常
    private static boolean s_testOnBorrow = true;

    // codis-proxy连接池
    private static JedisResourcePool codisPool = null;

    // 异常尝试次数
    private static final int tryTimes = 3;
    // 尝试间隔时间
    private static final long sleepMs = 1000;

    // 配置文件字段名，请不要修改
    private static final String F_MODEL = "redis.model";
    /**
     * The ZooKeeper address, session timeout and proxy path keys are required only in codis mode;
     * the ip and port keys only in single mode.
     */
    private static final String F_ZK = "redis.zkadress";
    private static final String F_TIMEOUT = "redis.zksessiontimeoutms";
    private static final String F_PROXY = "redis.proxypath";
    private static final String F_IP = "redis.ip";
    private static final String F_PORT = "redis.port";

    // 可访问字段，必须先初始化
    private static String model = null;
    /**
     * zk, timeout and proxy are assigned only in codis mode, ip and port only in single mode; the
     * other group keeps its initial value.
     */
    private static String zk = null;
    private static int timeout = 30000;
    private static String proxy = null;
    private static String ip = null;
    private static int port = 6379;

    
    /**
     * 在运行程序前，必须先初始化 请读取配置文件，创建连接池 此方法只能初始化一次
     * 
     * @param configFilePath
     *            配置文件路径
     * @return true表示成功，false表示失败
     */
    public static boolean init(String configFilePath, Log log) {

        // The logger is swapped before delegating, so the swap takes effect even when the
        // synchronized init below then rejects a repeated or invalid call.
        LOG = log;

        return init(configFilePath);
    }

    /**
     * 在运行程序前，必须先初始化 请读取配置文件，创建连接池 此方法只能初始化一次
     * 
     * @param configFilePath
     *            配置文件路径
     * @return true表示成功，false表示失败
     */
    public static synchronized boolean init(String configFilePath) {

        // 重复初始化
        if (initFlag) {
            // initFlag is set only after every early return has been passed, so a call that
            // returned false can be retried with another file; once it is set, the existing pool
            // is kept and further calls are refused.
            LOG.error("Error details:repeated initialization");
            return false;
        }

        // 参数为空
        if (StringUtils.isEmpty(configFilePath)) {
            // StringUtils.isEmpty stops both null and "" here, before any file access.
            LOG.error("Error details:configFilePath is empty");
            return false;
        }

        // 读取配置文件
        Map<String, String> config = getProperties(configFilePath);

        // 配置文件读取失败
        if (config == null) {
            // getProperties returns null when the file is missing or unreadable, and it has
            // already logged the cause.
            LOG.error("Error details:error in reading file from configFilePath");
            return false;
        }

        // 获取工作模式
        if (!config.containsKey(F_MODEL)) {
            // A file without redis.model fails here; a value that is present is passed on to the
            // two mode branches below.
            LOG.error("lost field:" + F_MODEL);
            return false;
        }
        model = config.get(F_MODEL);
        // The match ignores case, so "CODIS" or "Codis" is accepted. model is then rewritten to
        // the lowercase literal because every command method compares it with equals, which is
        // case-sensitive.
        if ("codis".equalsIgnoreCase(model)) {
            // 可用的codis模式
            if (!checkField(config, F_ZK, F_TIMEOUT, F_PROXY)) {
                // checkField has already logged the first missing key. It checks presence only, so
                // an empty entry such as "redis.zksessiontimeoutms=" passes here and fails at
                // parseInt instead.
                return false;
            } else {
                model = "codis";
            }

            // 读取参数
            zk = config.get(F_ZK);
            try {
                // A value like "30s" throws NumberFormatException and ends init with false,
                // leaving timeout at its previous value.
                timeout = Integer.parseInt(config.get(F_TIMEOUT));
            } catch (Exception e) {
                LOG.error("Error details:timeout field need integer,your input is " + config.get(F_TIMEOUT));
                return false;
            }
            // All three statics must be assigned before initCodisPool runs, because it reads them
            // instead of taking arguments.
            proxy = config.get(F_PROXY);

            // 初始化连接池
            if (!initCodisPool())
                return false;
        } else if ("single".equalsIgnoreCase(model)) {
            // 可用的单机模式
            if (!checkField(config, F_IP, F_PORT)) {
                return false;
            } else {
                model = "single";
            }

            // 读取参数
            ip = config.get(F_IP);
            try {
                // "6379" gives 6379; "" or any non-numeric text fails parsing, and port keeps its
                // previous value. ip and port must both be set before initSinglePool, which reads
                // them from the statics.
                port = Integer.parseInt(config.get(F_PORT));
            } catch (Exception e) {
                LOG.error("Error details:port field need integer,your input is " + config.get(F_PORT));
                return false;
            }

            // 初始化连接池
            if (!initSinglePool())
                return false;
        }

        // From now on every init call returns false at the repeated-initialization check.
        initFlag = true;

        return true;
    }

    /**
     * 初始化codis-proxy模式的连接池
     * 
     * @return
     */
    private static boolean initCodisPool() {
        try {
            // RoundRobinJedisPool receives the ZooKeeper address, the session timeout in
            // milliseconds and the proxy path from the config, plus a default pool configuration.
            // If construction throws, codisPool is not assigned and init returns false.
            codisPool = new RoundRobinJedisPool(zk, timeout, proxy, new JedisPoolConfig());
            return true;
        } catch (Exception e) {
            LOG.error("Error details:error to create jedispool", e);
            return false;
        }
    }

    /**
     * 初始化单机模式的连接池
     * 
     * @return
     */
    private static boolean initSinglePool() {

        // The config is filled from the s_ statics at this moment; changing those fields after
        // init does not alter the pool already built.
        JedisPoolConfig config = new JedisPoolConfig();

        // 最大连接实例数
        config.setMaxTotal(s_maxTotal);

        // 最大空闲实例数
        config.setMaxIdle(s_maxIdle);

        // 当连接池资源耗尽时，调用者最大阻塞的时间，超时将抛出异常
        config.setMaxWaitMillis(s_maxWaitMillis);

        // true表示在借出实例之前先检测是否可用
        config.setTestOnBorrow(s_testOnBorrow);

        try {
            // If construction throws, singlePool is not assigned and init returns false while
            // initFlag is still false, so init may be called again.
            singlePool = new JedisPool(config, ip, port);
            return true;
        } catch (Exception e) {
            LOG.error("Error details:error to create jedispool", e);
            return false;
        }
    }

    /**
     * 检查字段是否存在
     * 
     * @param config
     * @param paramNames
     * @return true表示存在，false表示不存在
     */
    public static boolean checkField(Map<String, String> config, String... paramNames) {

        // Returns at the first missing key, so only that one is logged even when several are
        // absent. With no names given the loop is skipped and the result is true.
        for (String param : paramNames) {

            if (!config.containsKey(param)) {
                LOG.error("lost field:" + param);
                return false;
            }
        }

        return true;
    }

    /**
     * 根据文件路径读取配置文件
     * 
     * @param filePath
     * @return
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Map<String, String> getProperties(String filePath) {

        Properties properties = new Properties();
        try {
            // The file is decoded as UTF-8, so non-ASCII values such as Chinese text load
            // correctly, unlike Properties.load(InputStream), which reads ISO-8859-1.
            Reader reader = new InputStreamReader(new FileInputStream(new File(filePath)), "utf8");
            properties.load(reader);
            // The raw HashMap copy turns the Object-keyed Properties into the String map callers
            // expect; entries loaded from a file are all strings, so the unchecked conversion
            // holds.
            return new HashMap(properties);
        } catch (FileNotFoundException e) {
            LOG.error("Error details:error in read file", e);
        } catch (IOException e) {
            LOG.error("Error details:error in IOException", e);
        }

        // Any read failure is logged above and falls through to null, which init treats as an
        // unreadable file.
        return null;
    }

    /**
     * Stores value under key and returns true once SET succeeds on some attempt. It returns false
     * after three connection failures or right away on any other exception. The get, del, push,
     * pop, llen and lrange methods below use the same retry loop and finally block.
     */
    public static boolean set(String key, String value, int dbIndex) {

        int index = 0;
        Jedis jedis = null;

        // The post-increment test runs before each attempt: 0<3, 1<3 and 2<3 allow three tries.
        // After a third failure the test 3<3 fails but still raises index to 4, which the check
        // after the loop reads as exhaustion.
        while (index++ < tryTimes) {
            try {
                // After a successful init, model is exactly "single" or "codis" because of the
                // lowercase rewrite there. If init never set it, model is null, so the else branch
                // logs and ends the process with System.exit(0).
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    // Only the single-mode path sends SELECT, on every borrow; codis connections
                    // are never switched, so dbIndex has no effect in that mode.
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                jedis.set(key, value);

                break;
            } catch (JedisConnectionException e) {
                // Only connection errors are retried. The attempt is logged, sleepMs (1000 ms) is
                // passed to DateUtil.sleepLong, and the loop tests the counter again. Three
                // failures therefore mean three pauses, about three seconds, before false is
                // returned.
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                // Other exceptions are not retried; the finally block still runs before false is
                // returned.
                LOG.error("error for redis operation", e);
                return false;
            } finally {
                // Runs after break, continue and return alike. Single mode hands the borrowed
                // connection back to singlePool, and codis mode calls close on it when one was
                // obtained.
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    // Errors while handing the connection back are only logged, so they do not
                    // change the command's result.
                    LOG.error("error in return jedis", e);
                }
            }
        }

        // 所有尝试均因连接失败而用尽
        if (index > tryTimes) {
            LOG.error("redis set operation fail,key is " + key + ",value is " + value);
            return false;
        } else {
            // index is 1, 2 or 3 here, meaning SET went through on that attempt.
            return true;
        }
    }

    /**
     * Returns the string stored at key. The result is null when the key is absent, after three
     * connection failures, or after any other exception, and the return value alone does not say
     * which.
     */
    public static String get(String key, int dbIndex) {

        int index = 0;
        String data = null;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                data = jedis.get(key);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                // Unlike set, a non-connection error breaks out instead of returning. data stays
                // null, and the check below does not log because index is at most 3.
                break;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        // Only the exhausted case (index 4) logs here; data is returned either way.
        if (index > tryTimes) {
            LOG.error("redis get operation fail,key is " + key);
        }
        return data;
    }

    /**
     * Deletes key. true means DEL ran, whether or not the key existed, because the count Jedis
     * returns is not read.
     */
    public static boolean del(String key, int dbIndex) {

        int index = 0;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                jedis.del(key);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                return false;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis del operation fail,key is " + key);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prepends a single value to the list at key; the result is true after any successful attempt
     * and false on exhaustion or on another error.
     */
    public static boolean lpush(String key, String value, int dbIndex) {

        int index = 0;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                jedis.lpush(key, value);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                return false;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis lpush operation fail,key is " + key + ",value is " + value);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends all values in one LPUSH, which inserts them left to right, so the last array element
     * ends up at the head. For example, {"a","b"} pushed onto an empty list gives b, a.
     */
    public static boolean lpush(String key, String[] values, int dbIndex) {

        int index = 0;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                jedis.lpush(key, values);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                return false;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis lpush operation fail,key is " + key + ",value is " + values);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Appends to the tail; used with lpop on the same key, the list acts as a first-in, first-out
     * queue.
     */
    public static boolean rpush(String key, String value, int dbIndex) {

        int index = 0;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                jedis.rpush(key, value);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                return false;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis rpush operation fail,key is " + key + ",value is " + value);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes and returns the head element. It returns null for an empty or missing list, and also
     * after exhausted retries or another exception.
     */
    public static String lpop(String key, int dbIndex) {

        int index = 0;
        String data = null;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                data = jedis.lpop(key);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                break;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis lpop operation fail,key is " + key);
        }
        return data;
    }

    /**
     * Tail counterpart of lpop with the same null results; paired with lpush it also gives
     * first-in, first-out order.
     */
    public static String rpop(String key, int dbIndex) {

        int index = 0;
        String data = null;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                data = jedis.rpop(key);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                break;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis rpop operation fail,key is " + key);
        }
        return data;
    }

    /**
     * Returns the list length. Redis reports 0 for a missing key, and -1 comes back only when no
     * attempt succeeded, so callers can tell a failure from an empty list.
     */
    public static long llen(String key, int dbIndex) {

        int index = 0;
        long data = -1;
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                data = jedis.llen(key);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                break;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis llen operation fail,key is " + key);
        }
        return data;
    }
    
    /**
     * Returns the elements from startIndex to endIndex inclusive, and Redis counts negative
     * indexes from the tail, so 0 and -1 give the whole list. On failure the initial empty
     * ArrayList is returned, which looks the same as an empty range.
     */
    public static List<String> lrange(String key, long startIndex, long endIndex, int dbIndex) {

        int index = 0;
        List<String> data = new ArrayList<String>();
        Jedis jedis = null;

        while (index++ < tryTimes) {
            try {
                if ("single".equals(model)) {
                    if (singlePool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = singlePool.getResource();
                    jedis.select(dbIndex);
                } else if ("codis".equals(model)) {
                    if (codisPool == null) {
                        LOG.error("redis pool is null,please init before using");
                        System.exit(0);
                    }
                    jedis = codisPool.getResource();
                } else {
                    LOG.error("error model,your input is " + model);
                    System.exit(0);
                }

                // Replaces the initial list with the one Jedis returns rather than adding to it.
                data = jedis.lrange(key, startIndex, endIndex);

                break;
            } catch (JedisConnectionException e) {
                LOG.error("error to connnect redis:" + e.getMessage() + ",sleep " + sleepMs + " millisecond");
                DateUtil.sleepLong(sleepMs);
                continue;
            } catch (Exception e) {
                LOG.error("error for redis operation", e);
                break;
            } finally {
                try {
                    if ("single".equals(model)) {
                        singlePool.returnResource(jedis);
                    } else if ("codis".equals(model) && jedis != null) {
                        jedis.close();
                    }
                } catch (Exception e) {
                    LOG.error("error in return jedis", e);
                }
            }
        }

        if (index > tryTimes) {
            LOG.error("redis lrange operation fail,key is " + key+",start is "+startIndex+",end is "+endIndex);
        }
        return data;
    }


    /**
     * 测试
     * 
     * @param args
     */
    public static void main(String[] args) {

        // The first program argument, when given, is used as the config path instead of the
        // built-in one.
        String path = args.length > 0 ? args[0] : "F:\\crawl2.1_develop\\etc\\redis.properties";

        // The result is only printed, and the calls below run regardless. If init failed before
        // reading redis.model, model is still null, so the first call logs and exits.
        boolean initOk = RedisUtil.init(path);

        System.out.println(initOk);
        // A set, get and delete round trip on database 7 in single mode; with a reachable server
        // the get prints "test is ok".
        RedisUtil.set("testkey", "test is ok", 7);
        System.out.println(RedisUtil.get("testkey", 7));
        RedisUtil.del("testkey", 7);
    }
}
