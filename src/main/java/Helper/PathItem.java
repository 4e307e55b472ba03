/*
 * Name and ID pair whose constructor sets both to empty strings.
 */
package Helper;

public class PathItem {
    public String Name;
    public String ID;

    public PathItem() {
        Name = "";
        ID = "";
    }
}
