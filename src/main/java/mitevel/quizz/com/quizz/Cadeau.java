/*
 * Holds one gift's title, drawable resource id and cost label, each set once by the constructor.
 */
package mitevel.quizz.com.quizz;

public class Cadeau {
    public final String titre;
    public final int img;
    public final String point;

    public Cadeau(String aTitre, int unimg, String unpoint) {
        titre=aTitre;
        point=unpoint;
        img=unimg;
    }
}
