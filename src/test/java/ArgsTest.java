import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Option parsing, through the program as a user runs it.
 */
public class ArgsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void absolutePathAloneOrWithTrailingFlagIsStamped() throws Exception {
        File photo = StamperTest.image(tmp.newFile("photo.jpg"), "jpg");
        File stamped = new File(tmp.getRoot(), "photo_stamped.jpg");

        // A trailing flag has no value and keeps the previous setting.
        StamperTest.run(new String[] {photo.getAbsolutePath(), "-a", "tl", "-c", "0:0:0", "-s"});
        // Deleting proves the first run wrote the file, and leaves the later exists check to
        // depend only on the second, flag-free run.
        assertTrue(stamped.delete());

        StamperTest.run(new String[] {photo.getAbsolutePath()});
        assertTrue(stamped.exists());
    }
}
