/*
 * Writes the given lines, one per line, into a new temporary file and returns its path for
 * RedisUtil.init.
 */
package crawler.open.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.rules.TemporaryFolder;

/** 测试用：把配置写入临时文件，返回其路径 */
final class TestConfig {

    static String write(TemporaryFolder tmp, String... lines) throws IOException {
        // Each call makes a fresh, uniquely named file, so one test can write several configs.
        File file = tmp.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file.getPath();
    }
}
