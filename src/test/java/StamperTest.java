/*
 * Drives PhotoStamper.main end to end on images made in a temporary folder. image writes a white
 * 800x400 picture, run routes stdout and stderr into one buffer while main runs and returns the
 * text, and redIn counts strongly red pixels in one quadrant. With these, a test can tell which
 * corner got the stamp. Each test checks the printed text and the files written beside the input,
 * named with a _stamped suffix.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs PhotoStamper as a user does, on images made here, and checks what it writes.
 * Stamper keeps its options in static fields, so each run passes every option it checks.
 */
public class StamperTest {
    /**
     * Each test gets a fresh directory, so stamped files from one test never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a plain white 800x400 image in the given format. */
    static File image(File file, String format) throws Exception {
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // An all-white start means redIn finds nothing until a red stamp is drawn.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 400);
        ImageIO.write(image, format, file);
        return file;
    }

    /** Runs the program and returns what it printed to stdout and stderr. */
    static String run(String[] args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer, so nothing is lost when the text is read.
        PrintStream capture = new PrintStream(bytes, true);
        System.setOut(capture);
        // Both streams share one buffer, so error messages and exception names appear in the
        // returned text next to normal output.
        System.setErr(capture);
        try {
            PhotoStamper.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    /** Counts the reddish pixels in the quadrant whose top left corner is x, y. */
    static int redIn(BufferedImage image, int x, int y) {
        int count = 0;
        // A quadrant is half the width and height from x, y, so for 800x400 the call redIn(image,
        // 400, 200) scans x 400 to 799 and y 200 to 399. Other start points would read past the
        // edge.
        for (int i = x; i < x + image.getWidth() / 2; i++) {
            for (int j = y; j < y + image.getHeight() / 2; j++) {
                Color c = new Color(image.getRGB(i, j));
                // Loose thresholds let JPEG-shifted shades of 255:0:0 count, while white fails the
                // green test.
                if (c.getRed() > 180 && c.getGreen() < 100 && c.getBlue() < 100) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void noArgumentsPrintsUsageAndWritesNothing() {
        // Comparing the working directory's file count before and after shows that the usage run
        // created nothing.
        String[] before = new File(".").list();
        String text = run(new String[0]);
        assertTrue(text.startsWith("PhotoStamper 1.0."));
        assertTrue(text.contains("PhotoStamper file [-s size] [-x xoffset] [-y yoffset] [-a anchor] [-c color]"));
        assertTrue(text.contains("\t-a\tAnchor for text."));
        assertTrue(text.contains("\tPhotoStamper photo.jpg -s 50 -x 25 -y 25 -a tl -c 255:0:0"));
        assertEquals(before.length, new File(".").list().length);
    }

    @Test
    public void stampsOneFileAtTheChosenCorner() throws Exception {
        File photo = image(tmp.newFile("photo.jpg"), "jpg");
        File stamped = new File(tmp.getRoot(), "photo_stamped.jpg");

        String text = run(new String[] {photo.getPath(), "-s", "20", "-x", "25", "-y", "25", "-a", "tl", "-c", "255:0:0"});
        assertTrue(text.contains("Writing " + stamped.getCanonicalPath()));
        BufferedImage out = ImageIO.read(stamped);
        assertEquals(800, out.getWidth());
        assertEquals(400, out.getHeight());
        assertTrue(redIn(out, 0, 0) > 0);
        assertEquals(0, redIn(out, 400, 200));

        // A flag may also start with '/'.
        run(new String[] {photo.getPath(), "/s", "20", "/x", "25", "/y", "25", "/a", "br", "/c", "255:0:0"});
        // The second run overwrites the same output from the unstamped original, so the top left
        // quadrant holds no red.
        out = ImageIO.read(stamped);
        assertEquals(0, redIn(out, 0, 0));
        assertTrue(redIn(out, 400, 200) > 0);
    }

    @Test
    public void stampsOnlyLowercaseJpgFilesOfADirectory() throws Exception {
        File dir = tmp.newFolder("pics");
        image(new File(dir, "a.jpg"), "jpg");
        image(new File(dir, "b.jpg"), "jpg");
        image(new File(dir, "c.png"), "png");
        image(new File(dir, "d.JPG"), "jpg");

        // Only a.jpg and b.jpg get copies, because c.png and the uppercase d.JPG are skipped.
        run(new String[] {dir.getPath(), "-s", "20", "-a", "tl", "-c", "0:0:0"});
        String[] names = dir.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.jpg", "a_stamped.jpg", "b.jpg", "b_stamped.jpg", "c.png", "d.JPG"}, names);
    }

    @Test
    public void badInputIsReportedAndWritesNothing() throws Exception {
        File photo = image(tmp.newFile("photo.jpg"), "jpg");
        File stamped = new File(tmp.getRoot(), "photo_stamped.jpg");

        String text = run(new String[] {photo.getPath(), "-s", "20", "-a", "zz", "-c", "0:0:0"});
        assertTrue(text.contains("Invalid anchor: zz\nValid anchors are tl, bl, tr, br"));
        assertFalse(stamped.exists());

        // A colour with two parts and a size that is not a number each end with the exception's
        // name in the captured text, with no file written.
        assertTrue(run(new String[] {photo.getPath(), "-a", "tl", "-c", "0:0"}).contains("NoSuchElementException"));
        assertTrue(run(new String[] {photo.getPath(), "-a", "tl", "-s", "big"}).contains("NumberFormatException"));
        assertFalse(stamped.exists());
    }
}
