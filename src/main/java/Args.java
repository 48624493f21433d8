import java.util.HashMap;
import java.util.Stack;

/**
 * Class for handling command line parameters.
 * 
 */
public final class Args {
    private HashMap options = new HashMap();
    
    /**
     * This private constructor, along with the parse() method is a factory.
     */
    private Args(String[] args) {
        Stack s = new Stack();
        // Need to push the command line args backwards on to stack
        // Pushing in reverse makes pop return the arguments in their original order.
        for (int i = args.length - 1; i >= 0; i--) {
            s.push(args[i]);
        }
        while (!s.isEmpty()) {
            String arg = (String) s.pop();
            // Tokens that are not flags, such as the file path, are skipped.
            if (isFlag(arg)) {
                // On the last token there is no value, so a trailing flag like "-s" reads null.
                String value = s.isEmpty() ? null : (String) s.peek();
                if ((value == null) || isFlag(value)) {
                    // A flag with no value after it is stored with a null value, which get
                    // cannot tell apart from an absent flag.
                    options.put(arg.substring(1), null);
                    Log.print("Add flag: " + arg.substring(1));
                } else {
                    value = (String)s.pop();
                    // The leading '-' or '/' is dropped, so "-s 50" and "/s 50" both store s=50,
                    // and a repeated flag keeps the last value.
                    options.put(arg.substring(1), value);
                    Log.print("Add flag: " + arg.substring(1) + " " + value);
                }
            }
        }
    } // Args()
    
    /**
     * @return True if string is flag.
     *          "-abc" returns true
     *          "abc" returns false
     *          "" returns false
     */
    private static boolean isFlag(String s) {
        // A lone "-" or "/" is not a flag, so it can serve as a value.
        if (s.length() > 1 && (s.charAt(0) == '-' || s.charAt(0) == '/')) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the value of option or null if there isn't one.
     */
    public final String get(String option) {
        return (String) options.get(option);
    }
    
    /**
     * A factory which takes the command line arguments and returns an Args object.
     */
    public static Args parse(String[] args) {
        return new Args(args);
    }
} // class Args
