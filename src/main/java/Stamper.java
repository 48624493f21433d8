import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * Class for adding text to an image.
 * 
 */
public final class Stamper implements FilenameFilter {
    /** Font size */
    private static int fontSize = 20;
    /** x offset from the anchor */
    private static int xOffset = 25;
    /** y offset from the anchor */
    private static int yOffset = 25;
    /** The red color component */
    private static int red = 0;
    /** The green color component */
    private static int green = 0;
    /** The blue color component */
    private static int blue = 0;
    /** Name of the font to use */
    private static String fontName = "Arial";
    /** Where the text is relative to */
    private static String anchor = "tl";
    /** Suffix for output files */
    private static String stampSuffix = "_stamped";
    
    public Stamper(String[] args) {
        try {
            if (args.length == 0) {
                System.out.println("PhotoStamper 1.0. Copyright (c) 2007 Alex Sample.");
                System.out.println("http://www.photostamper.example/software/photostamper/\n");
                System.out.println("Stamps the last modified date onto the image file.\n");
                
                System.out.println("PhotoStamper file [-s size] [-x xoffset] [-y yoffset] [-a anchor] [-c color]");
                System.out.println("\tfile\tFile or directory to be stampped.");
                System.out.println("\t-s\tFont size in pixels.");
                System.out.println("\t-a\tAnchor for text. One of tl, bl, tr, br. (top left, bottom left, etc).");
                System.out.println("\t-x\tx offset from the anchor.");
                System.out.println("\t-y\ty offset from the anchor.");
                System.out.println("\t-c\tcolor consisting of r:g:b values. 0-255.");
                System.out.println("e.g.");
                System.out.println("\tPhotoStamper photo.jpg -s 50 -x 25 -y 25 -a tl -c 255:0:0");
            } else {
                // Options are copied into static fields, so a second Stamper in the same run
                // starts from the previous run's settings, not the declared defaults.
                Args commandLine = Args.parse(args);
                // Set fontSize
                String s = commandLine.get("s");
                if (s != null) {
                    fontSize = Integer.parseInt(s);
                }
                
                // x offset
                s = commandLine.get("x");
                if (s != null) {
                    xOffset = Integer.parseInt(s);
                }
                
                // y offset
                s = commandLine.get("y");
                if (s != null) {
                    yOffset = Integer.parseInt(s);
                }
                
                // Anchor
                s = commandLine.get("a");
                if (s != null) {
                    anchor = s;
                }
                
                // Color
                s = commandLine.get("c");
                if (s != null) {
                    // Expects exactly three colon-separated parts; fewer throw
                    // NoSuchElementException, extra parts are ignored, and values outside 0-255
                    // make the Color constructor throw.
                    StringTokenizer tokens = new StringTokenizer(s, ":");
                    red = Integer.parseInt(tokens.nextToken());
                    green = Integer.parseInt(tokens.nextToken());
                    blue = Integer.parseInt(tokens.nextToken());
                }
                
                // The file or directory to stamp
                String path = args[0];
                File file = new File(path);
                if (file.isFile()) {
                    long modified = file.lastModified();
                    // Only a regular file is stamped directly; anything else, including a path
                    // that does not exist, goes to stampDirectory, which fails if it cannot list
                    // it.
                    stampImage(file, stampedFileFor(file), new Date(modified).toString());
                } else {
                    // A directory then
                    stampDirectory(file);
                }
            } // if we got any args
        } catch (Exception e) {
            // Any bad number, color or anchor ends up here, so the program prints a stack trace
            // and stops instead of reporting a usage error.
            e.printStackTrace();
        }
    } // Stamper()
    
    /**
     * @return The file where the stamped data will be written.
     */
    private static File stampedFileFor(File input) throws IOException {
        String filepath = input.getCanonicalPath();
        // Only a dot in the file's own name starts the extension; without one the suffix goes at
        // the end.
        int index = filepath.lastIndexOf('.');
        if (index <= filepath.lastIndexOf(File.separatorChar)) {
            index = filepath.length();
        }
        // For example, /pics/a.jpg becomes /pics/a_stamped.jpg.
        return new File(filepath.substring(0, index) + stampSuffix + filepath.substring(index));
    }
    
    /**
     * Draws a string onto an image and writes the result to a file.
     */
    private static void stampImage(File input, File output, String text) throws IOException {
        BufferedImage image = ImageIO.read(input);       
        if (image == null) {
            Log.fail("Cannot read image: " + input.getPath());
        }
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(fontName, Font.PLAIN, fontSize));
        g.setColor(new Color(red, green, blue));
        FontMetrics fm = g.getFontMetrics();
        int strWidth = fm.stringWidth(text);
        int px = 0;
        int py = 0;
        // tl, bl, tr br
        if (anchor.equals("tl")) {
            px = xOffset;
            // drawString places the text baseline at py, so the font size is added to keep the top
            // of the text about yOffset below the top edge.
            py = yOffset+fontSize;
        } else if (anchor.equals("bl")) {
            px = xOffset;
            py = image.getHeight() - yOffset;
        } else if (anchor.equals("tr")) {
            // Right anchors subtract the measured text width so the text ends xOffset from the
            // right edge; a long text can give a negative x and be clipped.
            px = image.getWidth() - strWidth - xOffset;
            py = yOffset+fontSize;
        } else if (anchor.equals("br")) {
            px = image.getWidth() - strWidth - xOffset;
            py = image.getHeight() - yOffset;
        } else {
            // Throws, so no file is written for an unknown anchor.
            Log.fail("Invalid anchor: " + anchor + "\nValid anchors are tl, bl, tr, br");
        }
        g.drawString(text, px, py);
        g.dispose();
        // Release resources held by the image
        image.flush();
        Log.print("Writing " + output.getCanonicalPath());
        // Always writes JPEG, whatever the input format; fails where JPEG cannot hold the image,
        // as with an alpha channel.
        if (!ImageIO.write(image, "jpg", output)) {
            Log.fail("Cannot write JPEG: " + output.getPath());
        }
    }
    
    /**
     * Stamps all the files in a directory whose extension is jpg.
     */
    private void stampDirectory(File directory) throws IOException {
        // With this filter only names whose text after the last dot is exactly lowercase "jpg" are
        // kept, so ".JPG" files are skipped.
        File[] files = directory.listFiles(this);
        if (files == null) {
            Log.fail("Cannot list directory: " + directory.getPath());
        }
        for (int i = 0; i < files.length; i++) {
            long modified = files[i].lastModified();
            String date = new Date(modified).toString();
            stampImage(files[i], stampedFileFor(files[i]), date);
        } // for
    } // stampDirectory()
    
    /**
     * This method is from FilenameFilter.accept().
     */
    public final boolean accept(File dir, String name){
        int d = name.lastIndexOf('.');
        // Make sure there is a period denoting the extension.
        if (d < 0 || d == name.length()) {
            return false;
        }
        // getExtension may return null, which would make equals throw here.
        if (getExtension(new File(name)).equals("jpg")) {
            return true;
        }
        return false;
    } // accept()
    
    /**
     * Returns the file extension or null if the path can't be resolved.
     * @return the file extension or null.
     */
    private static String getExtension(File file) {
        try {
            String path = file.getCanonicalPath();
            // With no dot, lastIndexOf gives -1, so the whole path is returned.
            int startIndex = path.lastIndexOf('.') + 1;
            return path.substring(startIndex);
        } catch (IOException e) {
        }
        return null;
    }
}
