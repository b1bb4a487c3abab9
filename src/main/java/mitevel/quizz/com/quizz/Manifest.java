/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code.
 */
package mitevel.quizz.com.quizz;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "mitevel.quizz.com.quizz.permission.C2D_MESSAGE";
    }
}
