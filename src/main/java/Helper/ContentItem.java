/*
 * Mutable data holder with four public strings and a SuraItem list, left null until assigned.
 */
package Helper;

import java.util.ArrayList;

public class ContentItem {
    public String Description;
    public String Path;
    public String ID;
    public String DescID;
    public ArrayList<SuraItem> AyeIDs;


}
