/*
 * Four-string data holder whose constructor sets every field to an empty string instead of null.
 */
package Helper;

public class SuraItem {
    public String Text;
    public String SuraID;
    public String SuraAddres;
    public String ID;

    public SuraItem() {
        Text = "";
        SuraID = "";
        SuraAddres = "";
        ID = "";
    }
}
