/**
 * Simple console output helpers.
 */
public final class Log {
   /**
    * Whether messages are printed.
    */
   private static boolean enabled = true;
   
   private Log() {}

   /**
    * Prints a message to stdout if printing is enabled.
    * <p>
    * Takes a String as a parameter.
    */
   public static void print (String message) {
      // The flag is never changed in this class, so printing is always on.
      if (enabled) System.out.println(message);
   } // print()

   /**
    * Exception. Use this when you encounter a fatal condition.
    * Takes a String explaining the error.
    * <p>
    * Throws a RuntimeException.
    */
   public static void fail (String message) {
      // Unchecked, so callers need not declare it; in Stamper it reaches the constructor's
      // catch-all.
      throw new RuntimeException(message);
   } // fail()
} // Log class
