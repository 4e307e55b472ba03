/*
 * Data holder with public fields and no constructor, so every field starts null.
 */
package Helper;

import java.util.ArrayList;

public class DescriptionItem {
    public String Description;
    public String DescID;
    public ArrayList<SuraItem> AyeIDs;
    public ArrayList<String> Pavaragh;
    public ArrayList<PathItem> Path;
    /**
     * jeld and page are kept as strings rather than numbers.
     */
    public String jeld;
    public String page;
    public String CultureID;
}
