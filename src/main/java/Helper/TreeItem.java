/*
 * Recursive node type: Items holds child TreeItem nodes, forming a tree.
 */
package Helper;

import java.util.ArrayList;

public class TreeItem {
    public String Name;
    public int ID;
    public int level;
    public ArrayList<TreeItem> Items;
    public boolean toggle;
    public boolean HasChild;

    /**
     * Items is not created here and stays null until assigned.
     */
    public TreeItem() {
        Name = "";
        ID = 0;
        level = 0;
        toggle = false;
        HasChild = false;
    }
}
