/*
 * Runs RedisUtil.main with a single-mode config path while capturing standard output. It checks
 * that the output is the init result true followed by the line "test is ok".
 */
package crawler.open.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedisUtilMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainInitsAndReadsBackTheTestKey() throws Exception {
        String path = TestConfig.write(tmp, "redis.model=single", "redis.ip=127.0.0.1", "redis.port=6379");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            RedisUtil.main(new String[] { path });
        } finally {
            // Puts the real standard output back even if main throws, so later tests print
            // normally.
            System.setOut(stdout);
        }
        // \R matches any line break, so Unix or Windows endings both pass; the captured text
        // doubles as the failure message.
        assertTrue(out.toString(), out.toString().matches("true\\R+test is ok\\R+"));
    }
}
