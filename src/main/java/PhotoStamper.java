/**
 * Main class for photo stamping application.
 * 
 * @see Stamper
 */
public class PhotoStamper {
    public static void main (String[] args) {
        // The constructor does all the work, so creating the object runs the whole program.
        new Stamper(args);
    }
}
