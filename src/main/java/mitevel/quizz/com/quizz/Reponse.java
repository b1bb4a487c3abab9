/*
 * Wraps one answer string so that lists of answers can travel between activities as Parcelable
 * extras.
 */
package mitevel.quizz.com.quizz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer text. Parcelable so that MainActivity can hand the choices and the right answer to
 * Quizz in Intent extras.
 */
public class Reponse implements Parcelable {
    public final String reptext;

    public Reponse(String unreptext) {
        reptext = unreptext;
    }

    /**
     * Reads the single string that writeToParcel wrote. Both must keep the same fields in the same
     * order, or unparcelled answers come out wrong.
     */
    protected Reponse(Parcel in) {
        reptext = in.readString();
    }

    public static final Creator<Reponse> CREATOR = new Creator<Reponse>() {
        @Override
        public Reponse createFromParcel(Parcel in) {
            return new Reponse(in);
        }

        @Override
        public Reponse[] newArray(int size) {
            return new Reponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reptext);
    }
}
