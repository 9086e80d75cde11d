package host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs host.Runner as the command line does, over a data file that the test writes; hands back what it printed. */
public abstract class RunnerTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Data json with single quotes for double quotes, to keep the tests short. */
    protected String run(String data, String... args) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), data.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        String[] words = new String[args.length + 1];
        words[0] = args[0];
        words[1] = file.getPath();
        System.arraycopy(args, 1, words, 2, args.length - 1);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        new Runner(new PrintStream(printed, true, "UTF-8")).start(words);
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }
}
